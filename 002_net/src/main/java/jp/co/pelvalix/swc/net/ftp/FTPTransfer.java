/*
 * Speaks the FTP control protocol over a plain socket to port 21 and uploads files in active mode.
 * login opens the control connection and must run first, because every other method writes to
 * mCtrlOutput and reads mCtrlInput, which it creates; quit closes the connection. Each command
 * sends one line, reads exactly one reply line into the shared mReadMsg and checks its three-digit
 * prefix. put gets its data socket from dataConnection, which listens on a local port, announces
 * it with PORT and accepts the server's connection after STOR. It then streams the file and reads
 * the completion reply. Failures surface as FTPException codes, or as false for the directory and
 * delete operations.
 */
package jp.co.pelvalix.swc.net.ftp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import jp.co.pelvalix.swc.util.IPManager;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * FTP転送処理実装クラス
 *
 */
public class FTPTransfer implements FileTransfer{

	/** クラス名 */
    public static final String CLASS_NAME = "FTPTransfer";

    /** FTP接続ポート */
	public static final int CTRLPORT = 21;

	/** コントロールコネクションソケット */
	private Socket mCtrlSocket;

	/** コントロールコネクション出力 */
	private PrintWriter mCtrlOutput;
	/** コントロールコネクション入力 */
	private BufferedReader mCtrlInput;

	/**
	 * Last reply line read from the server; each command overwrites it, and quit logs whatever it
	 * held before if the socket was already closed.
	 */
	private String mReadMsg = new String();

	/**
	 * FTPサーバーログイン
	 *
	 * @param user			ユーザ名
	 * @param password	パスワード
	 * @param hostIP			IPアドレス
	 *
	 * @throws FTPException
	 */
	public void login(String user , String password , String hostIP) throws FTPException {
		try {
			// Connect and read the greeting first; only a 220 (ready) reply lets login go on, and
			// a null greeting means the server ended the stream straight away.
			mCtrlSocket = new Socket(hostIP,CTRLPORT);
			mCtrlOutput = new PrintWriter( mCtrlSocket.getOutputStream());
			mCtrlInput = new BufferedReader(
					new InputStreamReader(mCtrlSocket.getInputStream()));

			//コネクション
			mReadMsg = new String();
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage("FTP_CONNECTION_MSG=" + mReadMsg, "login(String,String,String)", CLASS_NAME));
			if(mReadMsg == null || !mReadMsg.startsWith("220")){
				LoggerHolder.getLogger().error(new LogMessage( "FTP Connection fail(" + mReadMsg + ").", "login(String,String,String)", CLASS_NAME));
				throw new FTPException(FTPException.LOGIN_FTP_SERVER_CONNECTION_ERROR);
			}

			// USER must be answered with 331 (password needed); any other reply, including a 230
			// that would log in without a password, ends login here.
			mCtrlOutput.println("USER " + user);
			mCtrlOutput.flush();

			//ログインユーザコマンド
			mReadMsg = new String();
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_LOGIN_USER_MSG=" + mReadMsg, "login(String,String,String)", CLASS_NAME));
			if(!mReadMsg.startsWith("331")) {
				LoggerHolder.getLogger().error(new LogMessage( "FTP Login fail at USER(" + mReadMsg + ").", "login(String,String,String)", CLASS_NAME));
				throw new FTPException(FTPException.LOGIN_USER_COMMAND_ERROR);
			}

			// PASS must be answered with 230 (logged in), otherwise LOGIN_PASS_COMMAND_ERROR.
			mCtrlOutput.println("PASS " + password);
			mCtrlOutput.flush();

			//ログインパスワードコマンド
			mReadMsg = new String();
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_LOGIN_PASS_MSG=" + mReadMsg, "login(String,String,String)", CLASS_NAME));
			if(!mReadMsg.startsWith("230")) {
				LoggerHolder.getLogger().error(new LogMessage( "FTP Login fail at PASS(" + mReadMsg + ").", "login(String,String,String)", CLASS_NAME));
				throw new FTPException(FTPException.LOGIN_PASS_COMMAND_ERROR);
			}
			// Binary transfer, so that put stores the file byte for byte (ASCII mode rewrites line ends).
			mCtrlOutput.println("TYPE I");
			mCtrlOutput.flush();
			// The TYPE reply is read so the next command reads its own reply and not this one; its
			// code is not checked.
			mReadMsg = mCtrlInput.readLine();

		} catch (UnknownHostException e) {
			// Name resolution failures map to LOGIN_UNKNOWN_FTP_SERVER_ERROR and other socket or
			// stream errors to LOGIN_IO_ERROR; the FTPExceptions thrown above are not IOExceptions
			// and pass through with their own codes.
			LoggerHolder.getLogger().error(new LogMessage( "Catch UnknownHostException." + e.getMessage(), "login(String,String,String)", CLASS_NAME));
			throw new FTPException(FTPException.LOGIN_UNKNOWN_FTP_SERVER_ERROR);
		} catch (IOException e) {
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "login(String,String,String)", CLASS_NAME));
			throw new FTPException(FTPException.LOGIN_IO_ERROR);
		}

	}

	/**
	 * FTP接続抜け処理
	 * @throws FTPException
	 */
	public void quit() throws FTPException {
		try {
			// The QUIT reply is read only while the socket is still open and is logged but not
			// checked.
			mCtrlOutput.println("QUIT ");
			mCtrlOutput.flush();
			if (!mCtrlSocket.isClosed()) {
				mReadMsg = mCtrlInput.readLine();
			}
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_LOGOUT_MSG=" + mReadMsg, "quit()", CLASS_NAME));

		} catch (IOException e) {
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "quit()", CLASS_NAME));
			throw new FTPException(FTPException.QUIT_IO_ERROR);
		} catch (Exception e) {
			// Non-IO failures, such as runtime exceptions, map to FTP_QUIT_ERROR rather than
			// QUIT_IO_ERROR.
			LoggerHolder.getLogger().error(new LogMessage( "Catch Exception." + e.getMessage(), "quit()", CLASS_NAME));
			throw new FTPException(FTPException.FTP_QUIT_ERROR);
		}finally{
			try {
				// Runs after either catch as well, so the control socket is closed even while an
				// FTPException is being thrown; close errors are dropped.
				mCtrlSocket.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * 指定ディレクトリに移動
	 *
	 * @param folderName 指定ディレクトリ名
	 *
	 * @throws FTPException
	 */
	public void changeDir(String folderName) throws FTPException {
		try{
			// Only a 250 reply counts as success; anything else, including other 2xx codes, throws
			// CWD_COMMAND_ERROR.
			mCtrlOutput.println("CWD " + folderName);
			mCtrlOutput.flush();
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_CWD_MSG=" + mReadMsg, "cangeDir(String)", CLASS_NAME));
			if(!mReadMsg.startsWith("250")){
				LoggerHolder.getLogger().error(new LogMessage( "FTP CWD fail(" + mReadMsg + ").", "cangeDir(String)", CLASS_NAME));
				throw new FTPException(FTPException.CWD_COMMAND_ERROR);
			}
		}catch(IOException e){
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "cangeDir(String)", CLASS_NAME));
			throw new FTPException(FTPException.CWD_IO_ERROR);
		}

	}

	/**
	 * 指定ディレクトリ作成
	 *
	 * @param folderName 指定ディレクトリ名
	 *
	 * @return true：正常 / false：異常
	 */
	public boolean makeDir(String folderName){

		try{
			// Success is only 257 (created); any other reply or an IO error returns false instead
			// of throwing, so the caller has to check the result.
			mCtrlOutput.println("MKD " + folderName);
			mCtrlOutput.flush();
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_MKD_MSG=" + mReadMsg, "makeDir(String)", CLASS_NAME));
			if(!mReadMsg.startsWith("257")){
				LoggerHolder.getLogger().error(new LogMessage( "FTP MKD fail(" + mReadMsg + ").", "makeDir(String)", CLASS_NAME));
				return false;
			}
			return true;
		}catch(IOException e){
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "makeDir(String)", CLASS_NAME));
			return false;
		}
	}

	/**
	 * 指定ディレクトリ削除
	 *
	 * @param folderName 指定ディレクトリ名
	 *
	 * @return true：正常 / false：異常
	 */
	public boolean deleteDir(String folderName){

		try{
			// RMD acts on the name relative to the current remote directory, and only 250 counts
			// as done.
			mCtrlOutput.println("RMD " + folderName);
			mCtrlOutput.flush();
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_RMD_MSG=" + mReadMsg, "deleteDir(String)", CLASS_NAME));
			if(!mReadMsg.startsWith("250")){
				LoggerHolder.getLogger().error(new LogMessage( "FTP RMD fail(" + mReadMsg + ").", "deleteDir(String)", CLASS_NAME));
				return false;
			}
			return true;
		}catch(IOException e){
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "deleteDir(String)", CLASS_NAME));
			return false;
		}
	}

	/**
	 * 指定Fileを削除
	 *
	 * @param folderName 未使用
	 * @param FileName ファイル名
	 *
	 * @return true：正常 / false：異常
	 */
	public boolean deleteFile(String folderName, String FileName){

		try{
			// folderName is never sent: DELE names the file relative to the current remote
			// directory, so changeDir must have selected the folder first. The debug label reuses
			// the RMD text.
			mCtrlOutput.println("DELE " + FileName);
			mCtrlOutput.flush();
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_RMD_MSG=" + mReadMsg, "deleteFile(String)", CLASS_NAME));
			if(!mReadMsg.startsWith("250")){
				LoggerHolder.getLogger().error(new LogMessage( "FTP DELE fail(" + mReadMsg + ").", "deleteFile(String)", CLASS_NAME));
				return false;
			}
			return true;
		}catch(IOException e){
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "deleteFile(String)", CLASS_NAME));
			return false;
		}
	}

	/**
	 * ファイル転送
	 *
	 * @param storFileName アップロード後のファイル名(ディレクトリ指定可)
	 * @param fileName ファイル名
	 *
	 * @throws FTPException
	 */
	public void put(String storFileName, String fileName) throws FTPException{

		try{
			Socket dataSocket = null;
			FileInputStream in;
			OutputStream dataOutput;
			byte[] buffer = new byte[1024];
			int byteCount;
			//指定ファイルチェック
			File f = new File(fileName);
			// The local file is checked before any network traffic, so a missing file fails
			// without sending PORT or STOR.
			if(!f.exists()) {
				LoggerHolder.getLogger().error(new LogMessage( "FTP Put file not exist(File=" + fileName + ").", "put(String,String)", CLASS_NAME));
				throw new FTPException(FTPException.PUT_FILE_NOT_FOUND_ERROR);
			}

			in = new FileInputStream(fileName);
			try {
				// dataConnection sends PORT and STOR and returns the accepted socket. Its own
				// FTPExceptions (PORT or STOR refused) are not IOExceptions, so they leave put
				// with their own codes rather than PUT_IO_ERROR.
				if((dataSocket = dataConnection("STOR " + storFileName)) == null){
					LoggerHolder.getLogger().error(new LogMessage( "FTP Put dataSocket is null.", "put(String,String)", CLASS_NAME));
					throw new FTPException(FTPException.PUT_DATA_ERROR);
				}

				dataOutput = dataSocket.getOutputStream();
				// Copies in 1024-byte chunks until read returns -1 at end of file; an empty file
				// sends no bytes at all.
				while((byteCount = in.read(buffer)) > 0 ){
					dataOutput.write(buffer,0,byteCount);
				}
			} finally {
				// The data socket is closed before the final reply is read because, in stream
				// mode, closing the data connection marks the end of the file; reading first would
				// wait on a 226 that the server sends only after that close. The nested finally
				// closes the local file even if closing the socket throws.
				try {
					if(dataSocket != null) {
						dataSocket.close();
					}
				} finally {
					in.close();
				}
			}

			// Second reply to STOR, after the 150 read in dataConnection; 226 means the server got
			// the whole file.
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_STOR_MSG=" + mReadMsg, "put(String,String)", CLASS_NAME));
			if(!mReadMsg.startsWith("226")) {
				LoggerHolder.getLogger().error(new LogMessage( "FTP STOR fail(" + mReadMsg + ").", "put(String,String)", CLASS_NAME));
				throw new FTPException(FTPException.PUT_FAILED_ERROR);
			}

		}catch(FileNotFoundException e){
			// Caught ahead of IOException, its superclass; it also covers a path that exists but
			// cannot be opened, such as a directory, which passes the exists check.
			LoggerHolder.getLogger().error(new LogMessage( "Catch FileNotFoundException." + e.getMessage(), "put(String,String)", CLASS_NAME));
			throw new FTPException(FTPException.PUT_FILE_NOT_FOUND_ERROR);
		}catch(IOException e){
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "put(String,String)", CLASS_NAME));
			throw new FTPException(FTPException.PUT_IO_ERROR);
		}

	}

	/**
	 * データ転送(get , put)時のデータ接続を行う
	 *
	 * @param command データ接続確立を知らせるコマンド(STOR or RETR)
	 *		　　　　		STOR :　ＦＴＰサーバーへのファイル転送用データ接続
	 *				RETR：　ＦＴＰサーバーからのファイル転送用データ接続
	 * @return data接続用ソケット
	 * @throws FTPException
	 */
	private Socket dataConnection(String command) throws FTPException{

		// PORT 192,168,1,28,8,13
		//InetAddress へポート割り当て
		String	portCommand = "PORT ";
		// Active mode: this side listens and the server connects back to it for the data.
		Socket dataSocket = null;
		ServerSocket ss = null;
		try {
			InetAddress inet;
			// The address sent in PORT comes from IPManager, so it must be one the server can
			// reach; the loop below reads the first four bytes of it.
			IPManager ip = IPManager.getInstance();
			// 文字列のIPアドレスより， InetAddressオブジェクトを生成
			inet = InetAddress.getByName(ip.getGlobaIPAddress());
			byte ipAddress[] = inet.getAddress();

			//PORT番号指定
			ss = new ServerSocket(0,1);

			//"PORT "の文字列 + 数値へ変換＋","
			for(int i = 0 ; i< 4 ; i++){
				// The 0xff mask turns a signed byte into 0 to 255, so for example byte -64 is
				// written as 192.
				portCommand += (ipAddress[i]&0xff) + ",";
			}

			// The port goes out as high byte then low byte: for port 50000, 50000/256 = 195 and
			// 50000 & 0xff = 80, giving ",195,80", from which the server rebuilds 195*256+80.
			portCommand += ((ss.getLocalPort()/256)&0xff)+ ",";
			portCommand +=  (ss.getLocalPort()&0xff);

			mCtrlOutput.println(portCommand);
			mCtrlOutput.flush();

			// PORT must be acknowledged with 200 before the transfer command is sent.
			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_PORT_MSG=" + mReadMsg, "dataConnection(String)", CLASS_NAME));
			if(!mReadMsg.startsWith("200")) {
				LoggerHolder.getLogger().error(new LogMessage( "FTP PORT fail(" + mReadMsg + ").", "dataConnection(String)", CLASS_NAME));
				throw new FTPException(FTPException.PORT_COMMAND_ERROR);
			}

			// The transfer command must get 150 (opening data connection) before accept; the log
			// text says STOR whatever the command is.
			mCtrlOutput.println(command);
			mCtrlOutput.flush();

			mReadMsg = mCtrlInput.readLine();
			LoggerHolder.getLogger().debug(new LogMessage( "FTP_STOR_MSG=" + mReadMsg, "dataConnection(String)", CLASS_NAME));
			if(!mReadMsg.startsWith("150")) {
				LoggerHolder.getLogger().error(new LogMessage( "FTP STOR fail(" + mReadMsg + ").", "dataConnection(String)", CLASS_NAME));
				throw new FTPException(FTPException.STOR_COMMAND_ERROR);
			}
			// Waits until the server connects to the announced port; no timeout is set on the
			// listener here.
			dataSocket = ss.accept();
			ss.close();

		} catch (UnknownHostException e) {
			LoggerHolder.getLogger().error(new LogMessage( "Catch UnknownHostException." + e.getMessage(), "dataConnection(String)", CLASS_NAME));
			throw new FTPException(FTPException.PORT_STOR_UNKNOWN_HOST_ERROR);
		}catch (IOException e) {
			LoggerHolder.getLogger().error(new LogMessage( "Catch IOException." + e.getMessage(), "dataConnection(String)", CLASS_NAME));
			throw new FTPException(FTPException.PORT_STOR_IO_ERROR);
		} finally {
			// Closes the listener on every path, including when a reply check throws; the accepted
			// data socket is a separate object and stays open for put.
			if(ss != null) {
				try {
					ss.close();
				} catch (IOException e) {}
			}
		}

		// Handed back still open; put writes to it and closes it.
		return dataSocket;
	}
}
