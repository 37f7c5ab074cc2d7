package jp.co.pelvalix.swc.net.rac;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Operations a protocol implementation provides, with supported telling whether it handles a given
 * protocol name. The boolean variants (copy, move, put without overwrite, get, delete, create)
 * report success only. The Reception variants (getResource, requestProperties, mkcol,
 * getZipResource, put with overwrite, zipPut, copy2, move2) also expose status and file
 * properties. getResource takes the caller's last-modified time. Methods that return a Reception
 * may return one that reports failure through isSuccessed, and callers in FileMgrServer also guard
 * against null.
 */
public interface ProtocolService
{
	/**
	 * サポートするプロトコルかどうかチェックする。
	 *
	 * @param protocolName チェックするプロトコル
	 */
	public boolean supported(String protocolName);



	/**
	 * リモートに対しGETリクエストを行う
	 *
	 * @param url ファイルの論理パス
	 * @param proclamation 送信元のアプリケーションで最終更新日時
	 * @return Reception 受信パケットオブジェクト
	 */
	public Reception getResource(URL url, long proclamation) throws ConnectException, ProtocolException;

	/**
	 * プロパティを取得する
	 * @param url コレクション名
	 * @param depth
	 * @return Reception レスポンス情報
	 */
	public Reception requestProperties(URL url, int depth) throws ConnectException, ProtocolException;

	/**
	 * サポートするプロトコルの名前を取得する。
	 *
	 * @return String サポートするプロトコル名
	 */
	public String[] getSupportProtocol();

	/**
	 *  リモートに対しmkcolリクエストを行う
	 *
	 * @param url ファイルの論理パス
	 * @return Reception 受信パケットオブジェクト
	 */
	public Reception mkcol(URL url) throws ConnectException, ProtocolException;

	/**
	 *  リモートに対しzip形式のgetリクエストを行う
	 * 
	 * @param url ファイルの論理パス
	 * @return Reception 受信パケットオブジェクト
	 */
	public Reception getZipResource(URL url) throws ConnectException, ProtocolException, MalformedURLException;

	/**
	 * コピーリクエストを行う。
	 *
	 * @param srcURL コピー元のURL
	 * @param destURL コピー先のURL
	 * 
	 * @return boolean 成功した場合true
	 */
	public boolean copy(URL srcURL, URL destURL) throws ProtocolException, ConnectException;

	/**
	 * 複数ファイル指定したコピーリクエストを行う。
	 *
	 * @param srcURL コピー元のURL
	 * @param destURL コピー先のURL
	 * @param urlList 複数ファイルの情報
	 * 
	 * @return boolean 成功した場合true
	 */
	public boolean copy(URL srcURL, URL destURL, List urlList) throws ConnectException, ProtocolException;
	
	/**
	 * Moveリクエストを行う。
	 *
	 * @param srcUrl Move元のURL
	 * @param destUrl Move先のURL
	 * 
	 * @return boolean 成功した場合true
	 */
	public boolean move(URL srcUrl, URL destUrl) throws ConnectException, ProtocolException;
                 
                 
	/**
	 *  ファイルを転送する
	 * @param url 転送先
	 * @param sourceFile 送信元のファイル
	 * @return boolean true => 転送成功 <br>
	 * 		  false =>  受信エラー
	 */
	public boolean put(URL url, File sourceFile) throws ConnectException, ProtocolException;
			
	/**
	 * ファイルを転送する。
	 *
	 * @param url 転送先のユニークファイル名
	 * @param sourceFile 転送するファイルのアドレス
	 * @param overwrite 上書き許可 true 上書きON
	 * @return Reception 受信結果
	 */ 
	public Reception put(URL url, File sourceFile, boolean overwrite) throws ProtocolException, ConnectException;
 
	/**
	 * ファイルをZip転送する。
	 *
	 * @param url 転送先のユニークファイル名
	 * @param sourceFile 転送するファイルのアドレス
	 * @param overwrite 上書き許可 true 上書きON
	 * @return Reception 受信結果
	 */ 
	public Reception zipPut(URL url, File sourceFile, boolean overwrite) throws ProtocolException, ConnectException;
			
	/**
	 * ファイルを受信する。
	 *
	 * @param url  送信元のユニークファイル名 (GET処理なのでリソースハンドルを使う)
	 * @param destPath 送信先のパス
	 * @return boolean 受信に成功した場合true
	 */ 
	public boolean get(URL url, String destPath) throws ProtocolException, ConnectException;

	/**
	 * 指定したパスのファイルの削除をリモートに対しリクエストする。
	 *
	 * @param url 論理パス
	 * @return boolean 削除に成功した場合true
	 */
	public boolean delete(URL url) throws ProtocolException, ConnectException;

	/**
	 * 指定したパスのフォルダの作成をリモートに対しリクエストする。<br>
	 *
	 * @param collectionURL 論理パス
	 * @return boolean 作成に成功した場合true
	 */
	public boolean create(URL collectionURL) throws ConnectException, ProtocolException;
                 
                 
	/**
	 * 名前を指定してコピーリクエストを行う。
	 *
	 * @param srcURL コピー元のURL
	 * @param destURL コピー先のURL
	 * 
	 * @return Reception コピーエラーのReceptionが戻る時もある。<br>
	 * Reception.isSuccessed()はコピーの成否を表す。
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public Reception copy2(URL srcURL, URL destURL) throws ProtocolException, ConnectException;

	/**
	 * 名前を指定して複数ファイルをコピーを行う。
	 *
	 * @param srcURL コピー元のURL
	 * @param destURL コピー先のURL
	 * @param urlList 複数ファイル情報のリスト
	 * 
	 * @return Reception コピーエラーのReceptionが戻る時もある。<br>
	 * Reception.isSuccessed()はコピーの成否を表す。
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public Reception copy2(URL srcURL, URL destURL, List urlList) throws ProtocolException, ConnectException;
	
	/**
	 * Moveリクエストを行う。
	 *
	 * @param srcUrl Move元のURL
	 * @param destUrl Move先のURL
	 * 
	 * @return Reception
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public Reception move2(URL srcUrl, URL destUrl) throws ConnectException, ProtocolException;
               
}
