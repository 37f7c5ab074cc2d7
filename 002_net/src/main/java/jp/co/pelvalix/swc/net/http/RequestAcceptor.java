package jp.co.pelvalix.swc.net.http;

/**
 * リクエスト処理の作成指示用のインターフェースです
 */
interface RequestAcceptor {
	
	/** 受信処理の開始通知 */
	public void notifyAcceptRequest(HttpConnection connection);
	
}
