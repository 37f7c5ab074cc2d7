/*
 * Builds one HTTP response and writes it through a ResponseStream. Status and header setters store
 * values in the inner ResponseHeader. The body setters also set Content-Length or chunked
 * Transfer-Encoding to match how that body will be sent. sendResponse should be the last call. It
 * adds Connection, Date and, where needed, a zero Content-Length, then writes the status line, all
 * headers and the body. A non-1.0 response is sent chunked when its Transfer-Encoding header says
 * chunked.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.pelvalix.swc.net.http.util.UtilDate;
import jp.co.pelvalix.swc.net.http.util.ZipCompresser;

/**
 * HTTPレスポンスを表すクラスです。
 * HTTP/1.0 HTTP/1.1 両プロトコルに対応するべく、
 * あえて動作としてはプロトコルごとの動作の差を吸収しプロトコルとしてはHTTP/1.1で動作します。
 */
public class ResponseImpl implements HttpResponse{
	public static final String CLASS_NAME = "ResponseImpl";

	/**
	 * Index 0 (HTTP/1.0) is what sendResponse compares against to drop Connection and disable
	 * chunking; index 1 is the default version.
	 */
	private static final String[] HTTP_VER = new String[]{"HTTP/1.0", "HTTP/1.1"};
	/**HTTPバージョン*/
	private String mHttpVersion;
	/**レスポンスコード（正常:200, 認証エラー:401, ファイル無い:404等）*/
	private int mResponseCode;
	/**レスポンスコードに対応したメッセージ（OK, Unauthorized 等）*/
	private String mResponseMessage;
	/**サーブレット書き込み用*/
	private String mAttachedParameter;
	/**サーブレット書き込み用*/
	private File mFile;
	/**ドキュメント用*/
	private AttachedDocument mAttachedDocument;
	/**HTTPヘッダ情報を格納するHashMap*/
	private ResponseHeader mResponseHeader;
	/**出力を担うクラス*/
	private ResponseStream mResponseStream;

	protected ResponseImpl(ResponseStream pResponse){
		// Every response is HTTP/1.1 until setHttpVersion changes it.
		mHttpVersion = HTTP_VER[1];
		mResponseHeader = new ResponseHeader();
		mResponseStream = pResponse;
	}

	/**
	 * レスポンス情報を設定します。
	 */
	public void setResponseStatus(int pResponseCode, String pResponseMessage){
		mResponseCode = pResponseCode;
		mResponseMessage = pResponseMessage;
	}

	/**
	 * レスポンスヘッダにサーバ名を設定します。
	 */
	protected void setServerName(String pServerName){
		mResponseHeader.putResponseHeader("Server",pServerName);
	}

	/**
	 * レスポンスヘッダにコンテントタイプを設定します。
	 */
	public void setContentType(String pContentType){
		mResponseHeader.putResponseHeader("Content-Type",pContentType);
	}

	/**
	 * レスポンスヘッダに最終更新日付を設定します。
	 */
	public void setLastModified(String pDate){
		mResponseHeader.putResponseHeader("Last-Modified", pDate);
	}

	/**
	 * レスポンスヘッダに最終更新日付を設定します。
	 */
	public void setLastModified(long pDate){
		mResponseHeader.putResponseHeader("Last-Modified", UtilDate.toGMTDate(pDate));
	}

	/**
	 * レスポンスヘッダにコンテント長を設定します。
	 */
	public void setContentLength(long pContentLength){
		mResponseHeader.putResponseHeader("Content-Length",pContentLength);
	}

	/**
	 * レスポンスヘッダに許可されるHTTPメソッドを設定します。
	 */
	public void setAllow(String[] pMethod){
		// Joins the names with ", ", so {"GET", "PUT"} gives "GET, PUT"; an empty array stores an
		// empty value.
		StringBuffer mtBuf = new StringBuffer();
		if( pMethod.length > 0)
			mtBuf.append(pMethod[0]);
		for(int i = 1; i < pMethod.length; i++)
			mtBuf.append(", ").append(pMethod[i]);
		mResponseHeader.putResponseHeader("Allow",mtBuf.toString());
	}

	/**
	 * レスポンスヘッダに使用できるHTTPメソッドを設定します。
	 */
	public void setPublic(String[] pMethod){
		// Same joining rule as setAllow, e.g. {"OPTIONS"} gives "OPTIONS".
		StringBuffer mtBuf = new StringBuffer();
		if( pMethod.length > 0)
			mtBuf.append(pMethod[0]);
		for(int i = 1; i < pMethod.length; i++)
			mtBuf.append(", ").append(pMethod[i]);
		mResponseHeader.putResponseHeader("Public",mtBuf.toString());
	}

	/**
	 * レスポンスヘッダHTTPバージョンを設定します。
	 *version HTTPバージョン
	 */
	protected void setHttpVersion(String pVer){
		mHttpVersion = pVer;
	}

	/**
	 * レスポンスヘッダにKeep-Alive情報を設定します。
	 */
	public void setKeepAlive(boolean pKeepAlive){
		// isKeepAlive and sendResponse read this header back, so the choice made here decides the
		// reported connection mode.
		if( pKeepAlive )
			mResponseHeader.putResponseHeader("Connection","Keep-Alive");
		else
			mResponseHeader.putResponseHeader("Connection","close");
	}

	/**
	 * レスポンスヘッダにDAVの対応状況を設定します。
	 * @param pDAV 対応DAVレベル
	 */
	public void setDAV(int pDAV){
		mResponseHeader.putResponseHeader("Dav",pDAV);
	}

	/**
	 * ファイルをHTTPボディ部にセットします。
	 */
	public void setAttachedDocument(File pFile, boolean pKeepAlive){
		// A null file is ignored. Without keep-alive only the headers are set: mFile stays null,
		// hasBody is false and no body bytes follow.
		if(pFile != null){
			setContentType(ContentType.getType(pFile));
			setLastModified(pFile.lastModified());
			setContentLength(pFile.length());
			if( pKeepAlive )
				mFile = pFile;
		}
	}

	/**
	 * ファイルをHTTPボディ部にセットします。
	 */
	public void setAttachedDocumentWithZip(File pFile, boolean pKeepAlive){
		// Last-Modified comes from pFile as passed; Content-Length is the archive's once a
		// directory is archived. Zip-Result holds the recursive file count of the original.
		if(pFile != null){
			setContentType(ContentType.getType(pFile));
			setLastModified(pFile.lastModified());
			setContentLength(pFile.length());
			if( pKeepAlive ){
				mFile = pFile;
				// The count is taken before archiving, from the directory or file as given; a
				// plain file counts as 0.
				isZipAction(String.valueOf(getTargetFolderListSize(0, mFile)));
				if(mFile.isDirectory()){
					ZipCompresser com = new ZipCompresser(mFile);
					try{
						mFile = com.archive();
						setContentLength(mFile.length());
					}catch(Exception e){
						// If archiving fails the body is dropped and the length is set to 0, so
						// the headers do not announce bytes that will never be sent.
						mFile = null;
						setContentLength(0);
					}
				}
			}
		}
	}

	/**
	 * Stringをそのまま送ります。
	 * Bodyは意味を持たず自由なのでHTTPの仕様とは無関係に動作します。
	 */
	public void setAttachedDocument(String pBody, boolean pKeepAlive){
		if(pBody != null){
			mAttachedParameter = pBody;
			// A keep-alive string body goes out chunked, so no length is computed.
			if(pKeepAlive)
				this.setChunked();
			else{
				int length = 0;
				try{
					// The length counts UTF-8 bytes because ResponseStream writes the string as
					// UTF-8; "aあ" is 2 characters but 4 bytes.
					length = mAttachedParameter.getBytes("UTF8").length;
				}catch(UnsupportedEncodingException uee){
					length = mAttachedParameter.getBytes().length;
				}
				// Clears any chunked encoding set by an earlier call, so only Content-Length
				// frames this body.
				mResponseHeader.removeResponseHeader("Transfer-Encoding");
				mResponseHeader.putResponseHeader("Content-Length", length);
			}
		}
	}

	/**
	 * ドキュメントをHTTPボディ部にセットします。
	 */
	public void setAttachedDocument(AttachedDocument pDoc){
		if(pDoc != null){
			mAttachedDocument = pDoc;
			// A document's size is not known in advance, so it is always sent chunked.
			setChunked();
		}
	}

	protected void setChunked(){
		// Content-Length is removed so the response never carries both framing headers at once.
		mResponseHeader.removeResponseHeader("Content-Length");
		mResponseHeader.putResponseHeader("Transfer-Encoding", "chunked");
	}

	/**
	 * エラーレスポンスを設定します。
	 */
	public void setError(RequestException pRqe){
		// The exception writes its own status and headers into this response.
		pRqe.setResponseHeader(this);
	}

	/**
	 * Connection: Keep-AliveもしくはClose
	 * @return Keep-Alive true， Close false
	 */
	public boolean isKeepAlive(){
		// An absent Connection header counts as false, e.g. before setKeepAlive or sendResponse
		// runs. Any value other than "close", in any case, counts as keep-alive.
		String keep = mResponseHeader.getHeader("Connection");
		if(	keep != null &&
			!keep.equalsIgnoreCase("close"))
			return true;
		return false;
	}

	/**
	 * WWW-ヘッダ（Basic認証）を設定します。
	 * WWW-Authenticate: Basic realm="実行サーバ名"
	 */
	public void setWWWAuthenticate(){
		StringBuffer buf = new StringBuffer();
		// setServerName must run first; otherwise the realm reads "null". A server named "dav"
		// gives Basic realm="dav".
		String server = mResponseHeader.getHeader("Server");
		buf.append("Basic realm=").append("\"").append(server).append("\"");
		mResponseHeader.putResponseHeader("WWW-Authenticate", buf.toString());
	}


	/**
	 * WWW-ヘッダを設定します。
	 * 例 WWW-Authenticate:Digest algorithm=MD5,
	 * qop="chap", realm="Winsock MD5 Auth", nonce="535d64c200000025"
	 */
	public void addWWWAuthenticate(String pParams){
		// Goes to the list store, so repeated challenges each become their own header line instead
		// of replacing one another.
		mResponseHeader.addResponseHeader("WWW-Authenticate", pParams);
	}

	/**
	 * レスポンスヘッダにLocationを設定します。
	 */
	public void setLocation(String pLocation){
		mResponseHeader.putResponseHeader("Location", pLocation);
	}

	/**
	 * HTTPレスポンスを発行します。
	 * HTTP/1.1の場合かつ、Keep-Alive接続の場合はConnection情報が無ければ設定します。
	 */
	public void sendResponse() throws IOException{
		// HTTP/1.0 responses carry no Connection header at all. Other versions default to
		// Keep-Alive when none was set.
		if( mHttpVersion.equals(HTTP_VER[0])){
			mResponseHeader.removeResponseHeader("Connection");
		}else{
			String conn = mResponseHeader.getHeader("Connection");
			conn = mResponseHeader.getHeader("Connection");
			if( conn == null )
				mResponseHeader.putResponseHeader("Connection","Keep-Alive");
		}

		// Date is stamped at send time, so it reflects the moment of writing, not the moment the
		// response was built.
		mResponseHeader.putResponseHeader("Date", UtilDate.toGMTDate(System.currentTimeMillis()));
		mResponseHeader.putResponseHeader("MS-Author-Via", "DAV");
		// A final response without a body says so, or a keep-alive client waits for one.
		if( mResponseCode >= 200 && !this.hasBody() && mResponseHeader.getHeader("Content-Length") == null )
			mResponseHeader.putResponseHeader("Content-Length", 0);

		try{
			// ヘッダ情報のオーガナイズ
			mResponseStream.writeHeader(this.getStatusLine());
			// Map headers come first, in HashMap order, then list headers in the order they were
			// added.
			List list = mResponseHeader.getResponseHeaderList();
			synchronized(list){
				for( int i = 0; i < list.size(); i++){
					String str = (String)list.get(i);
					mResponseStream.writeHeader(str);
				}
			}
			// The empty line ends the header block. The body, if any, follows directly.
			mResponseStream.setEndHeader();

			// ボディ情報のオーガナイズ
			if( this.hasBody() ){
				boolean isChunked = false;

				// HTTP/1.0 ではチャンク形式を使わない
				if(!mHttpVersion.equals(HTTP_VER[0])){
					String chunked = mResponseHeader.getHeader("Transfer-Encoding");
					if( chunked != null && chunked.equalsIgnoreCase("chunked"))
						isChunked = true;
				}
				mResponseStream.startAttachedDocument(isChunked);
				// When several bodies are set, the file wins, then the document, then the string.
				if( mFile != null )
					mResponseStream.writeAttachedFile(mFile);
				else if( mAttachedDocument != null )
					mResponseStream.writeAttachedDocument(mAttachedDocument);
				else if( mAttachedParameter != null )
					mResponseStream.writeAttachedDocument(mAttachedParameter);
				mResponseStream.setEndBody();
			}
		}finally{
			// Flushing in finally pushes out whatever was written even when writing threw. A flush
			// error is dropped so the earlier exception propagates.
			if(mResponseStream != null){
				try{
					mResponseStream.flush();
				}catch(IOException ie){
					// ignore..
				}
			}
		}
	}

	/**
	 * HTTPボディ部を持っているかどうか
	 */
	protected boolean hasBody(){
		return mAttachedParameter != null || mFile != null || mAttachedDocument != null;
	}

	/**
	 * HTTPステータスラインを返します。
	 */
	public String getStatusLine(){
		StringBuffer buf = new StringBuffer();
		// E.g. version "HTTP/1.1", code 404 and message "Not Found" give "HTTP/1.1 404 Not Found";
		// a null message appears as "null".
		buf.append(mHttpVersion).append(" ").append(mResponseCode).append(" ");
		buf.append(mResponseMessage);
		return buf.toString();
	}

	/**
	 * レスポンスコードを取得します。
	 */
    public int getResponseCode(){
    	return mResponseCode;
    }

    /**
     * レスポンスメッセージを取得します。
     */
    public String getResponseMessage(){
    	return mResponseMessage;
    }

    /**
     * ヘッダ情報をデバッグする文字列に変換します。
     * @return ヘッダ情報のログメッセージ
     */
    @Override
    public String toString(){
    	// Returns the stream's record of what has been written, so it is empty before
    	// sendResponse.
    	return mResponseStream.toString();
    }

    /**
     * Zip圧縮対象のファイル数をレスポンスヘッダに設定します。
     */
    public void isZipAction(String pNum){
    	mResponseHeader.putResponseHeader("Zip-Result",pNum);
    }

	/**
	 * 対象フォルダ直下のListベースでの対象サイズを取得します。
	 * @param int aCount 初期値
	 * @param File aFile 対象となるFisLdRootPt
	 * @return int カウント数
	 */
	private int getTargetFolderListSize(int aCount, File aFile){

		// listFiles returns null for a non-directory, which adds nothing. A folder holding a.txt
		// and sub/ with b.txt and c.txt gives 3, because directories themselves are not counted.
		File[] fs = aFile.listFiles();
		// ディレクトリでない場合は数えない
		if(fs == null)
			return aCount;

		for(int i=0; i<fs.length; i++){
			File f = fs[i];
			if(f.isDirectory())
				aCount = getTargetFolderListSize(aCount, f);
			else
				aCount++;
		}
		return aCount;
	}

    /**
     * HTTPヘッダ情報を保持するクラスです。
     */
	class ResponseHeader{
		/**HTTPヘッダの連想配列*/
		private Map mHeader;
		/**BasicAuthentication、SetCookie等が格納されるリスト*/
		private List mHeaderList;

		/**
		 * コンストラクタ
		 */
		private ResponseHeader(){
			mHeader = new HashMap();
			mHeaderList = new ArrayList();
		}

		/**
		 * 特定のヘッダにヘッダ情報を追加します。
		 * WWW-Authenticate:やSet-Cookie:
		 * などは一つのヘッダに複数の値が格納されうるため特別な処理が必要になります。
		 */
		private void addResponseHeader(String pKey, String pValue){
			if((pKey == null) || (pValue == null))
				return;
			mHeaderList.add(this.createHeader(pKey,pValue));
		}

		/**
		 * レスポンスヘッダを削除します。
		 */
		private void removeResponseHeader(String pKey){
			// Removes the exact key from the map. In the list it removes any line whose text
			// contains the key anywhere.
			mHeader.remove(pKey);
			for(Iterator ite = mHeaderList.iterator(); ite.hasNext(); ){
				String str = (String)ite.next();
				if(str.indexOf(pKey) != -1)
					ite.remove();
			}
		}
		/**
		 * レスポンスヘッダを加えます。
		 */
		private void putResponseHeader(String pKey, String pValue){
			// A null key or value is ignored, so an earlier value for that header stays in place.
			if((pKey == null) || (pValue == null))
				return;
			mHeader.put(pKey,pValue);
		}

		/**
		 * レスポンスヘッダを加えます。
		 */
		private void putResponseHeader(String pKey, long pValue){
			this.putResponseHeader(pKey,String.valueOf(pValue));
		}

		/**
		 * HTTPヘッダ全体を取り出します。
		 * HashMapの持っている値からヘッダを生成し、
		 * mHeaderListと合わせて結果を返します。
		 */
		private List getResponseHeaderList(){
			List list = new ArrayList();
			synchronized(mHeader){
				// Iterating over a copied key list keeps later map changes from disturbing the
				// loop.
				List key = new ArrayList(mHeader.keySet());	//keySetが追加されるかもしれないので避難
				for(int i = 0; i < key.size(); i++){
					String header = (String)key.get(i);
					String value = (String)mHeader.get(header);
					list.add(this.createHeader(header,value));
				}
			}
			list.addAll(mHeaderList);
			return list;
		}

		/**
		 * HTTPヘッダの値を取得します。
		 */
		private String getHeader(String pHeader){
			return (String)mHeader.get(pHeader);
		}

		/**
		 * ヘッダ情報を生成します。
		 */
		private final String createHeader(String pHeader, String pValue){
			StringBuffer buf = new StringBuffer();
			// Produces "Name: value" with no line ending; ResponseStream.writeHeader appends CRLF.
			buf.append(pHeader).append(": ").append(pValue);
			return buf.toString();
		}
	}
}
