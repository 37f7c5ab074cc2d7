package jp.co.pelvalix.swc.net.rac;

/**
 * Status flags for one response. FileMgrServer checks isSuccessed first, then isRedirected, then
 * isClientError.
 */
public interface Reception
{
	/**
	 * HTTP：200系 <br>
	 * RPC：サーバーとのコネクトさえしてくればTrue
	 * @return boolean true　= 正常応答返ってきた
	 *                 false = 通信そのものに失敗
	 */
	public abstract boolean isSuccessed();


	/**
	 * HTTP：300
	 * @return boolean false =300系以外
	 */
	public abstract boolean isRedirected();
	

	/**
	 * HTTP：400
	 * @return boolean false = 400系以外
	 */
	public abstract boolean isClientError();
	
	
	/**
	 * HTTP：500
	 * @return boolean false = 500系以外
	 */
	public abstract boolean isServerError();


	/**
	 * 返信情報があれば True
	 * 
	 * @return boolean false = プロパティ無し
	 * 
	 */
	public boolean hasFileProperties();
	

	/**
	 * ファイルのプロパティ群を取得する
	 * @return FileProperties
	 */
	public abstract FileProperties getFileProperties();
}
