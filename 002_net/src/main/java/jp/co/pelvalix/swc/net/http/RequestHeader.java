package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * リクエストヘッダに関連するメソッドの定義をするインターフェースです。
 *
 */
public interface RequestHeader {
	
	/**
	 * リクエストヘッダのメソッド。
	 * ヘッダ情報からHTTPのコネクションが使用されるかどうかを判別します
	 * @return コネクションの維持をするかどうか
	 */
	public boolean getConnection();
	
	/**
	 * ＨＴＴＰへッダーのtransfer-encodingを取得します。
	 * @return transfer-encodingの値
	 */
	public String getTransferEncoding();
	
	/**
	 * リクエストヘッダの認証の情報を返すメソッド。
	 */
	public String getAuthorization();
	
	/**
	 * リクエストヘッダのFrom情報を返すメソッド。<br>
	 * リクエスト作成者のメールアドレス情報
	 */
	public String getFrom();
	
	/**
	 * リクエストヘッダのHost情報を返すメソッド。
	 */
	public String getHost();
	
	/**
	 * リクエストヘッダのIf-Modified-Since情報を返すメソッド。<br>
	 * リクエスト作成者のコンテンツ最終更新日時情報
	 */
	public String getIfModifiedSince();
	
	/**
	 * リクエストヘッダのUser-Agent情報を返すメソッド。<br>
	 * リクエスト作成側の情報
	 */
	public String getUserAgent();
	
	/**
	 * リクエストヘッダのDepth情報<br>
	 * ファイル・フォルダ情報を取得する階層の深さを示す情報
	 */
	public int getDepth();
	
	/**
	 * リクエストヘッダのDestination情報
	 */
	public URL getDestination() throws MalformedURLException;
	
	/**
	 * リクエストヘッダのDestination情報
	 * @param decoded trueの場合URLデコードした値を使用する
	 */
	public URL getDestination(boolean decoded) throws MalformedURLException;
	
	/**
	 * リクエストヘッダのDestination情報
	 * @return Destination ファイル (取得できない場合はnull)
	 */
	public File getDestinationFile();
	
	/**
	 * リクエストヘッダのExpect情報
	 */
	public String getExpect();
	
	/**
	 * リクエストヘッダのOverwrite情報を取得します
	 */
	public boolean getOverwrite();
	
	/**
	 * リクエストヘッダのコンテントサイズを取得します。
	 * 
	 */
	public long getContentLength();
	
	/**
	 * すべてのリクエストヘッダー文字列
	 * @return ヘッダ文字列群
	 */
	public String getRequestString();
	
	/**
	 * 指定したヘッダ文字列のヘッダ情報インスタンスを返します。
	 * @param str ヘッダ名
	 * @return ヘッダ情報を表すHeaderインスタンス
	 * @see Header
	 */
	public Header getHeader(String str);
}
