/*
 * Checked exception thrown by the transfer classes, carrying one of the integer codes 0 to 18
 * declared below to say which step failed. Every throw in FTPTransfer and UNCTransfer uses the
 * code-only constructor, so callers read getErrCode rather than getMessage.
 */
package jp.co.pelvalix.swc.net.ftp;

/**
 * FTP伝送エラー時の例外
 *
 */
public class FTPException extends Exception
{
	public static final int	LOGIN_UNKNOWN_FTP_SERVER_ERROR = 0;			//!< FTPロケーション不正Error
	public static final int	LOGIN_USER_COMMAND_ERROR = 1;				//!< FTPログインUSERError
	public static final int	LOGIN_PASS_COMMAND_ERROR = 2;				//!< FTPログインPASSError
	public static final int LOGIN_FTP_SERVER_CONNECTION_ERROR = 3;	//!< FTPコネクションError
	public static final int LOGIN_IO_ERROR = 4;						//!< FTP入出力Error
	public static final int	QUIT_IO_ERROR = 5;								//!< FTPクォートError
	public static final int CWD_COMMAND_ERROR = 6;							//!< FTP制御用ディレクトリError
	public static final int CWD_IO_ERROR = 7;								//!< FTP制御用ディレクトリ入出力Error
	public static final int PUT_FILE_NOT_FOUND_ERROR = 8;					//!< ファイル存在チェックError
	public static final int PUT_DATA_ERROR = 9;							//!< FTPサーバー接続Error
	public static final int PUT_FAILED_ERROR = 10;							//!< FTP転送Error
	public static final int PUT_IO_ERROR = 11;								//!< FTP転送入出力Error
	public static final int PORT_COMMAND_ERROR = 12;						//!< FTPデータ転送PORTError
	public static final int STOR_COMMAND_ERROR = 13;						//!< FTPデータ転送STOREError
	public static final int PORT_STOR_UNKNOWN_HOST_ERROR = 14;			//!< データ転送接続Error
	public static final int PORT_STOR_IO_ERROR = 15;						//!< データ転送入出力Error
	public static final int UNC_CONNECTION_ERROR = 16;						//!< UNCサーバーパス不正Error
	public static final int UNC_PUT_FAILED_ERROR = 17;						//!< UNC転送Error
	public static final int FTP_QUIT_ERROR = 18;							//!< FTP終了時Error

	/**
	 * Set only by the two constructors that take an int; the others leave it at 0, the same value
	 * as LOGIN_UNKNOWN_FTP_SERVER_ERROR, and getErrCode then returns that 0.
	 */
	private int	mNowErrCode;

	/**
	 * コンストラクタFTP例外
	 */
	public FTPException(String message)
	{
		super(message);
	}
	/**
	 * Code-only form used by all throws in this package's shown classes; no message reaches the
	 * superclass, so getMessage returns null.
	 */
	public FTPException(int rCnt)
	{
		mNowErrCode = rCnt;
	}

	/**
	 * コンストラクタFTP例外エラーコード指定有り
	 */
	public FTPException(String message,int rCnt)
	{
		// The message constructor runs first because a this(...) call has to be the first
		// statement; the code is stored after it.
		this(message);
		mNowErrCode = rCnt;
	}

	/**
	 * コンストラクタFTP例外Throwable指定
	 */
	public FTPException(String message, Throwable cause)
	{
		super(message, cause);
	}


	/**
	 * コンストラクタFTP例外Throwable指定
	 */
	public FTPException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * エラーコード取得
	 */
	public int getErrCode(){
		return mNowErrCode;
	}
}
