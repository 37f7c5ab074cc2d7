/*
 * Manages a companion file named after the given file with a ".." prefix and placed in the same
 * directory, or a directory scanned for such entries. Writes store a string in it. Reads return
 * either the whole text or the text after a key up to the next '<'. Deletion removes the file or,
 * for a directory, each prefixed entry older than the timeout. Failures to open surface as
 * NotFoundException carrying the constructor's path, and read or write errors surface as
 * ForbiddenException.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.err.ForbiddenException;
import jp.co.pelvalix.swc.net.http.err.NotFoundException;

/**
 * 指定したファイルのチートファイルを取得・作成するためのユーティリティ<br>
 */
public class CheatFile {
	/** チートファイル先頭のマーク */
	private static final String CHEAT_HEAD = "..";
	/** ファイル：mCheatFile */
	private File mCheatFile;
	/**
	 * タイムアウト(ミリ秒)<br>
	 * 作成してからこのタイムアウト以上経った場合は消す<br>
	 */
	private long CHEAT_TIMEOUT = 1000;

	/**
	 * 指定したファイルのチートファイル<br>
	 * 
	 * @param file File
	 */
	public CheatFile(File file) {
		mCheatFile = file;
	}

	/**
	 * チートファイルを作成する<br>
	 * 
	 * @param contents 値
	 * @throws RequestException RequestException
	 */
	public void createCheatFile(String contents) throws RequestException {
		createCheatFile(contents, mCheatFile);
	}

	/**
	 * チートファイルを作成する<br>
	 * 
	 * @param contents 値
	 * @param file ファイル
	 * @throws RequestException RequestException
	 */
	public void createCheatFile(String contents, File file) throws RequestException {
		if (file.isFile()) {
			// An existing regular file is swapped for its prefixed sibling, and a missing path is
			// mapped the same way below. A directory is passed on unchanged, so opening it for
			// output fails with FileNotFoundException and is reported as NotFoundException.
			file = getCheatFile(file);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(getCheatFile(file));
			try {
				// Encodes with the platform default charset, which matches the default-charset
				// toString used when the contents are read back.
				fos.write(contents.getBytes());
				fos.flush();
			} catch (IOException e) {
				throw new ForbiddenException();
			}
		} catch (FileNotFoundException e) {
			throw new NotFoundException(mCheatFile.getPath());
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * チートファイルの中から指定したキーの値を取り出す<br>
	 * 
	 * @param key キー
	 * @return 取り出した値
	 * @throws RequestException RequestException
	 */
	public String getCheatContents(String key) throws RequestException {
		String value = getCheatContents();

		int index = -1;
		if ( (index = value.indexOf(key)) >= 0) {
			// Takes the text after the first match of key up to the next '<'. For example,
			// contents "<id>42</id>" with key "<id>" leave "42</id>", and the method returns "42".
			value = value.substring(index + key.length(), value.length());
			if ( (index = value.indexOf("<")) >= 0) {
				return value.substring(0, index);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * チートファイルの内容を全て取り出す<br>
	 * 
	 * @return 取り出した内容
	 * @throws RequestException RequestException
	 */
	public String getCheatContents() throws RequestException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(getCheatFile());
			byte[] readBuf = new byte[4096];
			int readSize = 0;
			try {
				while ( (readSize = fis.read(readBuf, 0, readBuf.length)) > 0) {
					baos.write(readBuf, 0, readSize);
				}
				baos.flush();
				return baos.toString();
			} catch (IOException e) {
				throw new ForbiddenException();
			}
		} catch (FileNotFoundException e) {
			throw new NotFoundException(mCheatFile.getPath());
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * チートファイルを消す<br>
	 * 
	 * @return 消えた場合は真
	 */
	public boolean delete() {
		File file = getCheatFile();
		boolean result = true;

		// For a directory, only entries starting with ".." and older than the timeout are removed.
		// Younger entries are kept and do not affect the result, which turns false only if a
		// removal fails.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().startsWith(CHEAT_HEAD)) {
					if (isTimeout(files[i])) {
						if (!files[i].delete()) {
							result = false;
						}
					}
				}
			}
		} else {
			result = file.delete();
		}
		return result;
	}

	/**
	 * ファイル削除のタイムアウトが過ぎているかチェックする<br>
	 * 
	 * @param file チェックするファイル
	 * @return タイムアウトが過ぎている場合は真
	 */
	protected boolean isTimeout(File file) {
		// The comparison is strictly greater: a file modified exactly 1000 ms ago is kept, while
		// one modified 1500 ms ago counts as timed out.
		return (System.currentTimeMillis() - file.lastModified()) > CHEAT_TIMEOUT;
	}

	/**
	 * チートファイルが存在するかチェックする<br>
	 * 
	 * @return 存在する場合は真
	 */
	public boolean exists() {
		if (mCheatFile.exists()) {
			if (mCheatFile.isDirectory()) {
				File[] files = mCheatFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().startsWith(CHEAT_HEAD)) {
						return true;
					}
				}
				return false;
			} else {
				// An existing plain file counts only when its own name carries the prefix. Its
				// prefixed sibling is checked only when the file itself is missing.
				return (mCheatFile.getName().startsWith(CHEAT_HEAD)) ? true : false;
			}
		} else {
			return getCheatFile(mCheatFile).exists();
		}
	}

	/**
	 * 指定されたファイルからチートファイルを取得する<br>
	 * 
	 * @return チートファイル
	 */
	public File getCheatFile() {
		return getCheatFile(mCheatFile);
	}

	/**
	 * 指定されたファイルからチートファイルを取得する<br>
	 * 
	 * @param file ファイル
	 * @return チートファイル
	 */
	public File getCheatFile(File file) {
		if (file.isDirectory()) {
			return file;
		} else {
			StringBuffer name = new StringBuffer();
			String filename = mCheatFile.getName();

			// The name comes from the constructor's file while the parent comes from the argument.
			// The prefix is added only once, so a.xml becomes ..a.xml and ..a.xml keeps its name.
			if (filename.startsWith(CHEAT_HEAD)) {
				name.append(filename).toString();
			} else {
				name.append(CHEAT_HEAD).append(filename).toString();
			}
			return new File(file.getParent(), name.toString());
		}
	}
}
