package jp.co.pelvalix.swc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * フォルダツリー関連のユーティリティです. コピー、移動、削除を実現します.
 */
public class FolderTreeUtil {

	/** バッファサイズ */
	private static final int BUFFER_SIZE = 1048576;

	/** アクション：コピー */
	private static final int ACTION_COPY = 1;
	/** アクション：移動 */
	private static final int ACTION_MOVE = 2;
	/** アクション：削除 */
	private static final int ACTION_REMOVE = 3;
	/** アクション：最終更新日時を保持するコピー */
	private static final int ACTION_COPY_KEEPLASTMODIFY = 4;

	/**
	 * The modes main accepts. getMode matches them case-insensitively and returns the lower-case
	 * spelling from this array, so main can compare with equals.
	 */
	private static final String[] TEST_MODE = {
			"copy", "move", "remove", "copyfolder", "movefolder", "removefolder", "copyfile", "movefile", "removefile" };

	/**
	 * 指定されたフォルダ(ファイル)を指定されたフォルダ配下にコピーします.
	 * @param source コピー元のフォルダ(ファイル)
	 * @param target コピー先のフォルダ
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくは存在しない場合
	 *                                          あるいはtargetが指定されていない、ディレクトリではない場合
	 */
	public static boolean copy(File source, File target) {
		if (null == source || null == target || !(source.exists()) || !(target.isDirectory())) {
			throw new IllegalArgumentException();
		}
		return doAction(source, target, ACTION_COPY);
	}

	/**
	 * 指定されたフォルダ(ファイル)を指定されたフォルダ配下に移動します.
	 * @param source 移動元のフォルダ(ファイル)
	 * @param target 移動先のフォルダ
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくは存在しない場合
	 *                                          あるいはtargetの指定が無い、あるいはディレクトリではない場合
	 */
	public static boolean move(File source, File target) {
		if (null == source || null == target || !(source.exists()) || !(target.isDirectory())) {
			throw new IllegalArgumentException();
		}
		boolean ret = true;
		// A same-drive rename is tried first. Copy-then-delete runs only when the rename is not
		// possible or fails, for example off Windows, across drives, or when the destination name
		// already exists.
		if (!moveQuick(source, target)) {
			ret = doAction(source, target, ACTION_MOVE);
		}
		return ret;
	}

	/**
	 * 指定されたフォルダ(ファイル)を削除します(対象配下をすべて削除します).
	 * @param source 削除対象のフォルダ(ファイル)
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくは存在しない場合
	 */
	public static boolean remove(File source) {
		if (null == source || !(source.exists())) {
			throw new IllegalArgumentException();
		}
		// Remove never reads the target, so null is passed down the whole tree.
		return doAction(source, null /* target(no use) */, ACTION_REMOVE);
	}

	/**
	 * 指定されたフォルダを指定されたフォルダ配下にコピーします.
	 * @param source コピー元のフォルダ
	 * @param target コピー先のフォルダ
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくはディレクトリではない場合
	 *                                     あるいはtargetが指定されていない、ディレクトリではない場合
	 */
	public static boolean copyFolderTree(File source, File target) {
		if (null == source || null == target || !(source.isDirectory()) || !(target.isDirectory())) {
			throw new IllegalArgumentException();
		}
		return doActionFolder(source, target, ACTION_COPY);
	}

	/**
	 * 指定されたフォルダを指定されたフォルダ配下にコピーします.<br>
	 * コピー元のファイルの最終更新日時を保持します.
	 * @param source コピー元のフォルダ
	 * @param target コピー先のフォルダ
	 * @return 処理の成否
	 */
	public static boolean copyFolderTreeKeepLastModify(File source, File target) {
		if (null == source || null == target || !(source.isDirectory()) || !(target.isDirectory())) {
			throw new IllegalArgumentException();
		}
		return doActionFolder(source, target, ACTION_COPY_KEEPLASTMODIFY);
	}

	/**
	 * 指定されたフォルダを指定されたフォルダ配下にコピーします.
	 * <br>既に対象が存在する場合は指定した選択によって動作します.
	 * @param source コピー元のフォルダ
	 * @param target コピー先のフォルダ
	 * @param overWrite 上書きを許可
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくはディレクトリではない場合
	 *                                     あるいはtargetが指定されていない、ディレクトリではない場合
	 */
	public static boolean copyFolderTree(File source, File target, boolean overWrite) {
		// With overWrite false this delegates to copyFolderTree, which fails on the first file
		// already present. With overWrite true, existing files are replaced and their timestamps
		// are taken from the source.
		if (overWrite) {
			if (null == source || null == target || !(source.isDirectory()) || !(target.isDirectory())) {
				throw new IllegalArgumentException();
			}
			return doActionFolderCopy(source, target);
		} else {
			return copyFolderTree(source, target);
		}
	}

	/**
	 * 指定されたフォルダを指定されたフォルダ配下に移動します.
	 * @param source 移動元のフォルダ
	 * @param target 移動先のフォルダ
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくはディレクトリではない場合
	 *                                     あるいはtargetの指定が無い、あるいはディレクトリではない場合
	 */
	public static boolean moveFolderTree(File source, File target) {
		if (null == source || null == target || !(source.isDirectory()) || !(target.isDirectory())) {
			throw new IllegalArgumentException();
		}
		boolean ret = true;
		if (!moveQuick(source, target)) {
			ret = doActionFolder(source, target, ACTION_MOVE);
		}
		return ret;
	}

	/**
	 * 指定されたフォルダを削除します(対象フォルダ配下をすべて削除します).
	 * @param source 削除対象のフォルダ
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくはディレクトリではない場合
	 */
	public static boolean removeFolderTree(File source) {
		if (null == source || !(source.isDirectory())) {
			throw new IllegalArgumentException();
		}
		return doAction(source, null /* target(no use) */, ACTION_REMOVE);
	}

	/**
	 * 指定されたファイルを指定されたフォルダ配下にコピーします.
	 * @param source コピー元のファイル
	 * @param target コピー先のフォルダ
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくはファイルではない場合
	 *                                     あるいはtargetが指定されていない、ディレクトリではない場合
	 */
	public static boolean copyFile(File source, File target) {
		if (null == source || null == target || !(source.isFile()) || !(target.isDirectory())) {
			throw new IllegalArgumentException();
		}
		return doActionFile(source, target, ACTION_COPY);
	}

	/**
	 * 指定されたファイルを指定されたフォルダ配下に移動します.
	 * @param source 移動元のファイル
	 * @param target 移動先のフォルダ
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくはファイルではない場合
	 *                                     あるいはtargetの指定が無い、あるいはディレクトリではない場合
	 */
	public static boolean moveFile(File source, File target) {
		if (null == source || null == target || !(source.isFile()) || !(target.isDirectory())) {
			throw new IllegalArgumentException();
		}
		boolean ret = true;
		if (!moveQuick(source, target)) {
			ret = doActionFile(source, target, ACTION_MOVE);
		}
		return ret;
	}

	/**
	 * 指定されたファイルを削除します.
	 * @param source 削除対象のファイル
	 * @return 処理の成否
	 * @exception IllegalArgumentException sourceの指定が無い、もしくはファイルではない場合
	 */
	public static boolean removeFile(File source) {
		if (null == source || !(source.isFile())) {
			throw new IllegalArgumentException();
		}
		return doActionFile(source, null /* target(no use) */, ACTION_REMOVE);
	}

	/**
	 * 指定されたフォルダ(ファイル)に対し, 指定されたアクションを施します.
	 * @param source 移動元のフォルダ(ファイル)
	 * @param target 移動先のフォルダ(remove時は引数を無視しますので、nullでも構いません)
	 * @param action アクション(コピー, 移動, 削除)
	 * @return 処理の結果(すべて正常に終了する場合trueそれ以外はfalse)
	 */
	private static boolean doAction(File source, File target, int action) {
		// Anything that is not a regular file, including a directory, takes the folder path.
		return (source.isFile()) ? doActionFile(source, target, action) : doActionFolder(source, target, action);
	}

	/**
	 * 指定されたファイルに対し, 指定されたアクションを施します.
	 * (フォルダかファイルかは判定しませんので, 不正なファイルを指定した場合の動作は不定です)
	 * @param source 移動元ファイル
	 * @param target 移動先のフォルダ(remove時は引数を無視しますので、nullでも構いません)
	 * @param action アクション(コピー, 移動, 削除)
	 * @return 処理の結果(すべて正常に終了する場合trueそれ以外はfalse)
	 */
	private static boolean doActionFile(File source, File target, int action) {
		boolean ret = true;
		// The source is deleted only after the copy step reports success, so a failed move leaves
		// the source file in place.
		if ((ACTION_COPY == action) || (ACTION_MOVE == action) || (ACTION_COPY_KEEPLASTMODIFY == action)) {
			ret = copyOneFile(source, target);
		}
		if (ret) {
			if (ACTION_COPY_KEEPLASTMODIFY == action) {
				// The result of setLastModified is not checked, so a timestamp that cannot be set
				// does not fail the action.
				new File(target, source.getName()).setLastModified(source.lastModified());
			}
		}
		if (ret) {
			if ((ACTION_MOVE == action) || (ACTION_REMOVE == action)) {
				ret = source.delete();
			}
		}
		return ret;
	}

	/**
	 * 指定されたフォルダに対し, 指定されたアクションを施します.
	 * (フォルダを指定する必要があります. 不正なフォルダを指定した場合の動作は不定です.)
	 * <p>処理対象はすべて配下の処理終了後に処理を開始します.</p>
	 * @param source 移動元フォルダ(ファイル)
	 * @param target 移動先のフォルダ(remove時は引数を無視しますので、nullでも構いません)
	 * @param action アクション(コピー, 移動, 削除)
	 * @return 処理の結果(すべて正常に終了する場合trueそれ以外はfalse)
	 */
	private static boolean doActionFolder(File source, File target, int action) {
		boolean ret = true;

		File params = null;
		// For remove, params stays null and is handed to each child as its unused target.
		if ((ACTION_COPY == action) || (ACTION_MOVE == action) || (ACTION_COPY_KEEPLASTMODIFY == action)) {
			params = new File(target, source.getName());
			// An existing destination folder is reused, so a copy merges into it. Files already
			// present there still fail in copyOneFile.
			if (!(params.exists())) {
				ret = params.mkdir();
			}
		}

		if (ret) {
			File[] files = source.listFiles();
			// listFiles yields null on an I/O error. That case is treated as an empty folder.
			int size = (null == files) ? 0 : files.length;
			// Processing stops at the first failing child. Children handled before it stay copied,
			// moved or deleted, and nothing is rolled back.
			for (int i = 0; i < size; i++) {
				ret = doAction(files[i], params, action);
				if (!ret) {
					break;
				}
			}
		}
		// The folder itself is deleted last, after its children, because File.delete fails on a
		// non-empty directory.
		if (ret) {
			if ((ACTION_MOVE == action) || (ACTION_REMOVE == action)) {
				ret = source.delete();
			}
		}
		return ret;
	}

	/**
	 * 指定されたファイルを指定されたフォルダ配下にコピーします.
	 * @param source 移動元ファイル
	 * @param target 移動先のフォルダ
	 * @return 処理の結果(すべて正常に終了する場合trueそれ以外はfalse)
	 */
	private static boolean copyOneFile(File source, File target) {
		boolean ret = true;
		byte[] buff = new byte[BUFFER_SIZE];

		File newFileName = new File(target, source.getName());
        // This copy never overwrites. An existing destination name returns false without touching
        // the file.
        if (newFileName.exists()) {
			// 既にファイルが存在した場合, 失敗
            return false;
        }

        try (FileInputStream fis = new FileInputStream(source);
                FileOutputStream fos = new FileOutputStream(newFileName)) {

            int num = 0;
            // num starts at 0, so the first pass only reads. Only positive counts are written, and
            // -1 marks end of stream.
            while (-1 != num) {
                if (0 < num) {
                    fos.write(buff, 0, num);
                }
                num = fis.read(buff);
            }
            fis.close();
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
			ret = false;
        } catch (IOException e) {
            e.printStackTrace();
			ret = false;
        }
		return ret;
	}

	/**
	 * ファイルシステム上の移動を実現します.
	 * Windowsのみ対応です.
	 * @param source 移動元フォルダ(ファイル)
	 * @param target 移動先フォルダ(ファイル)
	 * @return 処理の成否
	 */
	private static boolean moveQuick(File source, File target) {
		boolean ret = false;
		if (-1 != System.getProperty("os.name", "").indexOf("Windows")) {
			// Windowsのみ対応です
			String src = source.getAbsolutePath();
			String dist = target.getAbsolutePath();
			// Matches a drive prefix such as "C:\" at the start of the path only. Paths without a
			// drive letter, such as UNC paths, never match and always go the copy route.
			Pattern pattern = Pattern.compile("\\p{Alpha}\\:\\\\");
			Matcher matcherSrc = pattern.matcher(src);
			Matcher matcherDest = pattern.matcher(dist);
			if (matcherSrc.lookingAt() && matcherDest.lookingAt()) {
				// Drive letters compare ignoring case, so "c:\a" and "C:\b" count as the same
				// drive.
				if (src.substring(0, 1).equalsIgnoreCase(dist.substring(0, 1))) {
					// 同一ドライブの場合のみ、移動でファイルシステム上の操作が行えます
					File newFileName = new File(target, source.getName());
					if (!(newFileName.exists())) {
						// renameTo reports failure by returning false. The caller then falls back
						// to copy-then-delete.
						ret = source.renameTo(newFileName);
					} else {
						// 対象が既に存在する場合, 失敗扱い
						ret = false;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * コピーアクションの振分け
	 * @param source コピー元を指定します
	 * @param target コピー先を指定します
	 * @return boolean true 成功
	 */
	private static boolean doActionCopy(File source, File target) {
		return (source.isFile()) ? doActionFileCopy(source, target) : doActionFolderCopy(source, target);
	}

	/**
	 * ファイルのコピー
	 * @param source コピー元を指定します
	 * @param target コピー先を指定します
	 * @return boolean true 成功
	 */
	private static boolean doActionFileCopy(File source, File target) {
		return overWriteFile(source, target);
	}

	/**
	 * フォルダーのコピー
	 * @param source コピー元を指定します
	 * @param target コピー先を指定します
	 * @return boolean true 成功
	 */
	private static boolean doActionFolderCopy(File source, File target) {
		boolean ret = true;

		File params = null;
		// An existing destination folder is reused and its contents are merged with the source.
		params = new File(target, source.getName());
		if (!(params.exists())) {
			ret = params.mkdir();
		}

		if (ret) {
			File[] files = source.listFiles();
			int size = (null == files) ? 0 : files.length;
			for (int i = 0; i < size; i++) {
				ret = doActionCopy(files[i], params);
				if (!ret) {
					return ret;
				}
			}
			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * ファイルを上書きする
	 * @param source コピー元を指定します
	 * @param target コピー先を指定します
	 * @return boolean true 成功
	 */
	private static boolean overWriteFile(File source, File target) {
		boolean ret = true;
		byte[] buff = new byte[BUFFER_SIZE];

		File newFileName = new File(target, source.getName());
		if (newFileName.exists()) {
			// An existing destination file is deleted before writing. If that delete fails, the
			// old file is left as it was and false is returned.
			ret = newFileName.delete();
			if (!ret) {
				return ret;
			}
		}

		try (FileInputStream fis = new FileInputStream(source);
				FileOutputStream fos = new FileOutputStream(newFileName)) {

			int num = 0;
			while (-1 != num) {
				if (0 < num) {
					fos.write(buff, 0, num);
				}
				num = fis.read(buff);
			}
			fis.close();
			fos.flush();
			fos.close();

			// コピー元から更新日時を継承する
			newFileName.setLastModified(source.lastModified());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret = false;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns the canonical mode string, or null when nothing matches.
	 */
	private static final String getMode(String str) {
		for (int i = 0; i < TEST_MODE.length; i++) {
			if (TEST_MODE[i].equalsIgnoreCase(str)) {
				return TEST_MODE[i];
			}
		}
		return null;
	}

	public static void main(String[] args) {
		int length = args.length;
		// Both a mode and a source are required.
		if (2 > length) {
			System.err.println("usage : java FolderTreeUtil <mode> <source> [<target>]");
			System.exit(1);
		}
		String mode = getMode(args[0]);
		if (null == mode) {
			System.err.println("illegal mode : " + args[0]);
			System.exit(2);
		}
		// The remove modes take no target. Every other mode needs a third argument.
		if (!(mode.startsWith("remove")) && (3 > length)) {
			System.err.println("not specified <target>");
			System.exit(3);
		}
		File source = new File(args[1]);
		// target is null only with exactly two arguments. Arguments after the third are ignored.
		File target = (2 == length) ? null : new File(args[2]);

		boolean ret = false;
		System.out.println("started");
		// An IllegalArgumentException from the public methods is not caught here, so a bad path
		// ends main with that exception.
		if ("copy".equals(mode)) {
			ret = FolderTreeUtil.copy(source, target);
		} else if ("move".equals(mode)) {
			ret = FolderTreeUtil.move(source, target);
		} else if ("remove".equals(mode)) {
			ret = FolderTreeUtil.remove(source);
		} else if ("copyfolder".equals(mode)) {
			ret = FolderTreeUtil.copyFolderTree(source, target);
		} else if ("movefolder".equals(mode)) {
			ret = FolderTreeUtil.moveFolderTree(source, target);
		} else if ("removefolder".equals(mode)) {
			ret = FolderTreeUtil.removeFolderTree(source);
		} else if ("copyfile".equals(mode)) {
			ret = FolderTreeUtil.copyFile(source, target);
		} else if ("movefile".equals(mode)) {
			ret = FolderTreeUtil.moveFile(source, target);
		} else if ("removefile".equals(mode)) {
			ret = FolderTreeUtil.removeFile(source);
		}
		System.out.println("finished");
		// The exit status is the same for success and failure. Only the message and its stream
		// differ.
		if (ret) {
			System.out.println("success");
		} else {
			System.err.println("failed");
		}
	}

}
