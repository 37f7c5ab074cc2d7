/*
 * Represents one client request: it parses the status line, starts header parsing, creates the
 * body reader on demand, and derives the target file, query and user from them.
 * receiveRequestHeader() must run first; it reads the status line and then hands the stream to the
 * header thread. Body creation joins that thread before choosing chunked or Content-Length
 * handling. getUser() decodes Basic credentials, logs in against the configured user file, then
 * applies virtual-folder read and write rights; the file, user and body are cached once obtained.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import jp.co.pelvalix.swc.net.http.util.Base64Decoder;
import jp.co.pelvalix.swc.net.http.util.ChunkedInputStream;

/**
 * HttpRequest（クライアントリクエスト）の定義されたインターフェースの継承クラスです。
 * リクエスト情報を解析するクラスです。
 *
 */
public class RequestImpl implements HttpRequest {
	
	/** ステータスライン */
	private StatusLine mStatusLine;

	/** リクエストINFO */
	private RequestHeaderImpl mRequestHeaderImpl;

	/** リクエストデータ */
	private RequestBody mRequestBody;
	
	/** 対象のファイルオブジェクト */
	private File mRequestFile;
	
	/** リクエスト情報を受け取るストリーム */
	private RequestStream mRequestStream;
	
	/** ユーザーオブジェクト */
	private User mUser;
	
	/** サーバーオブジェクト */
	private Server mServer;
	
	
	/**
	 * コンストラクタ
	 * @param reqStream ソケットのクライアントからのリクエスト情報
	 */
	public RequestImpl(RequestStream reqStream, Server facade) {
		mRequestStream = reqStream;
		mServer = facade;
	}
	
	
	/**
	 * ステータスラインなどのリクエングヘッダを解析抽出します
	 * @throws IOException
	 */
	public void receiveRequestHeader() throws IOException {
			// The status line is read first because the header thread starts reading the same
			// stream right after it.
			mStatusLine = new StatusLine(mRequestStream.readLine());
			mRequestHeaderImpl = new RequestHeaderImpl(mRequestStream, mServer.getURLTransfer());
	}
	
	
	/**
	 * リクエストBody部のデータストリームを作成します。
	 */
	public void receiveRequestBody() throws IOException {
		//リクエストヘッダを解析し、適切なRequestBodyクラスを作成
		try {
			// All headers must be parsed before the body is read, both to see Transfer-Encoding
			// and Content-Length and so the body does not read from the stream while the header
			// thread still does.
			mRequestHeaderImpl.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		//.. chunked対応
		String encode = mRequestHeaderImpl.getTransferEncoding();
		if (encode != null && encode.equalsIgnoreCase("chunked")) {
			ChunkedInputStream cis = new ChunkedInputStream(mRequestStream);
			// The chunk size is passed as the body length.
			mRequestBody = new RequestBody(new BufferedInputStream(cis), cis.chunkSize());
		} else {
			// A request with neither Content-Length nor chunked encoding has no body.
			long length = Math.max(mRequestHeaderImpl.getContentLength(), 0);
			// getContentLength() returns -1 when the header is absent; clamped to 0, this makes
			// the body empty from the start.
			mRequestBody =
				new RequestBody(new BufferedInputStream(mRequestStream), length);			
		}
	}

	/**
	 * リクエスト先のメソッド名を返します
	 * @return メソッド名
	 */
	public String getMethod() {
		return mStatusLine.method;
	}
	
	/**
	 * リクエストURI(ステータスラインのURI部)
	 * @return リクエストURI
	 */
	public String getURI() {
		return mStatusLine.uri;
	}
	
	/**
	 * リクエストバージョン情報を取得します
	 * @return リクエストバージョン情報
	 */
	public String getVersion() {
		return mStatusLine.version;
	}
	
	public String getStatusLine() {
		return mStatusLine.toString();
	}

	/**
	 * リクエストのクエリ文字列をパース・デコードを行い、結果を返します
	 * @return 成功したときはPropertiesオブジェクトを返します
	 */
	public Properties getQuery() {
		Properties query = new Properties();
		try {
			// The raw query from the status line is split and decoded pair by pair, and is parsed
			// fresh on each call; an exception returns the pairs parsed so far.
			String str = mStatusLine.query;
			if (str == null) {
				return query;
			}
			
			StringTokenizer st = new StringTokenizer(str, "&");
			while (st.hasMoreTokens()) {
				str = st.nextToken();
				if (str.startsWith("amp;")) {
					//特殊文字の一部
					str = str.substring(4, str.length());
				}
				int idx = -1;
				if ((idx = str.indexOf("=")) > 0) {
					query.put(URLTransfer.decode(str.substring(0, idx)), URLTransfer.decode(str.substring(idx+1, str.length())));
				}
			}
		} catch (Exception e) {}
		return query;
	}
	
	

	/**
	 * リクエストURIから実ファイルのFileオブジェクトを返します
	 * @return 実ファイル
	 */
	public File getRequestFile() {
		if (mRequestFile == null) {
			try {
				// A successful lookup is cached; on failure null is returned and the lookup is
				// tried again on the next call.
				mRequestFile = mServer.getURLTransfer().getRequestFile(getURI());
			} catch (IOException e) {
				e.printStackTrace();
				return mRequestFile;
			}
		}
		return mRequestFile;
	}
	
	
	/**
	 * リクエストユーザオブジェクトを取得します
	 */
	public User getUser() {
		if (mUser != null) {
			return mUser;
		}
		
		//ユーザ生成
		try {
			// A failure returns a fresh default User that is not cached.
			mUser = createUser();
		} catch (IOException e) {
			return new User();
		}
		
		//仮想フォルダ情報からユーザの権限を上書き
		VfConfig vfc = mServer.getURLTransfer().getVfConfig(getURI());		
		// Virtual-folder settings override read and write rights according to the user's level.
		if (vfc != null) {
			mUser.setRead(vfc.canRead(mUser.getUserLevel()));
			mUser.setWrite(vfc.canWrite(mUser.getUserLevel()));
		}	
		
		return mUser;
	}
	
	
	/**
	 * リクエストヘッダオブジェクトを取得します
	 */
	public RequestHeader getRequestHeader() {
		try {
			// Joining here means callers always get fully parsed headers.
			mRequestHeaderImpl.join();
		} catch (InterruptedException e) {
		}
		return mRequestHeaderImpl;	
	}
	
	/**
	 * リクエストBBodyデータを取得します
	 * @return RequestBodyオブジェクト
	 */
	public RequestBody getRequestBody() {
		
		//.. 初回のみパース
		if (mRequestBody == null) {
			try {
				// The body is created on first use; if that fails, null is returned and creation
				// is tried again on the next call.
				receiveRequestBody();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return mRequestBody;	
	}
	
	
	/**
	 * ステータスラインとリクエストヘッダの文字列を返します。
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		
		str.append(mStatusLine).append("\n");
		String[] line = mRequestHeaderImpl.getRequestHeaders();
		for (int i=0; i<line.length; i++) {
			str.append(line[i]).append("\n");
		}	
		return str.toString();
	}
	
	
	
	
	/**
	 * ステータスラインのメソッド情報(GET, POST,...)とリクエストURIを保持します。
	 */
	class StatusLine {
		
		/** メソッド情報 */
		private final String method;
		
		/** 元のURL（ログ用） */
		private final String org_uri;
		
		/** リクエストURI */
		private final String uri;

		/** バージョン */
		private final String version;
		
		/** クエリー */
		private String query;
		
		/**
		 * コンストラクタです
		 * @param str リクエスト文字列の１行目（＝Statusline）
		 * @throws StringIndexOutOfBoundsException　StatusLineの解析に失敗
		 */
		private StatusLine(String str) throws StringIndexOutOfBoundsException {
			//メソッド名を取得（GET, POST,ETC）
			int idx = str.indexOf(" ");
			// For "GET /a%20b?x=1 HTTP/1.1" the method is GET, org_uri is "/a b?x=1", uri is "/a
			// b", query is the raw "x=1", and version is "HTTP/1.1". A line without spaces throws
			// StringIndexOutOfBoundsException.
			method = str.substring(0, idx);
			str = str.substring(idx+1, str.length());
			
			//リクエストファイルURLパスを取得
			idx = str.indexOf(" ");
			String org_str = str.substring(0, idx);
			// Two adjacent spaces leave an empty path, which is treated as "/".
			if (org_str.length() == 0) {
				uri = "/";
				org_uri = "/";
			} else {
				org_uri = URLTransfer.decode(org_str);
				
				int queryIdx = -1;
				// A '?' at index 0 is not taken as the start of a query.
				if ((queryIdx = org_str.indexOf("?")) > 0) {
					uri = URLTransfer.decode(org_str.substring(0, queryIdx));
					query = org_str.substring(queryIdx+1);
				} else {
					uri = org_uri;
				}
			}
			
			//VERSIONを取得
			version = str.substring(idx+1, str.length());	
		}	
		
		
		/**
		 * ステータスラインの文字列を取得します
		 * @return　ステータスライン文字列
		 */
		public String toString() {
			// Uses the decoded original URI, query included.
			return new StringBuffer(method).append(" ").append(org_uri).append(" ").append(version).toString();
		}
	}
	
	
	/**
	 * ユーザー作成処理
	 * @return リクエストのユーザー
	 * @throws IOException
	 */
	protected User createUser() throws IOException {
		User user = new User();
		
		//認証文字列を取得する
		String auth = getRequestHeader().getAuthorization();

		if (auth != null) { //Authchation:が存在すれば、つまりbasic認証の有無	
	        //認証タイプを識別
	    	String authType = "";
	    	StringTokenizer tokenizer = new StringTokenizer(auth, " ");
	    	// Only the Basic scheme is decoded; any other scheme leaves the user name and password
	    	// empty.
	    	if (tokenizer.nextToken().equalsIgnoreCase("Basic") == true) {
	    		// Basic認証（BASE64）
	    		authType = new Base64Decoder(tokenizer.nextToken()).decode();
			}
	    	
	     	//認証用データからユーザ、パスワードを解析・取得
	    	tokenizer = new StringTokenizer(authType, ":");
	    	String username = "";
	    	String password = "";
	    	if (tokenizer.hasMoreTokens()) {
	        	username = tokenizer.nextToken();
	        }
	        if (tokenizer.hasMoreTokens()) {
	            // nextToken("") returns the rest of the string including the leading ':', so
	            // "user:pa:ss" gives the password "pa:ss".
	            password = tokenizer.nextToken("").substring(1);
	        }
	        
	        // ユーザレベル情報を作成する
		    // Basic認証によるログイン
			Config config = mServer.getConfig();
			// Login is tried only when Basic authentication is enabled; a successful login sets
			// the level and the login flag, and otherwise the default User is returned.
			if (config.isAvailableBasicAuthentication()) {
				LoginUser loginUser = new LoginUser(config.getUserFile());
				UserLevel level = null;
	
				if ((level = loginUser.login(username, password)) != null) {
					user.setUserLevel(level);
					user.setLogin(true);
				}
			}
	    }
	
		return user;
	}
}
