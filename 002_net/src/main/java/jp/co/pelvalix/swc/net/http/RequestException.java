package jp.co.pelvalix.swc.net.http;

/**
 * Httpリクエストの例外を規定する抽象クラスです。
 *
 */
public abstract class RequestException extends Exception {

	protected RequestException() {
	}
	
	/**
	 * 例外メッセージを指定して例外を生成する場合に利用します
	 * @param message 例外メッセージです
	 */
	protected RequestException(Object message) {
		super((message != null) ? message.toString() : "no message.");
	}
	
    /**
     * 例外訂正のためにレスポンスヘッダーを記述するメソッドです。
     * @param response 訂正するレスポンスヘッダーを表すHttpResponseインスタンスです
     * @see HttpResponse
     */
	protected abstract void setResponseHeader(HttpResponse response);
}
