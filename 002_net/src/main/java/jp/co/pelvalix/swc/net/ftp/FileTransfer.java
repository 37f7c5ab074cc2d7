/*
 * Operations that Transfer subclasses forward to, implemented over FTP by FTPTransfer and on a UNC
 * share by UNCTransfer; login is expected to run before the others.
 */
package jp.co.pelvalix.swc.net.ftp;

/**
 * ファイル転送処理用インターフェース
 *
 */
public interface FileTransfer {

	public abstract void login(String user , String password , String hostIP) throws FTPException ;

	public abstract void quit() throws FTPException;

	public abstract void changeDir(String folderName) throws FTPException;

	public abstract boolean makeDir(String folderName);

	public abstract boolean deleteDir(String folderName);

	public abstract boolean deleteFile(String folderName, String fileName);

	public abstract void put(String storeFileName, String fileName) throws FTPException;
}
