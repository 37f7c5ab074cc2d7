package jp.co.pelvalix.swc.net.ftp;

/**
 * 外字PDF変換サーバーへのファイル転送処理クラス
 *
 */
public class PDFPrintTransfer extends Transfer {

	/**
	 *	FTPログイン処理
	 *
	 * @param user ログインユーザーID
	 * @param password ログインパスワード
	 * @param ip FTPサーバーIPアドレス
	 *
	 */
	@Override
	public void login(String user , String password , String ip) throws FTPException {

		// Every method here forwards to mFileTransfer, which must be set first.
		// TransferSelector.getTransfer sets it.
		mFileTransfer.login(user, password, ip);

	}

	/**
	 *	FTP抜け処理
	 *
	 */
	@Override
	public void quit() throws FTPException {
		mFileTransfer.quit();
	}

	/**
	 *	外字変換サーバー上でディレクトリ移動処理
	 *
	 */
	@Override
	public void changeDir(String folderName) throws FTPException {
		mFileTransfer.changeDir(folderName);
	}

	/**
	 *	外字変換サーバー上でディレクトリ作成処理
	 *
	 */
	@Override
	public boolean makeDir(String folderName) {

		return mFileTransfer.makeDir(folderName);

	}

	/**
	 *	外字変換サーバー上でディレクトリ削除処理
	 *
	 */
	@Override
	public boolean deleteDir(String folderName) {
		return mFileTransfer.deleteDir(folderName);
	}

	/**
	 *	外字変換サーバー上でファイル削除処理
	 *
	 */
	@Override
	public boolean deleteFile(String folderName, String fileName) {
		// folderName is passed through unchanged, and whether it is used depends on the delegate.
		return mFileTransfer.deleteFile(folderName, fileName);
	}

	/**
	 * ファイル転送処理.
	 *
	 * @param storFileName 転送先ファイル名
	 * @param fileName ファイル名
	 * @throws FTPException
	 *
	 */
	@Override
	public void put(String storFileName, String fileName) throws FTPException {

		mFileTransfer.put(storFileName, fileName);

	}

}
