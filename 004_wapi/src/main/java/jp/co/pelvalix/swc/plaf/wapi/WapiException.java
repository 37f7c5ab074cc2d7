package jp.co.pelvalix.swc.plaf.wapi;

/**
 * 戻り値にエラーコードが存在する、Wapi操作失敗時に発生する例外
 */
public class WapiException extends Exception {
	
	/**
	 * Stays 0 when no error code is given to the constructor.
	 */
	private int mLastError = 0;
	
	/**
	 * コンストラクタ
	 */
	public WapiException(){ 
	    super(); 
	 } 
	/**
	 * コンストラクタ
	 * @param inMessage メッセージ
	 */
	public WapiException(String inMessage) { 
	    super(inMessage); 
	  } 
	/**
	 * コンストラクタ
	 * @param inMessage メッセージ
	 * @param inCause 起因
	 */
	public WapiException(String inMessage, Throwable inCause) { 
	    super(inMessage, inCause); 
	  } 
	/**
	 * コンストラクタ
	 * @param inCause 起因
	 */
	public WapiException(Throwable inCause) { 
	    super(inCause); 
	  } 
	
	
	/**
	 * コンストラクタ
	 * @param inLastError ラストエラー
	 */
	public WapiException(int inLastError){ 
	   // Carries only the error code; the message is null.
	   super(); 
	   mLastError = inLastError;
	 } 
	/**
	 * コンストラクタ
	 * @param inMessage メッセージ
	 * @param inLastError ラストエラー
	 */
	public WapiException(String inMessage, int inLastError) { 
	    super(inMessage); 
	    mLastError = inLastError;
	  } 
	/**
	 * コンストラクタ
	 * @param inMessage メッセージ
	 * @param inCause 起因
	 * @param inLastError	ラストエラー
	 */
	public WapiException(String inMessage, Throwable inCause, int inLastError) { 
	    super(inMessage, inCause); 
	    mLastError = inLastError;
	  } 
	/**
	 * コンストラクタ
	 * @param inCause 起因
	 * @param inLastError ラストエラー
	 */
	public WapiException(Throwable inCause, int inLastError) { 
	    super(inCause); 
	    mLastError = inLastError;
	  } 
	
	/**
	 * GetLastError
	 */
	public int getLastError(){
		return mLastError;
	}
}
