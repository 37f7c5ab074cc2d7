/*
 * Issues increasing numeric IDs as strings, optionally zero-padded to a fixed number of digits.
 * When built with a key, it persists the last issued value in a properties file in a folder,
 * together with a ".bak" copy. Key-based constructors load the saved state at construction, and
 * each issue, set or reset rewrites both files. If the main file is missing or its value will not
 * parse, the backup is read instead and its value is advanced by one. The constructors without a
 * key leave both file fields null, so load and save do nothing and IDs live only in memory.
 */
package jp.co.pelvalix.swc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * <pre>
 * 数字のＩＤを生成する
 *
 *  int でID を保存しています
 * </pre>
 *
 */
public class IDGenerator {

	/**
	 * バックアップファイル名の拡張子
	 * <pre>
	 * 例）
	 * テキストファイル abc.text のバックアップファイル名は abc.text.bak になる
	 * </pre>
	 */
	private static final String BACKUP_FILE_SUFFIX = ".bak";
	/**
	 * デフォルトの保存先
	 */
	private static File DEFAULT_SAVE_FOLDER = new File(System.getProperty("user.dir", "."));

	/**
	 * 前回発行を行ったIDを記憶するプロパティのキー
	 */
	private static String LAST_ID_KEY = "IDGenerator-LastID";

	/**
	 * IDを保存するファイル
	 */
	private File mSaveFile = null;

	/**
	 * IDを保存するバックアップファイル
	 */
	private File mBackUpFile = null;

	/**
	 * 最後に発行したID
	 */
	private int mLastID = 0;

	/**
	 * 発行するIDの桁数
	 * ０だった場合は桁合わせを行わない
	 */
	private int mDigits = 0;

	/**
	 * IDを保存するプロパティ
	 */
	private Properties mGeneratorProperties = new Properties();

	/**
	 * インスタンスの生成をします． このインスタンスではファイルに保存を行わず，メモリ上で発行したIDを保持するのみ
	 */
	public IDGenerator() {
		// Digits 0 means no padding and a maximum ID of Integer.MAX_VALUE.
		this(0);
	}

	/**
	 * インスタンスの生成をします． このインスタンスではファイルに保存を行わず，メモリ上で発行したIDを保持するのみ
	 *
	 * @param digits
	 *            発行するIDの桁数
	 */
	public IDGenerator(int digits) {

		if (digits < 0) {
			throw new IllegalArgumentException("Digits is negative number.");
		}

		// No file fields are set on this path, so this instance never reads or writes files.
		mDigits = digits;
	}

	/**
	 * インスタンスの生成をします． 指定されたキーを使用してデフォルトフォルダにＩＤを保存します
	 *
	 * @param key
	 *            キー名
	 */
	public IDGenerator(String key) {
		this(key, 0);
	}

	/**
	 * インスタンスの生成をします． 指定されたキーを使用してデフォルトフォルダにＩＤを保存します
	 *
	 * @param key
	 *            キー名
	 * @param digits
	 *            発行するIDの桁数
	 */
	public IDGenerator(String key, int digits) {
		// DEFAULT_SAVE_FOLDER is the user.dir system property, or "." if that property is absent.
		this(key, digits, DEFAULT_SAVE_FOLDER);
	}

	/**
	 * インスタンスの生成をします． 指定されたキーを使用して指定されたフォルダにＩＤを保存します
	 *
	 * @param key
	 *            キー名
	 * @param saveFolder
	 *            保存フォルダ
	 */
	public IDGenerator(String key, File saveFolder) {
		this(key, 0, saveFolder);
	}

	/**
	 * インスタンスの生成をします． 指定されたキーを使用して指定されたフォルダにＩＤを保存します
	 *
	 * @param key
	 *            キー名
	 * @param digits
	 *            発行するIDの桁数
	 * @param saveFolder
	 *            保存フォルダ
	 */
	public IDGenerator(String key, int digits, File saveFolder) {

		if (key == null) {
			throw new IllegalArgumentException("Key name is null.");
		}
		if (digits < 0) {
			throw new IllegalArgumentException("Digits is negative number.");
		}
		if (saveFolder == null) {
			throw new IllegalArgumentException("SaveFolder is null.");
		}

		// The key is used directly as the file name, and the backup file is named key + ".bak" in
		// the same folder.
		mSaveFile = new File(saveFolder, key);
		mBackUpFile = new File(saveFolder, key + BACKUP_FILE_SUFFIX);
		mDigits = digits;
		// Runs last, once both file fields are set, so the saved last ID is available before the
		// first issue.
		load();
	}

	/**
	 * IDを指定します
	 * 
	 * @param id
	 *            保存するID
	 * @return 最後に設定された値
	 */
	protected synchronized int setLastID(int id) {
		mLastID = id;

		// Any value at or above the maximum, or below 1, becomes 1. For example, with 3 digits
		// both 999 and 0 become 1.
		if (mLastID >= getMaxID() || mLastID < 1) {
			mLastID = 1;
		}
		mGeneratorProperties.setProperty(LAST_ID_KEY, String.valueOf(mLastID));
		save();
		return mLastID;
	}

	/**
	 * 次のIDを発行します．
	 *
	 * @return 次のID 桁数を定義した場合，桁合わせを行った文字列が返却されます．
	 */
	public synchronized String getNextID() {
		// Once the maximum is reached the counter restarts, so the next ID is 1. For example, with
		// 2 digits a last ID of 99 issues "01".
		if (mLastID >= getMaxID()) {
			mLastID = 0;
		}
		// The unpadded number is stored and saved; padding applies only to the returned string.
		String result = String.valueOf(++mLastID);
		mGeneratorProperties.setProperty(LAST_ID_KEY, String.valueOf(mLastID));
		save();

		StringBuffer buf = new StringBuffer(result);
		// Left-pads with zeros up to mDigits; for example, 4 digits and ID 7 give "0007".
		while (buf.length() < mDigits) {
			buf.insert(0, '0');
		}
		result = buf.toString();
		return result;
	}

	/**
	 * 発行可能な最大IDを取得します
	 *
	 * @return　発行可能な最大ID
	 */
	private int getMaxID() {
		int maxID = 0;
		// A power of ten with 10 or more digits exceeds the int range, so those cases, and 0, use
		// Integer.MAX_VALUE. Otherwise the maximum is 10^digits - 1; for example, 3 digits give
		// 999.
		if (mDigits == 0 || mDigits >= 10) {
			maxID = Integer.MAX_VALUE;
		} else {
			maxID = (int) Math.pow(10, mDigits);
			maxID = maxID - 1;
		}
		return maxID;
	}

	/**
	 * ＩＤをリセットします
	 */
	public synchronized void reset() {
		// The next getNextID call then returns 1.
		mLastID = 0;
		mGeneratorProperties.setProperty(LAST_ID_KEY, String.valueOf(mLastID));
		save();
	}

	/**
	 * プロパティーを上書きします
	 *
	 * @param newProperties
	 *            上書きするプロパティー
	 */
	protected final synchronized void updateGeneratorProperties(Properties newProperties) {
		if (newProperties == null) {
			return;
		}
		// Entries whose key or value is not a String are skipped through the ClassCastException.
		// Nothing is saved here, so these changes reach disk only at the next save.
		Iterator it = newProperties.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			try {
				mGeneratorProperties.setProperty((String) entry.getKey(), (String) entry.getValue());
			} catch (ClassCastException e) {

			}
		}
	}

	/**
	 * プロパティを上書きします
	 *
	 * @param key
	 *            プロパティキー
	 * @param value
	 *            プロパティーバリュー
	 */
	protected final synchronized void updateGeneratorProperties(String key, String value) {

		if (key == null || value == null) {
			return;
		}
		mGeneratorProperties.setProperty(key, value);
	}

	/**
	 * プロパティーを取得します
	 *
	 * @return IDを保存するプロパティ
	 */
	protected final synchronized Properties getGeneratorProperties() {
		// Returns the live object, so a caller's changes end up in the next save.
		return mGeneratorProperties;
	}

	/**
	 * IDをファイルに保存します
	 */
	private final void save() {

		// Both files receive identical content, so load can recover from the backup when the main
		// file is unusable.
		write(mSaveFile);
		write(mBackUpFile);
	}

	private void write(File file) {
		if (file == null) {
			return;
		}
		FileOutputStream out = null;

		try {
			FileUtil.createFile(file);
			out = new FileOutputStream(file);
			// Stores every property, including any added through updateGeneratorProperties, not
			// only the last ID. IOException is ignored, so callers never learn about a failed
			// write.
			mGeneratorProperties.store(out, null);
			out.close();
			out = null;

		} catch (IOException e) {
		} catch (ClassCastException e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				out = null;
				System.gc();
			}
		}
	}

	/**
	 * IDをファイルから読み込みます
	 */
	private final void load() {
		if (mSaveFile == null) {
			return;
		}
		boolean backup = false;
		Properties properties = read(mSaveFile);
		// The main file counts as broken when it does not exist or its last-ID value does not
		// parse as an int.
		if (isBroken(mSaveFile, properties)) {
			properties = read(mBackUpFile);
			backup = true;
		}

		if (properties == null) {
			properties = new Properties();
		}
		mGeneratorProperties = properties;

		try {
			// An absent key makes parseInt fail, and the catches leave mLastID at 0, so the first
			// issued ID is 1.
			mLastID = Integer.parseInt((String) mGeneratorProperties.get(LAST_ID_KEY));
			if (backup) {
				// The value read from the backup is advanced by one. For example, a backup holding
				// 41 gives mLastID 42, so the next issued ID is 43.
				mLastID++;
			}
		} catch (ClassCastException e) {
		} catch (NumberFormatException e) {
		} catch (NullPointerException e) {
		}
	}

	/**
	 * ファイルからプロパティーを読む
	 *
	 * @param file
	 *            プロパティーを読み込むファイル
	 * @return 読み込んだプロパティー
	 */
	private Properties read(File file) {
		Properties properties = new Properties();
		if (file == null) {
			return properties;
		}

		// A path that does not exist, or a directory, yields empty properties instead of an error.
		if (file.isFile()) {
			FileInputStream fi = null;
			try {
				fi = new FileInputStream(file);
				properties.load(fi);
				fi.close();
			} catch (NumberFormatException e) {
			} catch (IOException e) {
			} finally {
				try {
					if (fi != null) {
						fi.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return properties;
	}

	/**
	 * ファイルが壊されているかをチェックします
	 *
	 * @param file
	 *            確認するファイル
	 * @param properties
	 *            取り込まれているプロパティ
	 * @return 壊れている場合true 壊れていない場合false
	 */
	protected boolean isBroken(File file, Properties properties) {
		// A null file is never broken; a file that does not exist always is; otherwise the file is
		// broken only when its last ID does not parse.
		if (file == null) {
			return false;
		}
		if (file.isFile() == false) {
			return true;
		}
		boolean isBroken = false;

		try {
			Integer.parseInt((String) properties.get(LAST_ID_KEY));
		} catch (Exception e) {
			isBroken = true;
		}
		return isBroken;
	}

	/**
	 * プロパティファイルを削除します．
	 *
	 * @return 削除された場合true 失敗した場合false
	 */
	public synchronized boolean delete() {
		if (mSaveFile == null) {
			return true;
		}
		// The result of deleting the backup is ignored, and only the main file's deletion decides
		// the return value. mLastID is kept, so the next issue writes both files again.
		FileUtil.deleteFile(mBackUpFile);
		boolean result = mSaveFile.delete();

		return result;
	}

	/**
	 * 保存ファイルの絶対パスを取得します
	 *
	 * @return 保存ファイルの絶対パス 保存ファイルが無い場合null
	 */
	public String getSaveFilePath() {
		// Null for instances built without a key.
		if (mSaveFile == null) {
			return null;
		}
		return mSaveFile.getAbsolutePath();
	}
}
