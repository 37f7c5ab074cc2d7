/*
 * Carries out the FileTransfer operations as file system calls on a Windows UNC share, building
 * paths such as \\server\dir\folder from state left by earlier calls. login records only the
 * server name, changeDir the base directory and makeDir the folder that put copies into. The calls
 * therefore have to run in the order login, changeDir, makeDir, put, and quit does nothing.
 * Directory and delete operations report failure as false. put throws FTPException and, after an
 * IO error, removes the partly written copy.
 */
package jp.co.pelvalix.swc.net.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.pelvalix.swc.util.FileUtil;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * UNC転送処理実装クラス
 *
 */
public class UNCTransfer implements FileTransfer {

	/** クラス名。 */
    public static final String CLASS_NAME = "UNCTransfer" ;

	/** ファイル書込バイト数 */
	private static final int BYTE_LENGTH = 4096;

	/** サーバ名 */
	private String mSeverName = null;

	/** 移動ディレクトリ名 */
	private File mChangeDirName = null;

	/** 作成ディレクトリ */
	private File mMakeFolderDir = null;

	/**
	 * サーバー名設定
	 *
	 * @param userName			未使用
	 * @param password		未使用
	 * @param severName		UNCパス
	 *
	 * @throws FTPException
	 *
	 */
	public void login(String userName, String password, String severName) throws FTPException {

		// Only the host part of every later path is kept; userName and password are ignored, so
		// access rests on the rights of the running process.
		mSeverName = severName;

	}

	/**
	 * FTP抜け処理
	 * @throws FTPException
	 */
	public void quit() throws FTPException {
		// UNC Transferにおいては処理なし
	}

	/**
	 * 指定ディレクトリに移動
	 *
	 * @param folderName 指定ディレクトリ名
	 *
	 * @throws FTPException
	 *
	 */
	public void changeDir(String folderName) throws FTPException{

		// Only the first call has any effect: the field is set before the existence check, so
		// later calls skip the check and keep the first folder, even after a failed call.
		if(mChangeDirName == null){
			mChangeDirName = new File(folderName);
			// With server srv and folder pdf this checks \\srv\pdf; a missing share and an
			// unreachable host both show up as not existing.
			File file = new File("\\\\" + mSeverName, mChangeDirName.getPath());
			if(!file.exists()) {
				LoggerHolder.getLogger().error(new LogMessage( "UNC Host Connection Error."
								, "changeDir(String)", CLASS_NAME));
				throw new FTPException(FTPException.UNC_CONNECTION_ERROR);
			}
		}
	}

	/**
	 * ディレクトリを作成する。
	 *
	 * @param folderName ディレクトリ名(日付変換済み)
	 *
	 * @return true（作成成功）、false(作成失敗)
	 *
	 */
	public boolean makeDir(String folderName){

		try {
			// Returns false instead of throwing when login or changeDir has not run yet.
			if ((folderName == null) || (mSeverName == null) || (mChangeDirName == null)) {
				return false;
			}

			File file = new File("\\\\" + mSeverName, mChangeDirName.getPath());
			// Stored before mkdir, so put still targets this folder when mkdir returns false
			// because it already exists; mkdir makes one level only, so a missing parent also
			// gives false.
			mMakeFolderDir = new File(file.getPath(), folderName);

			return mMakeFolderDir.mkdir();
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * ディレクトリを削除する。
	 *
	 * @param folderName ディレクトリ名(日付変換済み)
	 *
	 * @return true（削除成功）、false(削除失敗)
	 *
	 */
	public boolean deleteDir(String folderName){

		try {
			if ((folderName == null) || (mSeverName == null) || (mChangeDirName == null)) {
				return false;
			}

			File file = new File("\\\\" + mSeverName, mChangeDirName.getPath());
			File deleteFile = new File(file.getPath(), folderName);

			// File.delete removes only an empty directory; a non-empty one returns false.
			return deleteFile.delete();
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * 指定ファイルを削除する。
	 *
	 * @param folderName ディレクトリ名
	 * @param fileName ファイル名
	 *
	 * @return true（削除成功）、false(削除失敗)
	 *
	 */
	public boolean deleteFile(String folderName, String fileName){

		try {
			// folderName is not checked; if it is null the File constructor below throws
			// NullPointerException, which the catch turns into false.
			if ((fileName == null) || (mSeverName == null) || (mChangeDirName == null)) {
				return false;
			}

			File file = new File("\\\\" + mSeverName, mChangeDirName.getPath());
			File target = new File(file.getPath(), folderName);
			// The path is \\server\changeDir\folderName\fileName, unlike FTPTransfer, which
			// ignores folderName.
			File deleteFile = new File(target.getPath(), fileName);

			return deleteFile.delete();
		} catch (Exception e) {
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "deleteFile(String)", CLASS_NAME));
			return false;
		}

	}

	/**
	 * ファイル転送処理(UNC)
	 *
	 * @param targetFileName UNC設定されたディレクトリ下にコピーするファイル名(日付変換済み)
	 * @param fileName ファイル名
	 *
	 * @throws FTPException
	 */
	public void put(String targetFileName, String fileName) throws FTPException{

		if (fileName == null) {
			LoggerHolder.getLogger().error(new LogMessage( "UNC Put file is Null."
							, "put(String,String)", CLASS_NAME));
			throw new FTPException(FTPException.PUT_FILE_NOT_FOUND_ERROR);
		}

		//指定ファイルチェック
		File uploadFile = new File(fileName);
		if(!uploadFile.exists()) {
			LoggerHolder.getLogger().error(new LogMessage( "UNC Put file not exist(File=" +
							fileName + ").", "put(String,String)", CLASS_NAME));
			throw new FTPException(FTPException.PUT_FILE_NOT_FOUND_ERROR);
		}else{

			// put depends on makeDir having run; without it mMakeFolderDir is null and the copy
			// fails before any stream is opened.
			if (mMakeFolderDir == null || targetFileName == null) {
				LoggerHolder.getLogger().error(new LogMessage( "UNC FilePath is Null."
								, "put(String,String)", CLASS_NAME));
				throw new FTPException(FTPException.UNC_PUT_FAILED_ERROR);
			}

			// The target name is resolved inside the makeDir folder, and FileOutputStream
			// overwrites a file already there.
			File outFile = new File(mMakeFolderDir, targetFileName);
			FileInputStream inputData   = null;
			FileOutputStream outputData = null;

			try {
				inputData = new FileInputStream(uploadFile);
				outputData = new FileOutputStream(outFile);

				int readBuffer = BYTE_LENGTH;

				byte[] bufArray = new byte[readBuffer];
				int loop = 0;
				int inputStartByte = 0;

				// Reads up to 4096 bytes at a time and writes only the count read, flushing after
				// each chunk; inputStartByte stays 0 because each read fills the buffer from its
				// start.
				while ((loop = inputData.read(bufArray)) != -1) {

					outputData.write(bufArray, inputStartByte, loop);
					outputData.flush();
				}

				// Both streams are closed and set to null before setLastModified, so the copy ends
				// up with the source's modification time.
				inputData.close();
				inputData = null;

				outputData.close();
				outputData = null;

				outFile.setLastModified(uploadFile.lastModified());

			} catch (IOException e) {
				// On an IO failure both streams are closed quietly and the partly written target
				// is deleted, so no truncated file is left on the share; the error then surfaces
				// as UNC_PUT_FAILED_ERROR.
				try {
					if (inputData != null) {
						inputData.close();
					}
				} catch (IOException inner) {
					//inputData.close()で例外が発生しても、FTPExceptionを送出
				} finally {
					inputData = null;
				}
				try {
					if (outputData != null) {
						outputData.close();
					}
				} catch (IOException inner) {
					//outputData.close()で例外が発生しても、FTPExceptionを送出
				} finally {
					outputData = null;
					System.gc();
				}

				if (outFile.exists()) {
					FileUtil.deleteFile(outFile);
				}

				LoggerHolder.getLogger().error(new LogMessage( "UNC File Copy failed Error."
								, "put(String,String)", CLASS_NAME));
				throw new FTPException(FTPException.UNC_PUT_FAILED_ERROR);
			} catch (Exception e) {
				// Any other exception maps to the same code without the stream closing or file
				// deletion done in the IOException branch.
				LoggerHolder.getLogger().error(new LogMessage( "Catch Exception.", "put(String,String)", CLASS_NAME));
				throw new FTPException(FTPException.UNC_PUT_FAILED_ERROR);
			}

		}

	}
}
