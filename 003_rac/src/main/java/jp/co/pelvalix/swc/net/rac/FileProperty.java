package jp.co.pelvalix.swc.net.rac;

import java.io.IOException;
import java.net.URL;

/**
 * ファイルのプロパティ(属性) <br>
 */
public interface FileProperty { 
	/**
	 * ファイルのある物理パスを表すURLを戻す
	 *
	 * @return URL 取得したファイルのある物理パス
	 */
	public abstract URL getHref();


	/**
	 *コレクション(フォルダ)ファイル
	 * 
	 * 	<pre>
	 * 例) true = フォルダ <br>
	 * 	</pre>
	 * @return true = Collection(ディレクトリ) <br>
	 */
	public abstract boolean isCollection();


	/**
	 * ファイルの最終更新日時(GMT) <br>
	 *
	 * <pre>
	 * 例) Fri, 26 Sep 2003 05:59:56 GMT <br>
	 * </pre>
	 * @return String 
	 */
	public abstract String getLastModifiedGMTDate();


	/**
	 * ファイルの最終更新日時(ミリ秒)<br>
	 * 
	 * <pre>
	 * 例) 1064987448224 <br>
	 * </pre>
	 * @return long 
	 */
	public abstract long getLastModifiedTime();


	/**
	 * ファイルのサイズ <br>
	 * 
	 * <pre>
	 * 例) 54321 <br>
	 * </pre>
	 * @return long 
	 */
	public abstract long getContentLength();


	/**
	 * ドキュメントを読み込む。<br>
	 *
	 * @param buf 読み込んだバッファ
	 * @return int 読み込んだ量
	*/
	public abstract int readDocument(byte[] buf) throws IOException;
	
	
	/**
	 * Zipの処理結果を戻す。<br>
	 * @return String 
	*/
	public abstract String getZipResult();
}
