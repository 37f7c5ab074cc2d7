/*
 * Parses request header lines on a background thread started by the constructor, storing each as a
 * Head keyed by its lowercase name in an insertion-ordered map, and answers typed queries from
 * that map. join() waits for the reader; getRequestHeaders() calls it, but the single-header
 * getters read the map without waiting, so callers join first. Each Head keeps the trimmed raw
 * value and a comma-split array, and most getters use the first split element. The Connection and
 * Transfer-Encoding results are cached in fields.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * HttpRequestのRequestHeaderのメソッドの定義されたインターフェースの継承クラス
 *
 */
class RequestHeaderImpl implements RequestHeader {
	
	/**
	 * リクエスト文字列を受け取るストリーム
	 */
	private RequestStream mRequestStream;
	
	/**
	 * リクエスト情報を保持するMap
	 */
	private Map mHeaderInfo;
	
	/**
	 * コネクション維持情報
	 */
	private Boolean mConnection;
	
	/**
	 * トランスファーエンコーディング情報
	 */
	private String mTransferEncoding;
	
	/** URLTransferオブジェクト */
	private URLTransfer mTransfer;
	
	
	/**
	 * コンストラクタ
	 * @param reqStream リクエスト文字列を受け取るストリーム
	 * @throws IOException
	 */
	public RequestHeaderImpl(RequestStream reqStream, URLTransfer transfer) throws IOException {
		mRequestStream = reqStream;
		mTransfer = transfer;
		// Creating HeaderInfo starts the reader thread immediately, so the stream must already be
		// positioned just past the status line.
		mHeaderInfo = new HeaderInfo();
	}
	
	
	/** ヘッダ解析の完了を待つ */
	protected void join() throws InterruptedException {
		((HeaderInfo)mHeaderInfo).join();
	}
	
	
	/**
	 * リクエストヘッダのConnection情報
	 */
	public boolean getConnection() {
		// The result is cached. A missing header gives true; otherwise the answer is true only
		// when the first comma value equals "Keep-Alive" ignoring case, so "Upgrade, Keep-Alive"
		// gives false.
		if (mConnection == null) {
			Head head = (Head)mHeaderInfo.get("connection");
			if (head != null) {
				String conn = head.getValue(0);
				if (conn != null && conn.equalsIgnoreCase("Keep-Alive")) {
					mConnection = new Boolean(true);
				} else {
					mConnection = new Boolean(false);
				}
			} else {
				mConnection = new Boolean(true);
			}
		}
		return mConnection.booleanValue();
	}
	
	
	/**
	 * リクエストヘッダのTransferEncode情報
	 */
	public String getTransferEncoding() {
		// Only a non-null value is cached, so an absent header is looked up again on every call.
		if (mTransferEncoding == null) {
			Head head = (Head)mHeaderInfo.get("transfer-encoding");
			String conn = null;
			if (head != null && (conn = head.getValue(0)) != null) {
				mTransferEncoding = conn;
			}
		}
		return mTransferEncoding;
	}
	
	
	/**
	 * リクエストヘッダの認証の情報を返す。
	 */
	public String getAuthorization() {
		Head head = (Head)mHeaderInfo.get("authorization");
		if (head != null) {
			return head.getValue(0);
		}
		return null;
	}


	/**
	 * リクエストヘッダのDepth情報を返す。<br>
	 */
	public int getDepth() {
		// A missing header or "infinity" gives -1, which PropfindDocument treats as unlimited; "1"
		// gives 1, and a non-numeric value throws NumberFormatException.
		Head head = (Head)mHeaderInfo.get("depth");
		if (head == null) {
			return -1;
		}
		String depth = head.getValue(0);
		if (depth == null || depth.equals("infinity")) {
			return -1;
		} else {
			return Integer.parseInt(depth);
		}
	}
	
	
	/**
	 * リクエストヘッダのDestination情報を返す。<br>
	 * @return Destination
	 * @exception MalformedURLException URLパスの指定が正しくない場合
	 */
	public URL getDestination() throws MalformedURLException {
		Head head = (Head)mHeaderInfo.get("destination");
		if (head == null) {
			return null;
		}
		String urlPath = head.getValue(0);
		// The value is URL-decoded before the URL object is built.
		return new URL(URLTransfer.decode(urlPath));
	}
	
	/**
	 * リクエストヘッダのDestination情報を返す。<br>
	 * @return Destination
	 * @exception MalformedURLException URLパスの指定が正しくない場合
	 */
	public URL getDestination(boolean decoded) throws MalformedURLException {
		Head head = (Head)mHeaderInfo.get("destination");
		if (head != null) {
			String urlPath = head.getValue(0);
			return (decoded) ? new URL(URLTransfer.decode(urlPath)) : new URL(urlPath);
		}
		return null;
	}
	
	/**
	 * リクエストヘッダのDestination情報を返す。
	 *  
	 * @return Destination ファイル (取得できない場合はnull)
	 */
	public File getDestinationFile() {
		try {
			// A malformed URL or a failing file lookup yields null instead of an exception.
			return mTransfer.getRequestFile(getDestination());
		} catch (MalformedURLException mue) {
			return null;
		} catch (IOException ioe) {
			return null;
		}
	}
	
	/**
	 * リクエストヘッダのExpect情報を返す。<br>
	 */
	public String getExpect() {
		Head head = (Head)mHeaderInfo.get("expect");
		if (head != null) {
			return head.getValue(0);
		} else {
			return null;
		}
	}
	
	
	/**
	 * リクエストヘッダのFrom情報を返す。<br>
	 */
	public String getFrom() {
		Head head = (Head)mHeaderInfo.get("from");
		if (head != null) {
			return head.getValue(0);
		} else {
			return null;
		}
	}
	
	
	/**
	 * リクエストヘッダのHost情報を返す。<br>
	 */
	public String getHost() {
		Head head = (Head)mHeaderInfo.get("host");
		if (head != null) {
			return head.getValue(0);
		} else {
			return null;
		}
	}
	
	/**
	 * リクエストヘッダの If-Modified-Since情報を返します<br>
	 * @return If-Modified-Since
	 */
	public String getIfModifiedSince() {
		Head header = (Head)mHeaderInfo.get("if-modified-since");
		if (header != null) {
			// The unsplit value is used because an HTTP date contains a comma after the weekday,
			// and splitting would cut it in two.
			return header.getValue();
		} else {
			return null;
		}
	}
	
	
	/**
	 * リクエストヘッダのUser-Agent情報を返す。<br>
	 */
	public String getUserAgent() {
		Head head = (Head)mHeaderInfo.get("user-agent");
		if (head != null) {
			return head.getValue(0);
		} else {
			return null;
		}
	}
	
	
	/**
	 * リクエストヘッダのOverwrite情報を返す。<br>
	 */
	public boolean getOverwrite() {
		Head head = (Head)mHeaderInfo.get("overwrite");
		if (head != null) {
			// Only "T", ignoring case, means true; any other value is false, and a missing header
			// means true.
			return head.getValue(0).equalsIgnoreCase("T");
		} else {
			return true;
		}
	}
	
	
	/**
	 * リクエストヘッダのコンテントサイズを取得します。
	 * @return -1:NotFound・不正な値 - (RequestBodyのバイトサイズ)
	 */
	public long getContentLength() {
			
		// Content-Length ヘッダを捜す
		Head head = (Head)mHeaderInfo.get("content-length");
		if (head != null) {
			// The unsplit value is parsed; a missing or non-numeric header gives -1.
			String length = head.getValue();
			if (length != null) {
				try {
					return Long.parseLong(length);
				} catch (NumberFormatException nfe) {
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * リクエストヘッダの文字列を取得します。
	 * @return ヘッダの文字列配列
	 */
	protected String[] getRequestHeaders() {
		try {
			// Waiting for the reader ensures every line is in the map; if interrupted, whatever
			// has been stored so far is used.
			join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// HashMap
		List headkey = new ArrayList();
		// LinkedHashMap keeps arrival order; a repeated name replaces the Head but keeps the first
		// one's position.
		headkey.addAll(mHeaderInfo.keySet());
		String[] requestLines = new String[headkey.size()];
		for (int i=0; i<headkey.size(); i++) {
			String key = ((String)headkey.get(i));
			Head head = (Head)mHeaderInfo.get(key);
			// Lines are rebuilt from the split values, so "Accept:a ,b" comes out as "accept: a,
			// b".
			requestLines[i] = head.toString();
		}
		
		return requestLines;
	}
	
	/**
	 * リクエストヘッダのリクエスト文字列を取得します
	 * @return　リクエストヘッダの文字列
	 */
	public String getRequestString() {
		StringBuffer str = new StringBuffer();
		String[] line = getRequestHeaders();
		for (int i=0; i<line.length; i++) {
			str.append(line[i]).append("\n");
		}
		return new String(str);
	}
	
	/**
	 * 指定したキーに相当するリクエストヘッダのヘッダ値を取得します。
	 * @param key
	 * @return 未定義の場合null
	 */
	public Header getHeader(String key) {
		try {
			// Keys are stored in lowercase, which makes lookup case-insensitive; a null key yields
			// null.
			return (Head)mHeaderInfo.get(key.toLowerCase());
		} catch (NullPointerException npe) {
		}
		return null;
	}
	
	
	/**
	 * リクエストヘッダのKeyとValueをまとめたクラス
	 */
	class Head implements Header {
		
		/**
		 * リクエストヘッダのHeadKey
		 */
		private final String headkey;
		
		
		/**
		 * リクエストヘッダの配列型Value
		 */
		private final String[] values;
		
		
		/** リクエストヘッダのValue（カンマで分割しない値） */
		private final String value;
		
		
		/**
		 * コンストラクター
		 * @param str リクエストヘッダのKey + Valueの文字列
		 */
		private Head(String str) {
			int idx;
			if ((idx = str.indexOf(":")) != -1) {
				// The name is lowercased but not trimmed, and the value is trimmed, so "Depth: 1"
				// gives key "depth" and value "1".
				headkey = str.substring(0, idx).toLowerCase();	
				value = str.substring(idx+1, str.length()).trim();
				
				// StringTokenizer skips empty tokens, so "a,,b" gives two values, and an empty
				// value gives none.
				StringTokenizer scan = new StringTokenizer(str.substring(idx+1, str.length()), ",");
				int tokens = scan.countTokens();
				values = new String[tokens];
				for (int i=0; i<tokens; i++) {
					values[i] = scan.nextToken().trim();
				}
			} else {
				// A line without a colon becomes a key with no values.
				headkey = str;
				values = null;
				value = null;
			}
		}
		
		
		/**
		 * リクエストヘッダの種類を取得します
		 * @return リクエストヘッダのKey値
		 */
		public String getKey() {
			return headkey;
		}
		
		
		/** カンマで分割しない値を取得する */
		public String getValue() {
			return value;
		}
		
		
		/**
		 * リクエストヘッダの値を取得します。
		 * @return リクエストヘッダの値
		 */
		public String[] getValues() {
			return values;
		}
		
		/** 指定されたindexの値を取得する */
		public String getValue(int index) {
			// An index past the end returns null, so getValue(0) on an empty header is null.
			if (values != null && index < values.length) {
				return values[index];
			} else {
				return null;
			}
		}
		
		public String toString() {
			StringBuffer buffer = new StringBuffer(headkey);
			// With no values only the key is printed, without a colon.
			if (values != null && values.length > 0) {
				buffer.append(":").append(" ").append(values[0]);
				for (int i=1; i<values.length; i++) {
					buffer.append(",").append(" ").append(values[i]);
				}
			}
			return buffer.toString();
		}
		
		/**
		 * 実際の値のサイズを取得します
		 * @return 0 - n
		 */
		public int getValueSize() {
			return (values != null) ? values.length : 0;
		}
	}
	
	
	/**
	 * リクエストヘッダの情報を保持し、ヘッダ読み取りスレッドを起動するMap
	 */
	class HeaderInfo extends LinkedHashMap {
	
		/** リクエスト情報の読み込み */
		private HeaderReader mRead;
		
		boolean success = false;
		
		
		/**
		 * コンストラクタ（ヘッダ解析スレッドの起動）
		 */
		private HeaderInfo() throws IOException {
			mRead = new HeaderReader();
			// The thread fills this map concurrently with the caller, which is why readers join()
			// first.
			mRead.start();
		}
		
		/** ヘッダー読み込み完了待ち */
		private void join() throws InterruptedException {
			mRead.join();
		}
		
		/** ヘッダー読み取りスレッド */
		class HeaderReader extends Thread {
			public void run() {
				String readStr = null;
				while (true) {
					try {
						while (true) {
							readStr = mRequestStream.readLine();
							// A blank line ends the header block and null means the stream ended;
							// either one stops the reader.
							if (readStr == null || readStr.length() == 0) {
								return;
							}
							Head head = new Head(readStr);
							// Stored in this map itself; a later line with the same name replaces
							// the earlier Head.
							put(head.getKey(), head);
						}
					} catch (NullPointerException e) {
						// ストリームが未設定の場合は読み込み失敗とする
						success = false;
					} catch (Exception e) {
						// Any exception ends reading; headers already stored stay available.
						success = false;
					}
					return;
				}
			}
		}
	}
}
