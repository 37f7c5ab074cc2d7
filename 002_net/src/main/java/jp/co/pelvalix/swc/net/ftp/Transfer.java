package jp.co.pelvalix.swc.net.ftp;

/**
 * 転送ToolAbstractクラス
 *
 */
public abstract class Transfer {

    /** 転送処理定義. */
    protected FileTransfer mFileTransfer;

    /**
     * 転送処理タイプ設定
     *
     * @param transfer 転送処理タイプ
     */
    public void setFileTransfer(FileTransfer transfer) {
        // Subclasses forward every call to this object, so it must be set before login. login,
        // changeDir and put report failure as an FTPException carrying a code, while makeDir,
        // deleteDir and deleteFile return false instead.
        this.mFileTransfer = transfer;
    }

    /**
     * ログイン.
     *
     * @param user ログイン時にFTPサーバに登録されているユーザID
     * @param password ログイン時にFTPサーバに登録されているパスワード
     * @param ip IPアドレス
     * @throws FTPException
     */
    public abstract void login(String user, String password, String ip)
            throws FTPException;

    /**
     * ログアウト処理.
     * @throws FTPException
     */
    public abstract void quit() throws FTPException;

    /**
     * フォルダ移動処理.
     *
     * @param folderName フォルダ名
     * @throws FTPException
     */
    public abstract void changeDir(String folderName) throws FTPException;

    /**
     * フォルダ作成処理.
     *
     * @param folderName フォルダ名
     * @return true：正常 / false：異常
     */
    public abstract boolean makeDir(String folderName);

    /**
     * ファイル削除処理.
     *
     * @param folderName フォルダ名
     * @param fileName ファイル名
     * @return true：正常 / false：異常
     */
    public abstract boolean deleteFile(String folderName, String fileName);

    /**
     * フォルダ削除処理.
     *
     * @param folderName フォルダ名
     * @return true：正常 / false：異常
     */
    public abstract boolean deleteDir(String folderName);

    /**
     * ファイル転送処理.
     *
     * @param storFileName 転送先ファイル名
     * @param fileName ファイル名
     * @throws FTPException
     */
    public abstract void put(String storFileName, String fileName)
            throws FTPException;
}
