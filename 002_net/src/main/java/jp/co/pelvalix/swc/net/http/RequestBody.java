/*
 * Reads a request body incrementally from a wrapped stream and counts the bytes consumed to decide
 * where it ends. With a positive length the body ends when that many bytes have arrived; length 0
 * is empty from the start; a negative length ends at the stream's own end. readBody() drains
 * whatever remains into an in-memory buffer, and getParameter/getQuery parse that buffer as
 * form-encoded pairs cached in a Properties. Bytes already taken through read() are not in that
 * buffer.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * リクエストのBodyを扱うクラスです。データを効率的に処理するために
 * このクラスのメソッドを直接利用するのではなく、HttpRequestクラスのgetRequestBody()メソッドで取得すること
 * ができるRequestBodyクラスのread()メソッドの利用を推奨します。
 * ただし、単純データよりもMultiPartデータなど頻繁にPostデータが送信されることが想定されるHTTP通信において
 * データをメモリ上に保持してしまうことはより致命的な障害を引き起こすものになるため、このクラスでは基本的に
 * データを保持しないで処理ができるようになっています。ですので入力ストリームからデータをランダムにアクセス
 * できるわけではないので注意が必要です。
 * 
 *
 */
public class RequestBody {
	
	/** 		
	 * リクエスト情報を受け取るストリーム（チャンクなど正規にラップされたもの）
	 */
	private BufferedInputStream mStream;
	
	/**
	 * リクエストボディのサイズ
	 */
	private long mLength;
	
	/**
	 * すべての受け取りが終了したフラグ
	 */
	private boolean mEOF;
	
	/**
	 * サーバプロセスが現在まで受信したリクエストBodyのデータサイズ
	 */
	private long mRedSize = 0;
	
	/** ByteArrayOutputStream：readBody()のByteArrayOutputStream */
	private ByteArrayOutputStream mByteOutputStream = new ByteArrayOutputStream();
	
	/** Properties：getQuery()用のProperties */
	private Properties mQuery;
	
	/**
	 * コンストラクタです。RequestBodyクラスは通常ユーザが作成することはありません。
	 * 
	 * @param inStream body部を表す入力ストリームです。ChunkedInputStream、GZipInputStream
	 * これらのフィルター後のストリームを指定してください。
	 */
	public RequestBody(BufferedInputStream inStream) {
		// -1 marks the length as unknown, so the end is detected only when the stream returns -1.
		this(inStream, -1);
	}
	
	/**
	 * コンストラクタです。RequestBodyクラスは通常ユーザが作成することはありません。
	 * 
	 * @param inStream body部を表す入力ストリームです。ChunkedInputStreamクラスを
	 * 使用する場合には取得したchukSize()の値をサイズに指定してください。
	 * @param size RequestBodyのサイズ。ChunkedInputStreamでこのクラスを生成する場合に
	 * は必要となるパラメータです
	 */
	public RequestBody(BufferedInputStream inStream, long size) {
		mStream = inStream;
		mLength = size;
		
		// A zero-length body is finished at once, so read() returns -1 without touching the
		// stream.
		if (mLength == 0) {
			mEOF = true;
		}
	}

	/**
	 * リクエストのBody部からデータを読み取るメソッドです
	 * @param buff 読み込んだバイトを格納するバッファーを示します
	 * @param offsetOfBuff 読み込むデータの格納の開始オフセットを表します
	 * @param numberOfBytesToRead 読み込むバイトの最大数です
	 * @return バッファに読み込まれた合計バイト数です（バイト数は最大でnumberOfBytesToRead数になります）。
	 * 終端に達している場合は−１がかえります。
	 * @throws IOException 入出力処理処理上発生する例外です
	 */
	public int read(byte[] buff, int offsetOfBuff, int numberOfBytesToRead) throws IOException {
		if (mEOF) {
			return -1;
		}
		
		// The stream returns -1 at its end and 0 only when numberOfBytesToRead is 0; only positive
		// counts are added.
		int read = mStream.read(buff, offsetOfBuff, numberOfBytesToRead);
		if (read > 0) {
			mRedSize += read;
		}
		
		// 終端をどう判断するか・・・
		if (mLength > 0) {
			// サイズが分かっている場合は受信済みサイズで判断する
			if (mRedSize >= mLength) {
				// With a length of 100 and reads of 60 then 40, mRedSize reaches 100, EOF is set,
				// and the next call returns -1.
				mEOF = true;
			} else if (read < 0) {
				// The stream ended before the declared length arrived, so a truncated upload
				// surfaces as an IOException.
				throw new IOException("The transmitted file size is smaller than specification size. It may have been canceled on the way.");
			}	
		} else {
			// Unknown length: the body ends only when the stream itself returns -1.
			mEOF = (read < 0);
		}
		
		return read;
	}

	/**
	 * リクエスト文字列からBody部の文字列を取得します。プロトコル上Bodyの文字コードは実装
	 * 依存となりますのでこのメソッドで取得できる文字列はdefaultの文字コードに依存します。
	 * @return　リクエストBodyの文字列
	 */
	public String getParameter() {
		// ByteArrayOutputStream.toString() decodes with the platform default charset.
		return readBody().toString();
	}
	
	/**
	 * リクエスト文字列からBody部の文字列を取得します。
	 * @param charset 文字列のデコードをしたい場合に指定してください。
	 * @return　リクエストBodyの文字列
	 * @throws UnsupportedEncodingException Body部の文字列時の文字コード
	 */
	public String getBodyString(String charset) throws UnsupportedEncodingException {
		return readBody().toString(charset);
	}
	
	
	/** 
	 * ByteArrayOutputStreamを取得する<br>（readBody()用）
	 */
	public ByteArrayOutputStream readBody() {
		
		// 一度だけ
		if (mEOF == false) {
			// The drain runs only while data remains and leaves mEOF true, so later calls return
			// the same buffer. The lock keeps concurrent callers from interleaving writes, and a
			// read failure is rethrown unchecked.
			synchronized(mByteOutputStream) {
				int datalen = 0;
				try {
					byte[] readBuffer = new byte[2048]; //読み込み用・・・
							
					// The loop stops only at -1; a return of 0 appends nothing.
					while ((datalen = read(readBuffer, 0, readBuffer.length)) > -1) {
						mByteOutputStream.write(readBuffer, 0, datalen);
					}
				} catch(IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
			
		return mByteOutputStream;
	}
	
	
	
	
	/**
	 * Propertiesとしてパラメータの値を取得します
	 * @param parameterName パラメータ名を指定してください。 
	 */	
	public String getParameter(String parameterName) {
		return getQuery().getProperty(parameterName);
	}
	
	
	/**
	 * 送信されたパラメータの名前リストを取得します
	 * @return パラメータ名の配列
	 */
	public String[] getParameterKeys() {
		return (String[])getQuery().keySet().toArray(new String[] {});
	}
	
	
	/**
	 * リクエストからパラメータ名と値としてProperitesを取得します
	 * @return　成功したときはPropertiesオブジェクトを返します
	 */
	protected Properties getQuery() {
		// Parsed once, then the cached Properties is returned on every later call.
		if (mQuery != null) {
			return mQuery;
		}
		mQuery = new Properties();

		String query = getParameter();
		if (query == null) {
			return mQuery;
		}
		
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens()) {
			String str = st.nextToken();
			// Splitting on '&' turns "&amp;" into a token starting with "amp;", so "a=1&amp;b=2"
			// still yields a and b.
			if (str.startsWith("amp;")) {
				//特殊文字の一部
				str = str.substring(4, str.length());
			}	
			int idx = -1;
			// Tokens with no '=', or with '=' first (empty name), are dropped. The value is
			// everything after the first '=', so "x=a=b" gives x → "a=b", and a repeated name
			// overwrites the earlier value.
			if ((idx = str.indexOf("=")) > 0) {
				mQuery.put(URLTransfer.decode(str.substring(0, idx)), URLTransfer.decode(str.substring(idx+1, str.length())));
			}
		}
		return mQuery;
	}
	
	
	/**
	 * リクエストBody部のサイズを取得します。
	 * MultiPart + Postデータなどの場合には、その送信サイズもこのサイズに含まれます。
	 * @return BodyのByteサイズ
	 */
	public long getContentLength() {
		// Returns the constructor's size, which may be -1 (unknown) or a chunk size, not a header
		// value.
		return mLength;
	}
	
	/** 
	 * 入力ストリームから読み込むバイト数を返却する。
	 * @return　読み込むバイト数
	 */
	protected int available() throws IOException {
		return mStream.available();
	}
	
	/**
	 * リクエストBody部のデータがまだ残っているかどうかを確認します。
	 * 入力ストリームは１度しか読み取ることはできませんので一度このメソッドがfalseを返した
	 * 場合、その後にリクエストBody部のデータで取得できるデータはありません。
	 * @return まだデータが残っていればtrue
	 */
	public boolean remain() {
		return !mEOF;
	}
	
	/**
	 * クライアントからサーバプロセスに対してこれまで受信したデータサイズを取得
	 * する
	 * @return 受信したデータサイズ
	 */
	protected long getReadSize() {
		return mRedSize;
	}
}
