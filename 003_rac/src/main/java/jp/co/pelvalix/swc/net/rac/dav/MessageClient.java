/*
 * Sends HTTP/1.1 and WebDAV-style requests over a single raw socket held in mSocket, mInputStream
 * and mOutputStream, and writes request and response text by hand. Nearly every request method
 * takes the same path: encode the URL, split it with RacUtil into host, path and port, and connect
 * only when isConnected says the open socket goes elsewhere. It then writes header lines through
 * writeHeader, streams any body, reads the reply with readHeader and getResponseCode, and either
 * consumes the body or hands it to the caller as a stream. Failed attempts are counted against
 * mMaxRetry, with reconnect between attempts, while a ConnectException from connecting leaves the
 * method at once. Long operations set the socket timeout to 0 and restore mSotimeOut afterwards,
 * and the static m_HashModified and mPropfindFile are shared by all instances.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jp.co.pelvalix.swc.net.http.util.ChunkedInputStream;
import jp.co.pelvalix.swc.net.http.util.UtilDate;
import jp.co.pelvalix.swc.net.rac.ConnectException;
import jp.co.pelvalix.swc.net.rac.ExMsg;
import jp.co.pelvalix.swc.net.rac.FileProperty;
import jp.co.pelvalix.swc.net.rac.Reception;
import jp.co.pelvalix.swc.net.rac.dav.config.DavConfig;
import jp.co.pelvalix.swc.net.rac.util.Canceler;
import jp.co.pelvalix.swc.net.rac.util.HttpEncoder;
import jp.co.pelvalix.swc.net.rac.util.ProgressAccepter;
import jp.co.pelvalix.swc.net.rac.util.ProgressContainer;
import jp.co.pelvalix.swc.net.rac.util.RacUtil;
import jp.co.pelvalix.swc.net.rac.util.StringDate;
import jp.co.pelvalix.swc.net.rac.util.SizeDefineInputStream;
import jp.co.pelvalix.swc.net.rac.util.StringVector;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;
import jp.co.pelvalix.swc.util.mac.DakutenMixer;

/**
 * メッセージクライアントの機能を提供する基底クラスです。
 */
public class MessageClient {

	/** ソケット */
	protected Socket mSocket = null;

	/** 入力ストリーム */
	protected InputStream mInputStream = null;

	/** 出力ストリーム */
	protected OutputStream mOutputStream = null;

	/** ファイルの最終更新時刻を保持 */
	protected static Hashtable m_HashModified = new Hashtable();

	/** MIME情報 */
	protected static Mime mMIME = new Mime();

	/** PROPFINDのファイル */
	private static File mPropfindFile = null;

	/**
	 * Response header names used for matching reply lines. getFieldValue compares them as prefixes
	 * of each header line, so the exact spelling and case matter on the first lookup.
	 */
	final static String CONTENT_TYPE = "Content-Type";

	/**
	 * Looked up by getContentLength first with this exact case and then ignoring case, so both
	 * "Content-Length: 10" and "content-length: 10" give 10.
	 */
	final static String CONTENT_LENGTH = "Content-Length";

	final static String CONNECTION = "Connection";

	/**
	 * Read by getLastModified in get() and turned into milliseconds that are cached in
	 * m_HashModified.
	 */
	final static String LAST_MODIFIED = "Last-Modified";

	final static String USER_AGENT = "User-Agent";

	/**
	 * Sent by get() and getResouce to ask the server to skip the body when the resource has not
	 * changed since the given time.
	 */
	final static String IF_MODIFIED_SINCE = "If-Modified-Since";

	/**
	 * Used by connect only when its argument has no colon, so "host.example" connects to port 80.
	 */
	final static int DEFAULT_PORT = 80;

	final static String HTTP_SCHEME = "http://";

	final static String PATH_SEPARATOR = "/";

	/**
	 * Joins host and port in every address built as "host:port" for connect, and is also where
	 * connect splits such an address back apart.
	 */
	final static String CONST_COLON = ":";

	/**
	 * Each method name ends with a space because _getHeaderFirstLine appends the path directly to
	 * it, so "GET " plus "/a.txt" plus HEAD_HTTP_VER forms the request line.
	 */
	final static String COMMAND_GET = "GET ";

	final static String COMMAND_PUT = "PUT ";

	/**
	 * ZIPPUT, ZIPGET and MINPROP are not standard HTTP methods. They are written on the request
	 * line in exactly the same way as the others, so the server must accept them by name.
	 */
	final static String COMMAND_ZIP_PUT = "ZIPPUT ";

	final static String COMMAND_POST = "POST ";

	final static String COMMAND_DELETE = "DELETE ";

	final static String COMMAND_MKCOL = "MKCOL ";

	final static String COMMAND_COPY = "COPY ";

	final static String COMMAND_ZIP_GET = "ZIPGET ";

	final static String COMMAND_MOVE = "MOVE ";

	final static String COMMAND_HEAD = "HEAD ";

	final static String COMMAND_PROPFIND = "PROPFIND ";

	final static String COMMAND_MINPROP = "MINPROP ";

	/**
	 * Starts with a space so that it can be appended straight after the path in
	 * _getHeaderFirstLine.
	 */
	final static String HEAD_HTTP_VER = " HTTP/1.1";

	final static String HEAD_HOST = "host: ";

	final static String HEAD_CONNECTION_KEEPALIVE = "connection: Keep-Alive";

	final static String HEAD_CONNECTION_CLOSE = "connection: close";

	final static String HEAD_CONTENT_LENGTH = "content-length: ";

	final static String HEAD_DESTINATION = "destination: ";

	/**
	 * A fixed user-agent line added to almost every request this class builds.
	 */
	final static String HEAD_USER_AGENT = "user-agent: Example Software Inc.";

	/**
	 * "overwrite: F" is sent by mkcol, copy, move and putContents, and "overwrite: T" by put11, or
	 * by put and zipPut when their overwrite flag is true.
	 */
	final static String HEAD_OVERWRITE_F = "overwrite: F";

	final static String HEAD_OVERWRITE_T = "overwrite: T";

	/**
	 * Upload methods send this and then wait for a 100 status before streaming the file. A server
	 * that answers with a final status instead causes the attempt to be treated as failed or
	 * rejected.
	 */
	final static String HEAD_EXPECT_CONTINUE = "Expect: 100-continue";

	final static String HEAD_TRANSFER_CHUNKED = "Transfer-Encoding: chunked";

	/**
	 * The value appended after this prefix comes from getDepthString, either "0", "1", "2" or
	 * DEPTH_INFINITY.
	 */
	final static String HEAD_DEPTH = "Depth: ";

	/**
	 * Prefix of the line built by _getExceptLine, which lists suffixes joined by commas for COPY
	 * and MOVE.
	 */
	final static String HEAD_EXCEPTSUFFIX = "Except-Suffix: ";

	/**
	 * Content type of the PROPFIND body sent by propfindGetData and requestProperties.
	 */
	final static String HEAD_CONTENT_TYPE = "Content-Type: text/xml; charset=\"utf-8\"";

	/**
	 * Only post adds this content type. The send methods post without any Content-Type line.
	 */
	final static String JMF_CONTENT_TYPE = "Content-Type: application/vnd.cip4-jmf+xml";

	/**
	 * Chosen by getDepthString for any depth other than 0, 1 or 2.
	 */
	final static String DEPTH_INFINITY = "infinity";

    /** PROPFINDのヘッダフィルの設定 */
	private final static String DEF_DAVPROPFIND_FILE = "./system/resource/default/propfind.xml";

	/**
	 * 標準リードエンコーディング
	 */
	protected final static String DEF_ENC = "UTF-8";


	/**
	 * Default attempt count. The constructor resets mMaxRetry to it through _getConfigration, and
	 * setMaxRetry can change it afterwards.
	 */
	private final static int DEF_MAX_RETRY = 3;

	/**
	 * Default read timeout of 120000 ms, i.e. 120 seconds. The constructor replaces mSotimeOut
	 * with DavConfig.getSoTimeOut(), so this value only holds before _getConfigration runs.
	 */
	private final static int DEF_SOTIMEOUT = 120000;

	/**
	 * バッファサイズ
	 */
	protected final static int BUF_SIZE = 64000;


	/**
	 * isLocalHost compares this name ignoring case before it tries any name lookup.
	 */
	private final static String LOCAL_HOST = "localhost";

	private final static String LOCAL_HOST_IP = "127.0.0.1";



	/** Connectionヘッダ */
	private String mConnection = HEAD_CONNECTION_CLOSE;

	/** 最大リトライ回数 */
	protected int mMaxRetry = DEF_MAX_RETRY;

	/** SOタイムアウトの値 */
	protected int mSotimeOut = DEF_SOTIMEOUT;

	/** SetupFile */
	private String mDavpropFindFile = DEF_DAVPROPFIND_FILE;

	/**
	 * クラス名の定義.
	 */
	private static final String CLASS_NAME = MessageClient.class
			.getSimpleName();

	/**
	 * コンストラクタです。
	 */
	public MessageClient() {
		super();
		// Loads the retry count, socket timeout and PROPFIND body path. Every request method reads
		// these fields.
		_getConfigration();
	}

	public boolean connect(String arg_URL) throws ConnectException {
		// Passes mMaxRetry, so with the default of 3 the overload below makes up to 4 socket
		// attempts.
		return connect(arg_URL, mMaxRetry);
	}

	/**
	 * サーバに接続する。<br>
	 * 
	 * @param arg_URL
	 *            String 接続先ホスト <br />
	 *            接続先ホストの値 host.example:8080 または、203.0.113.53:8080
	 */
	public boolean connect(String arg_URL, int retry) throws ConnectException {
		// Result is true on success. Every failure, including bad input, is thrown as
		// ConnectException, so false is never returned.
		boolean success = false;
		try {
			if (arg_URL == null || arg_URL.length() == 0) {
				throw new ExMsg("Host name is null.");
			}

			// The host part is resolved through RacUtil. A null result means it could not be
			// resolved and ends the call before any socket is created.
			String str_HostName = RacUtil.changeDnsHostToIp(RacUtil
					.getHostNameWithoutSuffix(arg_URL));
			if (str_HostName == null) {
			    throw new ConnectException(new NullPointerException("HostName is NULL"));
			}

			int int_Port = DEFAULT_PORT;
			int pos = arg_URL.indexOf(CONST_COLON);
			if (pos >= 0) {
				str_HostName = arg_URL.substring(0, pos);
				String str_Port = arg_URL.substring(pos + 1);
				int_Port = Integer.valueOf(str_Port);
			}
			int errorCount = 0;
			// The parameter counts retries, not attempts. A negative value gives 1 attempt, and
			// any other value gives one more than it, so retry 0 gives 1 attempt and retry 3 gives
			// 4.
			if(retry < 0){
			    //retryの値が不正な値の場合一度は接続する。
			    retry = 1;
			}else{
			    retry++;
			}

			// Only one socket is kept per instance, so any earlier one is closed before a new one
			// replaces it.
			if (mSocket != null) {
				disconnect();
			}
			boolean isConnected = false;
			while((errorCount < retry) && !isConnected){
			    try {
			        // The socket gets the configured read timeout and TCP keep-alive before it
			        // counts as connected. Exceptions other than the three caught below skip the
			        // retry count and reach the outer catch straight away.
			        mSocket = new Socket(str_HostName, int_Port);
			        mSocket.setSoTimeout(mSotimeOut);
			        mSocket.setKeepAlive(true);
			        isConnected = true;
	              } catch (java.lang.SecurityException e) {
                         errorCount++;
                         // On the last allowed attempt the failure becomes an ExMsg, which the
                         // outer catch turns into ConnectException.
                         if(errorCount == retry){
                             throw new ExMsg("could't find the host. : " + str_HostName + ":" + int_Port);
                         }
	              } catch (UnknownHostException e) {
                        errorCount++;
                        if(errorCount == retry){
                             throw new ExMsg("could't find the host. : " + str_HostName + ":" + int_Port);
                        }
	              } catch (java.net.ConnectException e) {
	                     errorCount++;
	                     if(errorCount == retry){
	                         throw new ExMsg("refused to connect the host. : " + str_HostName + ":" + int_Port);
	                     }
                }
			}
			// Streams are taken only after a socket was created. Every later request reads and
			// writes through these two fields.
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
			success = true;
		} catch (ExMsg ex) {
			// All failures reach the caller in one exception type, so callers can tell a
			// connection failure from a failed request by type alone.
			throw new ConnectException(ex);
		} catch (Exception ex) {
			throw new ConnectException(ex);
		}
		return success;
	}

	/**
	 * サーバの接続を切断する。
	 */
	public boolean disconnect() {
		// Returns false and logs a warning when no socket is open, which is what happens when
		// reconnect follows an earlier disconnect.
		boolean result = false;
		try {
			if (mSocket == null) {
				throw new ExMsg("has not connected to the server.");
			}
			mSocket.close();
			// Only mSocket is cleared. The stream fields keep their old values until the next
			// connect replaces them.
			mSocket = null;
			result = true;
		} catch (ExMsg ex) {
			ErrorOut("disconnect()", ex.getMessage());
		} catch (Exception ex) {
			ErrorOut("disconnect()", ex);
		}
		return result;
	}

	/**
	 * サーバの再接続する。
	 * 
	 * @param arg_strURL
	 *            再接続先ホスト
	 */
	public void reconnect(String arg_strURL) throws ConnectException {
		// Always closes first, so the new connection never reuses the old socket. The connect uses
		// mMaxRetry, and its ConnectException propagates to the caller.
		disconnect();
		connect(arg_strURL);
	}

	/**
	 * SOTimeOutを設定する。
	 * 
	 * @param timeOut
	 */
	private void setSotimeOut(int timeOut) {
		// Does nothing without a socket. A value of 0 means no timeout under java.net.Socket,
		// which long DELETE, COPY, MOVE and upload operations use while waiting for the server.
		if (mSocket != null) {
			try {
				mSocket.setSoTimeout(timeOut);
			} catch (SocketException ex) {
				ErrorOut("setSotimeOut()", ex);
			}
		}
	}

	/**
	 * 指定したURLにメッセージを送る
	 * 
	 * @param arg_strXML
	 *            String 送信メッセージ
	 * @param arg_strURL
	 *            String 送信先URL
	 * 
	 * @return String:ステータスへのリターン値 <br />
	 *         失敗した場合、null
	 */
	public String send(String arg_strXML, String arg_strURL)
			throws ConnectException {
		// Uses UTF-8 both to encode the request body and to decode the reply body.
		return send(arg_strXML, arg_strURL, DEF_ENC);
	}

	/**
	 * 指定したURLにメッセージを送る
	 * 
	 * @param arg_strXML
	 *            String 送信メッセージ
	 * @param arg_strURL
	 *            String 送信先URL
	 * @param strEncoding
	 *            String エンコーディング形式
	 * 
	 * @return String:ステータスへのリターン値 <br />
	 *         失敗した場合、null
	 */
	public String send(String arg_strXML, String arg_strURL, String strEncoding)
			throws ConnectException {

		// The whole request body is logged at verbose level before any checks run.
		verbose("send", arg_strXML);

		/** パラメータCheck */
		if (arg_strURL == null || (arg_strURL.length()) == 0) {
			return null;
		}

		// An empty or null encoding falls back to UTF-8, which is then used in both directions.
		if (strEncoding == null || strEncoding.equals("")) {
			strEncoding = DEF_ENC;
		}

		/** URL Encode */
		arg_strURL = HttpEncoder.encodeURL(arg_strURL);

		String strBodyRequest = null;
		byte byteRequestBuf[] = null;

		// The host IP and the path are taken once from the encoded URL and reused for every
		// attempt.
		String host = RacUtil.getHostIP(arg_strURL);
		String path = RacUtil.getURLWithoutHost(arg_strURL);
		StringVector head = null;

		// retryMax is a snapshot of mMaxRetry. With a value of 0 or less no attempt runs and null
		// is returned.
		for (int count = 0, retryMax = mMaxRetry, success = 0;
				count < retryMax && success == 0;) {

			String address = new StringBuffer(host).append(CONST_COLON).append(
					RacUtil.getPortFromURL(arg_strURL)).toString();

			try {
				// A socket that is still open to the same host is reused. Otherwise a new
				// connection is opened, and its ConnectException is rethrown below without a
				// retry.
				if (!isConnected(host)) {
					connect(address);
				}
				/** リクエストメッセージをBYTE配列に変換 */
				try {
					// An unsupported encoding name returns null at once instead of counting as a
					// retry.
					byteRequestBuf = arg_strXML.getBytes(strEncoding);
				} catch (UnsupportedEncodingException e) {
					return null;
				}

				/* ----------------------
				 * POSTヘッダを作る
				 ---------------------- */
				head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_POST, path));
				head.add(HEAD_CONNECTION_CLOSE);
				// The length counts encoded bytes, not characters. "あ" in UTF-8 is 3 bytes, so the
				// header says 3.
				head.add(HEAD_CONTENT_LENGTH + byteRequestBuf.length);
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				// writeHeader flushes its own writer, so the header bytes reach the socket before
				// the body written through the buffered stream below.
				writeHeader(mOutputStream, head);

				BufferedOutputStream bos = new BufferedOutputStream(mOutputStream);
				bos.write(byteRequestBuf);
				// Without this flush the body would stay in the wrapper's buffer while the code
				// blocks reading the reply.
				bos.flush();

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				final StringVector _head = readHeader(mInputStream);
				if(_head != null && _head.size() != 0){
					// Any parsed status is accepted, 4xx and 5xx included, and the body is
					// returned whatever the code. Only a missing or unreadable status line is
					// retried.
					final int theResCode = getResponseCode(_head);
					if(theResCode < 0){
						throw new ExMsg("failed to get the response code.");
					}

					// readHeader took bytes one at a time from the raw stream, so no body bytes
					// were buffered elsewhere before this wrapper.
					final BufferedInputStream _bufIS = new BufferedInputStream(
							mInputStream);

					int _aLen = 0;
					int _rLen = 0;
					byte[] buf = new byte[4096];
					long _cLeng = getContentLength(_head);
					// A missing header (-1) and an explicit 0 both give an empty string without
					// reading the body.
					if(_cLeng == -1 || _cLeng == 0) {
						// Content-Lengthが存在しないかゼロの場合
						strBodyRequest = "";
					}else{
						// 正常パターン
						final ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Reading stops once the collected count reaches the declared length. With
						// 5000 declared, reads of 4096 and 904 give 5000 and end the loop.
						while ((_aLen = _bufIS.read(buf)) != -1) {
							baos.write(buf, 0, _aLen);
							_rLen += _aLen;
							if(_rLen >= _cLeng && _cLeng >= 0){
								break;
							}
						}
						strBodyRequest = baos.toString(strEncoding);
						baos.close();
					}
					success = 1;
				}else{
					throw new ExMsg("failed to readHeader.");
				}
			} catch (ConnectException ex) {
				// A connection failure is not retried here and reaches the caller as is.
				throw ex;
			} catch (ExMsg ex) {
				// Any other failure counts as one attempt, and the last one returns null.
				// Otherwise the connection is rebuilt before the next pass.
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} catch (SocketException se) {
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} finally {
			    // Runs after every attempt, even after the reconnect in a catch block, so each
			    // pass ends with the socket closed and the next pass opens a new connection
			    // through isConnected and connect.
			    disconnect();
			}
		}
		return strBodyRequest;
	}


	/**
	 * 指定したURLにメッセージを送る
	 * 
	 * @param arg_strXML
	 *            送信メッセージ
	 * @param arg_strURL
	 *            送信先URL
	 * @param strEncoding
	 *            エンコーディング形式
	 * @param cParameter
	 *            trueの場合、送受信中のタイムアウトを無効にする。
	 *            
	 * @return String:ステータスへのリターン値 <br />
	 *         失敗した場合、null
	 */
	public String send( final String arg_strXML, final String arg_strURL,
							final String strEncoding, final boolean cParameter)
									throws ConnectException
	{

		// Same exchange as the three-argument send. In addition, cParameter removes the read
		// timeout for the whole exchange, and every exit path restores mSotimeOut.
		verbose("send", arg_strXML);

		if (arg_strURL == null || (arg_strURL.length()) == 0) {
			return null;
		}

		String strEnc = strEncoding;
		if (strEnc == null || strEnc.equals("")) {
		    strEnc = DEF_ENC;
		}

		// The encoded URL goes into a new local because the parameters are final.
		final String cUrl = HttpEncoder.encodeURL(arg_strURL);

		String strBodyRequest = null;
		byte byteRequestBuf[] = null;

		final String host = RacUtil.getHostIP(cUrl);
		final String path = RacUtil.getURLWithoutHost(cUrl);

		for (int count = 0, retryMax = mMaxRetry, success = 0;
		    count < retryMax && success == 0;) {
			final String address = new StringBuffer(host).append(CONST_COLON).append(
					RacUtil.getPortFromURL(cUrl)).toString();
			try {
                if (!isConnected(host)) {
                    connect(address);
                }
                // Set after connecting, because setSotimeOut does nothing while no socket exists.
                if(cParameter){
                    //タイムアウトを無効にする。
                    setSotimeOut(0);
                }

                /** リクエストメッセージをBYTE配列に変換 */
                try {
                    byteRequestBuf = arg_strXML.getBytes(strEnc);
                } catch (UnsupportedEncodingException e) {
                    return null;
                }

                /* ----------------------
                 * POSTヘッダを作る
                 ---------------------- */
                final StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_POST, path));
                head.add(HEAD_CONNECTION_CLOSE);
                head.add(HEAD_CONTENT_LENGTH + byteRequestBuf.length);
                head.add(HEAD_HOST + host);
                head.add(HEAD_USER_AGENT);
                writeHeader(mOutputStream, head);

                BufferedOutputStream bos = new BufferedOutputStream(
						mOutputStream);
                bos.write(byteRequestBuf);
                bos.flush();

                /** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
                final StringVector _head = readHeader(mInputStream);
                if(_head != null && _head.size() != 0){
                    final int theResCode = getResponseCode(_head);
                    if(theResCode < 0){
                        throw new ExMsg("failed to get the response code.");
                    }
                    final BufferedInputStream _bufIS = new BufferedInputStream(
                        mInputStream);

                    int _aLen = 0;
                    int _rLen = 0;
                    byte[] buf = new byte[4096];
                    long _cLeng = getContentLength(_head);
                    if(_cLeng == -1 || _cLeng == 0){
                        strBodyRequest = "";
                    } else {
                        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((_aLen = _bufIS.read(buf)) != -1) {
                            baos.write(buf, 0, _aLen);
                            _rLen += _aLen;
                            if (_rLen >= _cLeng && _cLeng >= 0) {
                                break;
                            }
                        }
                        strBodyRequest = baos.toString(strEnc);
                        baos.close();
                    }
                    success = 1;
                    }else{
                        throw new ExMsg("failed to readHeader.");
                    }

			} catch (ConnectException ex) {
			    // Every catch block puts the configured timeout back before it rethrows, returns
			    // or reconnects, so a reused socket does not keep the 0 timeout.
			    if (cParameter) {
			        setSotimeOut(mSotimeOut);
			    }
			    throw ex;
			} catch (ExMsg ex) {
			    if (cParameter) {
			        setSotimeOut(mSotimeOut);
			    }
			    count++;
			    if (count == retryMax) {
			        return null;
			    }
			    reconnect(address);
			} catch (SocketException se) {
			    if (cParameter) {
			        setSotimeOut(mSotimeOut);
			    }
			    count++;
			    if(count == retryMax){
			        return null;
			    }
			    reconnect(address);
			} catch (Exception e) {
			    if (cParameter) {
			        setSotimeOut(mSotimeOut);
			    }
			    count++;
		        if (count == retryMax) {
		            return null;
		        }
		        reconnect(address);
			} finally {
			    // The timeout is restored before the socket is closed at the end of every attempt.
			    if (cParameter) {
			        setSotimeOut(mSotimeOut);
			    }
			    disconnect();
			}
		}
		return strBodyRequest;
	}

	/**
	 * サーバにPOSTする。<br>
	 * 
	 * @param content
	 *            コンテンツ
	 * @param destination
	 *            宛先URL
	 * @return String レスポンスボディ。失敗した場合、null
	 * 
	 * @exception ConnectException
	 */
	public String post(String content, String destination)
			throws ConnectException {
		return post(content, destination, DEF_ENC);
	}

	/**
	 * サーバにPOSTする。<br>
	 * 
	 * @param content
	 *            コンテンツ
	 * @param destination
	 *            宛先URL
	 * @param strEncoding
	 *            String エンコーディング形式
	 * @return String レスポンスボディ。失敗した場合、null
	 * 
	 * @exception ConnectException
	 */
	public String post(String content, String destination, String strEncoding)
			throws ConnectException {
		// Like send, but adds the JMF content type and accepts only 100 or 200 as the first
		// status.
		verbose("post", content);

		if (destination == null || destination.length() == 0) {
			return null;
		}

		if (strEncoding == null || strEncoding.equals("")) {
			strEncoding = DEF_ENC;
		}

		/** URL Encode */
		destination = HttpEncoder.encodeURL(destination);

		String strBodyRequest = null;
		byte byteRequestBuf[] = null;

		String host = RacUtil.getHostIP(destination);
		String path = RacUtil.getURLWithoutHost(destination);
		// Unlike send, the address is computed once, before the loop.
		String address = new StringBuffer(host).append(CONST_COLON).append(
				RacUtil.getPortFromURL(destination)).toString();
		StringVector head = null;

		for (int count = 0, retryMax = mMaxRetry, success = 0;
				count < retryMax && success == 0;) {

			try {
				if (!isConnected(host)) {
					connect(address);
				}

				/** リクエストメッセージをBYTE配列に変換 */
				try {
					byteRequestBuf = content.getBytes(strEncoding);
				} catch (UnsupportedEncodingException e) {
					return null;
				}

				/* ----------------------
				 * POSTヘッダを作る
				 ---------------------- */
				head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_POST, path));
				head.add(HEAD_CONNECTION_CLOSE);
				head.add(HEAD_CONTENT_LENGTH + byteRequestBuf.length);
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				// The only request in this class that declares the JMF content type.
				head.add(JMF_CONTENT_TYPE);
				writeHeader(mOutputStream, head);
				final BufferedOutputStream bos = new BufferedOutputStream(
						mOutputStream);
				bos.write(byteRequestBuf);
				bos.flush();

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					throw new ExMsg("failed to readHeader.");
				}

				final int theResCode = getResponseCode(_head);

				 verbose("post", "First HTTP ResponseCode" + theResCode);

	            if (theResCode < 0) {
                    throw new ExMsg("failed to get the response code.");
                }

				// On a 100 reply the same bytes are written to the socket once more and a second
				// status block is read, which must be 2xx or the attempt fails.
				if(theResCode == 100){
				    verbose("post", "HTTP/1.1 100 Continue");
				    // Continue
				    final BufferedOutputStream bufOS2 = new BufferedOutputStream(
	                        mOutputStream);
                    bufOS2.write(byteRequestBuf);
                    bufOS2.flush();
                    _head = readHeader(mInputStream);
                    if(_head == null || _head.size() == 0){
                        throw new ExMsg("failed to readHeader after continue.");
                    }
                    final int theResCode2 = getResponseCode(_head);
                    verbose("post", "Second HTTP ResponseCode" + theResCode2);
                    if (theResCode2 < 0 || (theResCode2 / 100) != 2) {
                        throw new ExMsg("failed to send body. code : "+theResCode2);
                    }
				}else if(theResCode == 200){
				    verbose("post", "HTTP/1.1 200 OK");
                }else{
                    throw new ExMsg("Http server returned Error Code. : " + theResCode);
                }

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				final BufferedInputStream _bufIS = new BufferedInputStream(
						mInputStream);

				int _aLen = 0;
				int _rLen = 0;
				byte[] buf = new byte[4096];
				// The reply body is read with the length from whichever header block was last
				// read, so after a 100 it is the second block's length.
				long _cLeng = getContentLength(_head);
				if(_cLeng == -1 || _cLeng == 0) {
					// Content-Length が存在しないかゼロの場合
					strBodyRequest = "";
				}else{
					// 正常パターン
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while ((_aLen = _bufIS.read(buf)) != -1) {
						baos.write(buf, 0, _aLen);
						_rLen += _aLen;
						if(_rLen >= _cLeng && _cLeng >= 0){
							break;
						}
					}
					strBodyRequest = baos.toString(strEncoding);
					baos.close();
				}
				success = 1;
			}catch (ConnectException ex) {
				throw ex;
			}catch (ExMsg ex) {
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} catch (SocketException se) {
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} finally {
			    // Closes the socket after every attempt, as send does.
			    disconnect();
			}
		}
		return strBodyRequest;
	}


	/**
	 * 指定したURLからファイルを取得
	 * 
	 * @param arg_strURL
	 *            String 送信先URL
	 * @param arg_strFilepath
	 *            保存先ファイル名
	 * @return boolean true ↑正常終了、false ↑異常終了
	 */
	public boolean get(String arg_strURL, String arg_strFilepath) {
		// Unlike the other requests, this one does not connect by itself. The caller must already
		// hold a socket to the URL's host, and the URL is given as "host:port/path" without a
		// scheme.
		boolean success = false;

		InputStream is = null;
		OutputStream os = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			/* --------------
			 * Check Parameter
			 -------------- */
			if (arg_strURL == null || arg_strURL.length() == 0) {
				throw new ExMsg("Reception URL is null.");
			}
			if (arg_strFilepath == null || arg_strFilepath.length() == 0) {
				throw new ExMsg("Reception filepath is null.");
			}
			if (!isConnected(arg_strURL)) {
				throw new ExMsg("has not connected to the server. : "
						+ arg_strURL);
			}
			/* ------------------------------------------------------- Check Parameter (end)
			 * Get Stream
			 ------------------------------------------------------- */
			is = mSocket.getInputStream();
			os = mSocket.getOutputStream();
			/* ------------------------------------------------------- Get Stream (end)
			 * Check Timestamp
			 ------------------------------------------------------- */
			String str_Modified = null;
			File file_Local = new File(arg_strFilepath);
			// The cache key pairs the URL with the absolute local path, so one URL saved to two
			// files has two timestamps.
			String str_ModKey = arg_strURL + "+" + file_Local.getAbsolutePath();
			str_Modified = (String) m_HashModified.get(str_ModKey);
			if (str_Modified != null) {
				// The cache holds milliseconds as text, and StringDate turns them into the date
				// text sent in If-Modified-Since.
				long long_Modified = new Long(str_Modified).longValue();
				StringDate stdt_Modified = new StringDate(long_Modified);
				str_Modified = stdt_Modified.toString();
			}
			/* ------------------------------------------------------- Check Timestamp (end)
			 * Send GET Command
			 ------------------------------------------------------- */
			StringVector head = new StringVector();
			// getRequestMethod takes everything after the first "/" and builds an HTTP/1.0 line:
			// "host:80/dir/a.txt" gives "GET /dir/a.txt HTTP/1.0". No Host line is sent.
			head.add(getRequestMethod("GET", arg_strURL));
			// With no cached time, toHeaderField returns null and writeHeader skips that line, so
			// the first download is unconditional.
			head.add(toHeaderField(IF_MODIFIED_SINCE, str_Modified));
			writeHeader(os, head);

			/* ------------------------------------------------------- Send GET Command (end)
			 * Read Response Header
			 ------------------------------------------------------- */
			head = readHeader(is);
			// readHeader returns null only when an exception escapes. An empty header list still
			// gets here and then yields -1 from getResponseCode.
			if(head == null){
				throw new ExMsg("failed to readHeader.");
			}
			/* ------------------------------------------------------- Read Response Header (end)
			 * Check Response Header
			 ------------------------------------------------------- */
			// Check Response Code
			int theResCode = getResponseCode(head);
			if (theResCode < 0) {
				throw new ExMsg("failed to get the response code.");
			} else {
				int hundredsPlace = theResCode / 100;
				if (hundredsPlace != 2) {
					// A 304 counts as success and leaves the local file untouched. A 404 returns
					// false, and any other non-2xx code is logged as an error.
					if (theResCode == 304) {
						Debug("get()", "received Not Modified.");
						success = true;
						return success;

					} else if (theResCode == 404) {
						Debug("get()", "404 Not Found. : " + arg_strURL);

						return success;

					} else {
						throw new ExMsg(
								"Http server returned Error Code : "
										+ theResCode);
					}
				}
			}
			/* ------------------------------------------------------- Check Response Header (end)
			 * Make Directory
			 ------------------------------------------------------- */
			if (!file_Local.exists()) {
				Debug("get()", "don't exist the file. : " + arg_strFilepath);
				String str_ParentDir = file_Local.getParent();
				if (str_ParentDir != null) {
					File file_ParentDir = new File(str_ParentDir);
					if (!file_ParentDir.exists()) {
						if (!file_ParentDir.mkdirs()) {
							throw new ExMsg(
									"failed to make the directory. : "
											+ file_ParentDir);
						}
						Debug("get()", "make the directory. : "
								+ file_ParentDir);
					} else if (file_ParentDir.isFile()) {
						throw new ExMsg(
								"the filepath is wrong. : "
										+ arg_strFilepath);
					}
				}
			}
			/* ------------------------------------------------------- Make Directory (end)
			 * Read Response Body
			 ------------------------------------------------------- */
			long timeStamp = getLastModified(head);
			bis = new BufferedInputStream(is, 64000);
			bos = new BufferedOutputStream(new FileOutputStream(file_Local),
					64000);
			Debug("get()", "FileOutputStream opened.");
			byte[] buf = new byte[64000];
			int inputsize = 0;
			long totalread = 0;
			long long_ContentLength = getContentLength(head);
			// The copy stops at the declared length. With no Content-Length (-1) it runs until the
			// server closes the connection.
			while ((inputsize = bis.read(buf)) != -1) {
				bos.write(buf, 0, inputsize);
				// Each chunk is flushed to disk as it arrives, so a partial file stays behind when
				// the transfer fails midway.
				bos.flush();
				Debug("get()", "write data size = " + inputsize);
				totalread = totalread + inputsize;
				if(totalread >= long_ContentLength && long_ContentLength >= 0){
					break;
				}
			}
			bos.close();
			bos = null;
			Debug("get()", "FileOutputStream closed.");
			/* ----------------------
			 * 更新時刻を保存
			 ---------------------- */
			String longTimeStamp = new Long(timeStamp).toString();
			// The timestamp is stored only after the whole body was written and the file closed.
			m_HashModified.put(str_ModKey, longTimeStamp);
			Debug("get()", "success!!");
			success = true;
		} catch (ExMsg ex) {
			ErrorOut("get()", ex.getMessage());
		} catch (Exception ex) {
			ErrorOut("get()", ex);
		}
		/* ----------------------
		 * ストリームを閉じる
		 ---------------------- */
		if (bos != null) {
			try {
				bos.close();
			} catch (Exception e) {
			}
		}
		return success;
	}

	/**
	 * provides reference to socket.
	 * 
	 * @see Socket
	 */
	protected Socket getSocket() {
		// Gives subclasses the socket currently shared by all requests of this instance.
		return mSocket;
	}

	/**
	 * 接続チェック
	 */
	protected boolean isConnected(String arg_URL) {

		// Returns false when there is no socket, the socket is closed, or its remote address
		// differs from the resolved host. Any exception also counts as not connected.
		boolean isconnect = true;
		try {
			if (mSocket == null) {
				isconnect = false;
			} else {
				String URL = arg_URL;
				int end = URL.indexOf("/");
				if (end >= 0) {
					URL = URL.substring(0, end);
				}

				int pos = URL.indexOf(CONST_COLON);
				if (pos >= 0) {
					URL = URL.substring(0, pos);
				}

				String _HostIp = RacUtil.changeDnsHostToIp(URL);

				// Socket.isClosed reports only a close on this side. A connection dropped by the
				// server still counts as connected until a read or write fails, which then
				// triggers a retry.
				if (mSocket.isClosed()) {
					isconnect = false;
				} else if (!mSocket.getInetAddress().getHostAddress()
						.equals(_HostIp)) {
					isconnect = false;
				}
			}
		} catch (Exception ex) {
			ErrorOut("isConnected()", ex);
			isconnect = false;
		}
		return isconnect;
	}

	/*----------------------------------------
	 * Header書き込み
	 ----------------------------------------*/
	/**
	 * ヘッダを書き込む。 headの各行の最後にCRLFを付けて、bodyとは空行で区別する
	 * 
	 * @param writer
	 *            OutputStream 書き込み先
	 * @param head
	 *            StringVector 書き込むヘッダ
	 * @return boolean true-正常
	 */
	protected boolean writeHeader(OutputStream writer, StringVector head)
			throws Exception {
		BufferedWriter wr = null;

		// The writer uses the platform default charset, so header text is expected to be ASCII,
		// which URL encoding beforehand provides.
		wr = new BufferedWriter(new OutputStreamWriter(writer));
		for (int i = 0; i < head.size(); i++) {
			String headVal = i < head.size() ? head.getString(i) : null;
			/* --------------------------------------------------
			 * NULLの行は書き込まない
			 -------------------------------------------------- */
			if (headVal != null) {
				// Null entries are skipped, which is how toHeaderField's null result drops an
				// optional header.
				wr.write(headVal + "\r\n");
			}
		}
		// The blank line ends the header. The server reads anything written after it as the body.
		wr.write("\r\n");
		// Callers write the body through a different wrapper on the same socket, so the header
		// must leave this writer's buffer first.
		wr.flush();
		return true;
	}

	/**
	 * ヘッダの1行分を作る。
	 * 
	 * @param name
	 *            ヘッダフィールド名
	 * @param value
	 *            ヘッダフィールドの値
	 * 
	 * @return String ヘッダの1行
	 */
	protected String toHeaderField(String name, String value) {
		// A null value turns into a null line, which writeHeader leaves out.
		if (value == null) {
			return null;
		} else {
			return new StringBuffer(name).append(": ").append(value)
					.toString();
		}
	}

	/**
	 * ヘッダの1行分を作る。
	 * 
	 * @param name
	 *            ヘッダフィールド名
	 * @param value
	 *            ヘッダフィールドの値
	 * 
	 * @return String ヘッダの1行
	 */
	protected String toHeaderField(String name, long value) {
		// A negative value, such as -1 for an unknown length, also yields a null line that
		// writeHeader skips.
		if(value < 0){
			return null;
		}else{
			return name + ": " + value;
		}
	}

	/*----------------------------------------
	 * Header読み込み
	 ----------------------------------------*/
	/**
	 * ヘッダを読み込む。
	 * 
	 * @param is
	 *            InputStream
	 * 
	 * @return StringVector 読み込んだヘッダ
	 */
	protected StringVector readHeader(InputStream is) {

		// Returns the status line and header lines in order, without line endings. The status line
		// is the first entry.
		StringVector head = null;
		String line = null;
		byte[] arrayByte = null;

		try {
			head = new StringVector();
			arrayByte = new byte[512];

			// readLine returns null both for the blank line ending the header and at end of
			// stream, so either one ends the loop, and every line added has at least one
			// character.
			while ((line = readLine(is, arrayByte)) != null) {
				/* ----------------------
				 * HEADER部終了チェック
				 ---------------------- */
				if (line.length() <= 0) {
					break;
				}

				/* ----------------------
				 * READ
				 ---------------------- */
				head.add(line);

			} // end while ((line = readLine(is, arrayByte)) != null){
		} catch (Exception ex) {
			// Any exception discards the lines read so far. Callers then see null and treat it as
			// a failed attempt.
			ErrorOut("readHeader()", ex);
			head = null;
		}
		return head;
	}

	/**
	 * 1行分読み込む。
	 * 
	 * @param is
	 *            InputStream
	 * @param arrayByte
	 *            byte[]
	 * 
	 * @return String 読み込んだ1行
	 */
	protected String readLine(InputStream is, byte[] arrayByte) {
		// Reads one byte per call on purpose. Nothing after the line ending is consumed, so
		// callers can wrap the same stream for the body right after the header.
		String line = null;
		try {
			int inputsize = 0;
			byte[] singleByte = new byte[1];
			while (is.read(singleByte) != -1) {
				// CR and LF are never stored, and only LF ends a line, so both "a\r\n" and "a\n"
				// give "a".
				if (singleByte[0] != 13 && singleByte[0] != 10) {
					arrayByte[inputsize++] = singleByte[0];
				}
				if (singleByte[0] == 10) {
					break;
				}
				// A full buffer is doubled, 512 to 1024 and so on. The larger array lives only in
				// this call, so the caller's array stays at its size.
				if (inputsize >= arrayByte.length) {
					int arrayLength = arrayByte.length;
					byte[] newBuffer = new byte[arrayLength * 2];
					for (int index = 0; index < arrayLength; index++) {
						newBuffer[index] = arrayByte[index];
					}
					arrayByte = newBuffer;
				}
			} // end while (is.read(singleByte) != -1) {
			// Zero bytes give null rather than an empty string. Bytes are decoded with the
			// platform default charset.
			if (inputsize > 0) {
				line = new String(arrayByte, 0, inputsize);
			}
		} catch (Exception ex) {
			// An I/O error is reported as null, the same result as end of stream.
			line = null;
		}

		return line;
	}

	/**
	 * サーバにコマンドを送信するリクエストライン
	 * 
	 * @param str_Method
	 *            メソッド
	 * @param str_URL
	 *            URL
	 * 
	 * @return String サーバにコマンドを送信するリクエストライン
	 */
	protected String getRequestMethod(String str_Method, String str_URL) {
		String header = null;
		try {
			String file = "";
			// The first "/" splits off the path, so "host:80/a/b" gives "GET /a/b HTTP/1.0". Input
			// without any "/" gives "GET / HTTP/1.0".
			int index = str_URL.indexOf("/");
			if (index >= 0) {
				file = str_URL.substring(index + 1);
			}
			header = new StringBuffer(str_Method).append(" /").append(file)
					.append(" ").append("HTTP/1.0").toString();
		} catch (Exception ex) {
			ErrorOut("getRequestMethod()", ex);
		}
		return header;
	}

	/*----------------------------------------
	 * Response
	 ----------------------------------------*/
	/**
	 * Responseのコードを調べる。
	 * 
	 * @param head
	 *            Response Headerレスポンス ヘッダ
	 * 
	 * @return 実行ステータス
	 */
	protected int getResponseCode(StringVector head) {
		// Only the first line starting with "HTTP/" is parsed. Failure of any kind gives -1, which
		// callers check as "< 0".
		String resp = null;
		int responseCode = -1;
		try {
			for (int i = 0; i < head.size(); i++) {
				resp = head.getString(i);
				if (resp.startsWith("HTTP/")) {
					int pos = resp.indexOf(" ");
					// Takes exactly the three characters after the first space: "HTTP/1.1 404 Not
					// Found" gives 404. A line too short for that throws and also ends in -1.
					resp = resp.substring(pos + 1, pos + 4);
					responseCode = Integer.valueOf(resp).intValue();
					break;
				}
			}
			if (responseCode < 0) {
				throw new ExMsg("failed to get response code.");
			}
		} catch (ExMsg ex) {
			ErrorOut("getResponseCode()", ex.getMessage());
		} catch (Exception ex) {
			ErrorOut("getResponseCode()", ex);
		}
		return responseCode;
	}

	/**
	 * タイムスタンプを取り出す。
	 * 
	 * @param head
	 *            Response Headerレスポンス ヘッダ
	 * 
	 * @return long タイムスタンプ
	 */
	protected long getLastModified(StringVector head) {
		// Returns -1 when the header is missing. A value StringDate cannot parse is logged and
		// also leaves -1.
		long theTimeStamp = -1;
		try {
			String strTimeStamp = getFieldValue(head, LAST_MODIFIED);
			if (strTimeStamp == null) {
				return -1;
			}
			StringDate strdt_LastModified = new StringDate(strTimeStamp);
			theTimeStamp = strdt_LastModified.getDateTime();
		} catch (Exception ex) {
			ErrorOut("getLastModified()", ex);
		}
		return theTimeStamp;
	}

	/**
	 * コンテントレングスを取り出す。
	 * 
	 * @param head
	 *            Response Headerレスポンス ヘッダ
	 * 
	 * @return long コンテントレングス
	 */
	protected long getContentLength(StringVector head) {
		long contentLength = -1;
		try {
			// The exact-case lookup runs first, then the case-insensitive one, so "content-length:
			// 42" is still found and gives 42.
			String strContentLength = getFieldValue(head, CONTENT_LENGTH);
			if (strContentLength == null) {
				strContentLength = getFieldValueToIgnoreCase(head, CONTENT_LENGTH);
			}
			if (strContentLength == null) {
				return -1;
			}
			// A non-numeric value throws here and is logged, and the result stays -1, which
			// callers treat as an unknown length.
			contentLength = new Long(strContentLength ).longValue();
		} catch (Exception ex) {
			ErrorOut("getContentLength()", ex);
		}
		return contentLength;
	}


	/**
     * ヘッダからフィールド値を大文字小文字を無視して取り出す。
     *
     * @param head
     *            Response Headerレスポンス ヘッダ
     * @param header
     *            フィールド名
     *
     * @return String フィールド値
     */
    protected String getFieldValueToIgnoreCase(StringVector head, String header) {
        String theValue = null;
        try {
            for (int i = 0; i < head.size(); i++) {
                String resp = head.getString(i);
                if (resp.toLowerCase().startsWith(header.toLowerCase())) {
                    // Same rule as getFieldValue but ignoring case: the first line whose start
                    // matches wins, and the value is the trimmed text after the first colon.
                    theValue = resp.substring(resp.indexOf(":") + 1).trim();
                    break;
                }
            }
        } catch (Exception ex) {
            theValue = null;
            ErrorOut("getFieldValueToIgnoreCase()", ex);
        }
        return theValue;
    }

	/**
	 * ヘッダからフィールド値を取り出す。
	 * 
	 * @param head
	 *            Response Headerレスポンス ヘッダ
	 * @param field
	 *            フィールド名
	 * 
	 * @return String フィールド値
	 */
	protected String getFieldValue(StringVector head, String field) {
		String theValue = null;
		try {
			for (int i = 0; i < head.size(); i++) {
				String resp = head.getString(i);
				if (resp.startsWith(field)) {
					// Matching is by prefix and the first match wins. The value is the trimmed
					// text after the first colon: "Content-Length: 1234" gives "1234".
					theValue = resp.substring(resp.indexOf(":") + 1).trim();
					break;
				}
			}
		} catch (Exception ex) {
			theValue = null;
			ErrorOut("getFieldValue()", ex);
		}
		return theValue;
	}

	/*----------------------------------------
	 * HTTPコマンド
	 ----------------------------------------*/
	/**
	 * 指定したURLから指定ファイルを削除する。
	 * 
	 * @param arg_URLFileName
	 *            URLファイル名
	 * 
	 * @return 実行ステータス
	 * @exception ConnectException
	 */
	public synchronized boolean delete(String arg_URLFileName)
			throws ConnectException {
		// Synchronized like the other command methods, so one instance's socket handles one such
		// request at a time.
		boolean isRet = false;

		if (arg_URLFileName == null || arg_URLFileName.length() == 0) {
			return isRet;
		}
		/** URL Encode */
		arg_URLFileName = HttpEncoder.encodeURL(arg_URLFileName);

		for (int count = 0, retryMax = mMaxRetry, success = 0; count < retryMax
				&& success == 0; ) {

			// Host, path and address are recomputed on every pass from the same encoded URL, so
			// they never change between attempts.
			String host = RacUtil.getHostIP(arg_URLFileName);
			String path = RacUtil.getURLWithoutHost(arg_URLFileName);
			String address = new StringBuffer(host).append(CONST_COLON).append(
					RacUtil.getPortFromURL(arg_URLFileName)).toString();
			try {
				if (!isConnected(host)) {
					connect(address);
				}
				// Set after connecting, because setSotimeOut needs an open socket. The wait for
				// the server's answer then has no timeout.
				setSotimeOut(0); // TimeOutを無効にする。

				StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_DELETE, path));
				// Keep-alive, and this method never disconnects, so a successful socket stays open
				// for the next request to the same host.
				head.add(HEAD_CONNECTION_KEEPALIVE);
				head.add(HEAD_CONTENT_LENGTH + "0");
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				writeHeader(mOutputStream, head);

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					throw new ExMsg("failed to readHeader.");
				}
				int theResCode = getResponseCode(_head);
				if(theResCode < 0){
					throw new ExMsg("failed to get the response code.");
				}
				int hundredsPlace = theResCode / 100;
				// 404 counts as success, since the resource is already gone, and any other 4xx
				// returns false without a retry. A 1xx, 3xx or 5xx throws and is retried.
				if (hundredsPlace != 2) {
				    setSotimeOut(mSotimeOut);
				    if (theResCode == 404) {
				        System.err.println("delete() 404 Not Found. : " + arg_URLFileName);
				        return true;
				    } else if (hundredsPlace == 4) {
			                return false;
				    } else {
						throw new ExMsg("Http server returned Error Code : " + theResCode);
				    }
				} else {
					isRet = true;
					success = 1;
					setSotimeOut(mSotimeOut);
				}
			} catch (ConnectException ex) {
				// Every exit path puts back the configured timeout, so the 0 set above does not
				// stay on the reused socket.
				setSotimeOut(mSotimeOut);
				throw ex;
			} catch (ExMsg ex) {
				count++;
				if (count == retryMax) {
					setSotimeOut(mSotimeOut);
					return false;
				}
				reconnect(address);
			} catch (SocketException se) {
				count++;
				if (count == retryMax) {
                    setSotimeOut(mSotimeOut);
					return false;
				}
				reconnect(address);
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
	                setSotimeOut(mSotimeOut);
					return false;
				}
				reconnect(address);
			}
		}
        setSotimeOut(mSotimeOut);
		return isRet;
	}

	/**
	 * 指定したURLにディレクトリを作成する。
	 * 
	 * @param arg_URLDirectoryName
	 *            URLディレクトリ名
	 * 
	 * @return 実行ステータス
	 */
	public synchronized boolean mkcol(String arg_URLDirectoryName)
			throws ConnectException {
		// Outcomes are 2xx true, any 4xx false without retry, and other codes retried. Unlike
		// delete, the socket timeout is left as configured.
		boolean isRet = false;

		if (arg_URLDirectoryName == null || arg_URLDirectoryName.length() == 0) {
			return isRet;
		}
		/** URL Encode */
		arg_URLDirectoryName = HttpEncoder.encodeURL(arg_URLDirectoryName);

		for (int count = 0, retryMax = mMaxRetry,
				success = 0; count < retryMax && success == 0; ) {
			String host = RacUtil.getHostIP(arg_URLDirectoryName);
			String path = RacUtil.getURLWithoutHost(arg_URLDirectoryName);
			String address = new StringBuffer(host).append(CONST_COLON).append(
					RacUtil.getPortFromURL(arg_URLDirectoryName)).toString();
			try {
				if (!isConnected(host)) {
					connect(address);
				}

				StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_MKCOL, path));
				head.add(HEAD_CONNECTION_KEEPALIVE);
				head.add(HEAD_CONTENT_LENGTH + "0");
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				head.add(HEAD_OVERWRITE_F);
				writeHeader(mOutputStream, head);

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					throw new ExMsg("failed to readHeader.");
				}

				int theResCode = getResponseCode(_head);
				if(theResCode < 0){
					throw new ExMsg("failed to get the response code.");
				}else{
					int hundredsPlace = theResCode / 100;
					if (hundredsPlace != 2) {
					    if (hundredsPlace == 4) {
                            return false;
					    } else {
	                        throw new ExMsg("Http server returned Error Code : " + theResCode);
					    }
					}else{
						isRet = true;
						success = 1;
					}
				}
			} catch (ConnectException ex) {
				throw ex;
			} catch (ExMsg ex) {
				count++;
				if (count == retryMax) {
					return false;
				}
				reconnect(address);
			}catch (SocketException se) {
				count++;
				if (count == retryMax) {
					return false;
				}
				reconnect(address);
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
					return false;
				}
				reconnect(address);
			}
		}
		return isRet;
	}

	public boolean copy(String srcURL, String destURL) throws ConnectException {
		// An empty list means no Except-Suffix line is sent.
		return _exec(COMMAND_COPY, srcURL, destURL, new ArrayList());
	}

	public boolean copy(String srcURL, String destURL, List list) throws ConnectException {
		return _exec(COMMAND_COPY, srcURL, destURL, list);
	}

	public boolean move(String srcURL, String destURL) throws ConnectException {
		return _exec(COMMAND_MOVE, srcURL, destURL, new ArrayList());
	}

	/**
	 * 指定したURLからコピー、移動をする。
	 * 
	 * @param command
	 *            コマンド
	 * @param srcURL
	 *            送信元URL
	 * @param destURL
	 *            送信先URL
	 * @param exceptVector
	 *            除外する拡張子のリスト
	 * 
	 * @return 実行ステータス
	 */
	private synchronized boolean _exec(String command, String srcURL, String destURL, List exceptVector)
			throws ConnectException {
		// Shared by the string forms of copy and move. It returns true for 2xx and false for 4xx,
		// and retries every other status or I/O failure.
		boolean r = false;
		if (srcURL == null || srcURL.length() == 0) {
			return r;
		}
		/** URL Encode */
		srcURL = HttpEncoder.encodeURL(srcURL);
		destURL = HttpEncoder.encodeURL(destURL);
		String destinationURL = destURL;
		// The request path comes from the source URL, while the full encoded destination URL goes
		// into the Destination header.
		String path = RacUtil.getURLWithoutHost(srcURL);

		r = false;
		for (int count = 0, retryMax = mMaxRetry, success = 0;
				count < retryMax && success == 0; ) {
			String src = RacUtil.getHostIP(srcURL);
			String addr = new StringBuffer(src).append(CONST_COLON).append(
					RacUtil.getPortFromURL(srcURL)).toString();
			try {
				if (!isConnected(src)) {
					connect(addr);
				}

				// TimeOut無効
				setSotimeOut(0);
				StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(command, path));
				// The exclusion line is added only when the list has entries.
				if (exceptVector != null && exceptVector.size() != 0) {
					head.add(_getExceptLine(exceptVector));
				}
				head.add(HEAD_CONNECTION_KEEPALIVE);
				head.add(HEAD_CONTENT_LENGTH + "0");
				head.add(HEAD_DESTINATION + destinationURL);
				head.add(HEAD_HOST + src);
				head.add(HEAD_USER_AGENT);
				head.add(HEAD_OVERWRITE_F);
				writeHeader(mOutputStream, head);

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					String msg = "failed to readHeader. command = " + command;
					throw new ExMsg(msg);
				}

				int theResCode = getResponseCode(_head);
				if(theResCode < 0){
					throw new ExMsg("failed to get the response code.");
				}

				int hundredsPlace = theResCode / 100;
				// 正常というよりも200のとき
				if (hundredsPlace == 2) {
					r = true;
					success = 1;
					setSotimeOut(mSotimeOut);
				} else {
					// A 4xx is a final refusal and ends the call without a retry.
					if(hundredsPlace == 4){
					    setSotimeOut(mSotimeOut);
					    return false;
					} else {
                        throw new ExMsg("Http server returned Error Code : " + theResCode);
					}
				}
			} catch (ConnectException eie) {
				setSotimeOut(mSotimeOut);
				throw eie;
			} catch (ExMsg ex) {
				count++;
				if (count == retryMax) {
					setSotimeOut(mSotimeOut);
					return false;
				}
				reconnect(addr);
			} catch (SocketException se) {
				count++;
				if (count == retryMax) {
                    setSotimeOut(mSotimeOut);
					return false;
				}
				reconnect(addr);
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
					setSotimeOut(mSotimeOut);
					return false;
				}
				reconnect(addr);
			}
		}
		setSotimeOut(mSotimeOut);
		return r;
	}


	/**
	 * リソースをコピーするメソッド
	 * 
	 * @param srcURL コピー元URL
	 * @param destURL コピー先URL
	 * @return レセプション
	 */
	public Reception copy(URL srcURL, URL destURL) throws ConnectException{
		// Same request as the string copy, but the status is returned inside a Reception instead
		// of as a boolean.
		return _exec(COMMAND_COPY, srcURL, destURL, new ArrayList());
	}

	/**
	 * リソースを取り込むメソッド
	 * 
	 * @param url 送信先URL
	 * @return レセプション
	 */
	public synchronized Reception getZipResource(URL url) throws ConnectException,
			MalformedURLException {

		// The request path is built from the encoded URL through RacUtil.getDirName and
		// RacUtil.removeSeparator.
		String path = RacUtil.removeSeparator(RacUtil.getDirName(HttpEncoder.encodeURL(url.toString())));
		String host = RacUtil.changeDnsHostToIp(url.getHost());
        // Uses url.getPort() as is. java.net.URL gives -1 when the URL names no port.
        String address = host + ":" + url.getPort();
		Reception reception = null;
		int max = mMaxRetry;

		boolean isRet = false;
		for(int i=0; i < max && !isRet; ){
			try {
				if(!isConnected(host)){
					connect(address);
				}

				// リクエストARGV
				StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_ZIP_GET, path));
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				head.add(HEAD_CONNECTION_CLOSE);
				writeHeader(mOutputStream, head);

				// レスポンス取得
				StringVector _head = readHeader(mInputStream);
				if(_head != null && _head.size() != 0){
					// The reception is created before the status check. A bad status line
					// therefore leaves a reception without a file property for the next pass.
					reception = new HttpReception();
					int responseCode = getResponseCode(_head);
					if(responseCode < 0){
						throw new ExMsg("failed to get the response code.");
					}else{
					    reception = setResultMessage(reception, responseCode);
                    }
					// The body is not read here. The socket stream is wrapped and handed to
					// HttpGetProperty, so the caller reads the data from the still-open socket.
					BufferedInputStream dataStream = new BufferedInputStream(mInputStream);
					HttpGetProperty property = new HttpGetProperty(url, 1, dataStream, _head);
					((HttpReception)reception).addFileProperty(property);
					isRet = true;
				}else{
					throw new ExMsg("failed to readHeader.");
				}
			}catch(ConnectException ex){
				throw ex;
			} catch (ExMsg ex) {
				i++;
				if(i==max){
					// After the last failure the loop ends and whatever reception holds is
					// returned, which is null when no header was ever read.
					break;
				}
				reconnect(address);
			} catch (SocketException se) {
				i++;
				if(i==max){
					break;
				}
				reconnect(address);
			} catch(Exception e){
				i++;
				if(i==max){
					break;
				}
				reconnect(address);
			}
		}
		return reception;
	}

	/**
	 * 除外する拡張子を指定してリソースをコピーするメソッド
	 * 
	 * @param srcURL コピー元URL
	 * @param destURL コピー先URL
	 * @param exceptList 除外する拡張子のリスト
	 * @return レセプション
	 */
	public Reception copy(URL srcURL, URL destURL, List exceptList) throws ConnectException{
		// exceptList entries must be strings, because _getExceptLine casts each one.
		return _exec(COMMAND_COPY, srcURL, destURL, exceptList);
	}

	/**
	 * リソースを移動するメソッド
	 * 
	 * @param srcURL 移動元URL
	 * @param destURL 移動先URL
	 * @return レセプション
	 */
	public Reception move(URL srcURL, URL destURL) throws ConnectException{
		// Moves without an exclusion list.
		return _exec(COMMAND_MOVE, srcURL, destURL, new ArrayList());
	}

	/**
	 * コピーまたは移動するメソッド
	 * 
	 * @param cmd	コマンド
	 * @param srcURL 送信元URL
	 * @param destURL 送信先URL
	 * @param exceptList 除外する拡張子のリスト
	 * @return レセプション
	 */
	private synchronized Reception _exec(String cmd, URL srcURL, URL destURL, List exceptList)
            throws ConnectException{
		// Unlike the string form, every parsed status is returned inside the Reception. Only I/O
		// or header failures are retried.
		Reception reception = null;
		if(srcURL == null || destURL == null) {
			return reception;
		}
		String srcURLString = HttpEncoder.encodeURL(srcURL.toString());
		String destURLString = HttpEncoder.encodeURL(destURL.toString());
		String destinationURL = destURLString;
		String path = RacUtil.getURLWithoutHost(srcURLString);
		for (int count = 0, retryMax = mMaxRetry, success = 0;
				count < retryMax && success == 0;) {
		    String src = RacUtil.getHostIP(srcURLString);
            // The port comes from srcURL.getPort(), not from the encoded string.
            String addr = new StringBuffer(src).append(CONST_COLON).append(
					srcURL.getPort()).toString();
			try {
				if (!isConnected(src)) {
					connect(addr);
				}

				// TimeOut無効
				setSotimeOut(0);
				StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(cmd, path));
                if (exceptList != null && exceptList.size() != 0) {
                    head.add(_getExceptLine(exceptList));
                }
				head.add(HEAD_CONNECTION_KEEPALIVE);
				head.add(HEAD_CONTENT_LENGTH + "0");
				head.add(HEAD_DESTINATION + destinationURL);
				head.add(HEAD_HOST + src);
				head.add(HEAD_USER_AGENT);
				head.add(HEAD_OVERWRITE_F);
				writeHeader(mOutputStream, head);

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					String msg = "failed to readHeader. command = " + cmd;
					throw new ExMsg(msg);
				}

				int theResCode = getResponseCode(_head);
				if(theResCode < 0){
					throw new ExMsg("failed to get the response code.");
				}

				reception = new HttpReception();
				reception = setResultMessage(reception, theResCode);
				// The reply header is stored with the source URL in an HttpProperty so the caller
				// can read it from the reception.
				HttpProperty property = new HttpProperty(srcURL, 0, _head);
				((HttpReception)reception).addFileProperty(property);
				success = 1;
				setSotimeOut(mSotimeOut);
			} catch (ConnectException eie) {
				throw eie;
			} catch (ExMsg ex) {
				count++;
				if (count == retryMax) {
					setSotimeOut(mSotimeOut);
					return reception;
				}
				reconnect(addr);
			} catch (SocketException se) {
				count++;
				if (count == retryMax) {
					setSotimeOut(mSotimeOut);
					return reception;
				}
				reconnect(addr);
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
					setSotimeOut(mSotimeOut);
					return reception;
				}
				// The timeout is restored before reconnecting so the new attempt starts from the
				// configured value.
				setSotimeOut(mSotimeOut);
				reconnect(addr);
			}
		}
		setSotimeOut(mSotimeOut);
		return reception;
	}

	/**
	 * 除外する拡張子のヘッダ行を作る
	 * 
	 * @param exceptList
	 *            除外する拡張子のリスト
	 * 
	 * @return String ヘッダ
	 */
	private String _getExceptLine(List exceptList) {
		String theDelim = ",";
		StringBuffer theStrBuf = new StringBuffer(HEAD_EXCEPTSUFFIX);
		int theTH = exceptList.size();
		String theSuffix = null;
		// Entries are joined with commas and no trailing comma: ["tmp","bak"] gives
		// "Except-Suffix: tmp,bak". A non-string entry throws ClassCastException.
		for(int i = 0;i < theTH;i++){
		    theSuffix = (String)(exceptList.get(i));
		    theStrBuf.append(theSuffix);
		    if (i != (theTH-1)) {
		        theStrBuf.append(theDelim);
		    }
		}
		return theStrBuf.toString();
	}

	/**
	 * HEADコマンドを実行
	 * 
	 * @param arg_URL
	 *            送信先URL
	 * 
	 * @return 実行ステータス
	 */
	public boolean head(String arg_URL) throws ConnectException {
		// Passes mMaxRetry, so the overload makes mMaxRetry plus one attempts.
		return head(arg_URL, mMaxRetry );
	}

	/**
	 * HEADコマンドを実行
	 * 
	 * @param arg_URL
	 *            送信先URL
	 * @param retry リトライ数
	 * 
	 * @return 実行ステータス
	 */
	public synchronized boolean head(String arg_URL, int retry) throws ConnectException {

		boolean isRet = false;
		if (arg_URL == null || arg_URL.length() == 0) {
			return isRet;
		}
		/** URL Encode */
		arg_URL = HttpEncoder.encodeURL(arg_URL);

		// Same counting as connect: a negative value gives 1 attempt, otherwise retry plus one, so
		// 2 gives 3 attempts.
		if(retry < 0){
		    //retyの値が不正な値の場合一度は接続する。
		    retry = 1;
		}else{
		    retry++;
		}

		int count = 0;
		boolean success = false;

		while((count < retry) && !success){

			String host = RacUtil.getHostIP(arg_URL);
			String path = RacUtil.getURLWithoutHost(arg_URL);
			String address = new StringBuffer(host).append(CONST_COLON).append(
					RacUtil.getPortFromURL(arg_URL)).toString();
			try {
				if (!isConnected(host)) {
					// connect gets the original retry value back and makes its own retry + 1
					// socket attempts within each HEAD attempt.
					connect(address, retry-1);
				}

				StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_HEAD, path));
				head.add(HEAD_CONNECTION_KEEPALIVE);
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				writeHeader(mOutputStream, head);

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					throw new ExMsg("failed to readHeader. command = " + COMMAND_HEAD);
				}
				int theResCode = getResponseCode(_head);
				if(theResCode < 0){
					throw new ExMsg("failed to get the response code.");
				}
				int hundredsPlace = theResCode / 100;
				// 正常終了の場合
				if (hundredsPlace == 2) {
					isRet = true;
					success = true;
				// 3xx, 4xxの場合
				}else if(hundredsPlace == 4 || hundredsPlace == 3){
					return false;
				// それ意外はエラー
				} else {
					throw new ExMsg("Http server returned Error Code : " + theResCode);
				}
			} catch (ConnectException ex) {
				throw ex;
			} catch (ExMsg ex) {
				count++;
				if (count == retry) {
					// リトライ上限に達した場合は切断する
					disconnect();
					return false;
				}
				reconnect(address);
			} catch (SocketException se) {
				count++;
				if (count == retry) {
					return false;
				}
				reconnect(address);
			} catch (Exception e) {
				count++;
				if (count == retry) {
					return false;
				}
				reconnect(address);
			}
		}

		return isRet;
	}

	/*----------------------------------------
	 * リソースをアップロード
	 ----------------------------------------*/
	/**
	 * PUT11コマンドを実行
	 * 
	 * @param resourceFileName
	 *            ファイルの場所
	 * @param destination
	 *            宛先URL
	 * 
	 * @return 実行ステータス
	 */
	public synchronized boolean put11(String resourceFileName, String destination){

		// false means bad arguments, a missing local file, a rejection by the server, or exhausted
		// attempts.
		boolean success = false;
		if (resourceFileName == null || resourceFileName.length() == 0) {
			return success;
		}
		if (destination == null || destination.length() == 0) {
			return success;
		}

		File file = new File(resourceFileName);
		if(!file.exists() || !file.isFile()){
			return success;
		}

		// The last segment of the destination goes through DakutenMixer.mixDakuten, is joined back
		// to its parent URL, and only then is the whole URL encoded.
		String dir = RacUtil.getHigherURL(destination);
		String fileName = RacUtil.getFileName(destination);
		fileName = DakutenMixer.mixDakuten(fileName);
		destination = RacUtil.addSeparator(dir) + fileName;

		destination = HttpEncoder.encodeURL(destination);

		BufferedInputStream bis = null;
		boolean clientstopped = false;
		success = false;
		for (int count = 0, retryMax = mMaxRetry, successf = 0;
				count < retryMax && successf == 0;) {
			String host = RacUtil.getHostIP(destination);
			String path = RacUtil.getURLWithoutHost(destination);
			String address = new StringBuffer(host).append(CONST_COLON).append(
					RacUtil.getPortFromURL(destination)).toString();
			try {
			    if (!isConnected(host)) {
			        connect(address);
			    }

				StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_PUT, path));
				head.add(HEAD_CONNECTION_CLOSE);
				head.add(HEAD_CONTENT_LENGTH + file.length());
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				// The file is streamed only after the server first answers 100. The length
				// declared here is the local file size.
				head.add(HEAD_EXPECT_CONTINUE);
				head.add(HEAD_OVERWRITE_T);
				writeHeader(mOutputStream, head);

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					throw new ExMsg("failed to readHeader.");
				}
				int theResCode = getResponseCode(_head);
				if(theResCode < 0){
					throw new ExMsg("failed to get the response code.");
				}else{
				    if(theResCode == 100){
			            try {
			                // The file is opened only once the server has agreed to receive it.
			                bis = new BufferedInputStream(new FileInputStream(resourceFileName),
			                    64000);
			            } catch (FileNotFoundException e){
			                throw new ExMsg("couln't find the file. : " + resourceFileName);
			            }

			            BufferedOutputStream bos = new BufferedOutputStream(mOutputStream, 64000);
			            byte[] buf = new byte[64000];
			            int inputsize = 0;
			            while ((inputsize = bis.read(buf)) != -1) {
			                bos.write(buf, 0, inputsize);
			                // A flush per 64000-byte block pushes each block to the socket before
			                // the next read from disk.
			                bos.flush();
			                Debug("put()", "read data size = " + inputsize);
			            }

			            // After the body comes the final status. A 4xx returns false without a
			            // retry, and any other non-2xx throws and is retried.
			            _head = readHeader(mInputStream);
			            if(_head == null || _head.size() == 0){
			                throw new ExMsg("failed to readHeader put after.");
			            }
			            theResCode = getResponseCode(_head);
			            int hundredsPlace = theResCode / 100;
			            if(hundredsPlace == 4){
	                           return clientstopped;
	                        }else if (hundredsPlace != 2) {
			                throw new ExMsg("Http server returned Error Code. : "+theResCode);
			            }
			            successf = 1;
				    }else{
                        // 503の場合はクライアント停止として扱う
                        if(theResCode == 503){
                            return clientstopped;
                        }
                        throw new ExMsg("Http server returned Error Code. : "+theResCode);
				    }
				}
			} catch (ExMsg ex) {
				count++;
				if (count == retryMax) {
					clientstopped = false;
					return clientstopped;
				}
				// A reconnect failure is ignored here, so the loop goes on and the next pass tries
				// to connect again.
				try{
                    reconnect(address);
				} catch (ConnectException ce) {
                }
			}
			catch (SocketException se) {
				count++;
				if (count == retryMax) {
					clientstopped = false;
					return clientstopped;
				}
				try{
                    reconnect(address);
                } catch (ConnectException ce) {
                }
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
					clientstopped = false;
					return clientstopped;
				}
				try{
                    reconnect(address);
                } catch (ConnectException ce) {
                }
			} finally {
				// The local file stream is closed after every attempt, whether it succeeded or
				// not.
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (Exception e) {
					bis = null;
				}
			}
		}

		// Reached when an attempt set successf, or when retryMax is not positive and no attempt
		// ran.
		return true;

	}


	/**
	 * Packs the display name, percentage and caller-supplied text into the object given to
	 * ProgressAccepter.
	 */
	private ProgressContainer _getProgressContainer(String fileName, double progress, String string) {
		ProgressContainer progressContainer = new ProgressContainer();
		progressContainer.setFileName(fileName);
		progressContainer.setProgress(progress);
		progressContainer.setFraction(string);
		return progressContainer;
	}


	/**
	 * コンテント送信用
	 * 
	 * @param fileName
	 *            プログレスに表示するファイル名
	 * @param resourceFileName
	 *            ファイルの場所
	 * @param string
	 *            アプリ側から来た表記
	 * @param URLFileName
	 *            宛先URL
	 * @param progressAccepter
	 *            プログレスを管理しているクラスを渡す. 外部からプログレスバーを参照する為
	 * @param canceler
	 *            キャンセル管理ボタンを管理しているクラス.
	 * 
	 * @return Status
	 */
	public synchronized String putContents(String fileName, String resourceFileName, String string, String URLFileName, ProgressAccepter progressAccepter, Canceler canceler) throws ConnectException {
		// The status text is "400" for bad input or a missing local file, "200" for success or
		// cancellation, the 4xx code as text, or "500" for any 5xx.
		String status = "200";
		if (resourceFileName == null || resourceFileName.length() == 0) {
			status = "400";
			return status;
		}
		if (URLFileName == null || URLFileName.length() == 0) {
			status = "400";
			return status;
		}

		File file = new File(resourceFileName);
		if(!file.exists() || !file.isFile()){
			status = "400";
			return status;
		}

		String dir = RacUtil.getHigherURL(URLFileName);
		String destfileName = RacUtil.getFileName(URLFileName);
		destfileName = DakutenMixer.mixDakuten(destfileName);
		// The target name goes through DakutenMixer.mixDakuten and the URL is encoded, exactly as
		// in put11.
		URLFileName = RacUtil.addSeparator(dir) + destfileName;

		URLFileName = HttpEncoder.encodeURL(URLFileName);

		BufferedInputStream bis = null;
		// There is no success flag. Each pass through the try returns, so the loop repeats only
		// through a catch block.
		for (int count = 0, retryMax = mMaxRetry;
				count < retryMax;) {
			String host = RacUtil.getHostIP(URLFileName);
			String path = RacUtil.getURLWithoutHost(URLFileName);
			String address = new StringBuffer(host).append(CONST_COLON).append(
					RacUtil.getPortFromURL(URLFileName)).toString();
			try {
                if (!isConnected(host)) {
                    connect(address);
                }

				StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_PUT, path));
				head.add(HEAD_CONNECTION_CLOSE);
				head.add(HEAD_CONTENT_LENGTH + file.length());
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				head.add(HEAD_EXPECT_CONTINUE);
				// Always sends "overwrite: F", unlike put11.
				head.add(HEAD_OVERWRITE_F);
				writeHeader(mOutputStream, head);

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					throw new ExMsg("failed to readHeader.");
				}
				int theResCode = getResponseCode(_head);
				if(theResCode < 0){
					throw new ExMsg("failed to get the response code.");
				}else{
				    // Read from the first reply so that its body can be drained when the server
				    // does not continue.
				    long theContentLen = getContentLength(_head);
				    if(theResCode == 100){
			            try {
			                bis = new BufferedInputStream(new FileInputStream(resourceFileName),
			                    64000);
			            } catch (FileNotFoundException e){
			                throw new ExMsg("couln't find the file. : " + resourceFileName);
			            }
			            //プログレスバー用のデータ作り
			            BufferedOutputStream bos = new BufferedOutputStream(mOutputStream, 64000);
			            byte[] buf = new byte[64000];
			            int inputsize = 0;
			            //アップロードサイズを算定
			            double uploadsize = (double)file.length() / buf.length;
			            double count2 = 0.0;
			            double progress = 0.0;
			            //計算用progress
			            while ((inputsize = bis.read(buf)) != -1) {
			                bos.write(buf, 0, inputsize);
			                bos.flush();
			                count2 ++;
			                progress = ((double)count2 / (double)uploadsize * 100);
			                if (progress < 100) {
			                	progressAccepter.progress(_getProgressContainer(fileName, progress, string));
			                }

			                // キャンセル実行時の処理
			                if (canceler.getCancel() == 1) {
			                	try {
			                		bis.close();
			                		bos.close();
			                		mInputStream.close();
			                	} catch (Exception e) {
			                	}
			                	status = "200";
			                	return status;
			                }
			            }
			            // 200かどうかみる。
			            _head = readHeader(mInputStream);
			            if(_head == null || _head.size() == 0){
			                throw new ExMsg("failed to readHeader.");
			            }
			            theResCode = getResponseCode(_head);
			            theContentLen = getContentLength(_head);
			            boolean rcErr = false;
			            if(theResCode / 100 == 2){
			            	status = "200";
			            	// 100 is reported only after the server confirmed a 2xx.
			            	progressAccepter.progress(_getProgressContainer(fileName, 100.0, string));
						} else if(theResCode / 100 == 4){
							status = String.valueOf(theResCode);
						} else if (theResCode / 100 == 5) {
							status = "500";
                        }else{
                            status = String.valueOf(theResCode);
                            rcErr = true;
						}
			            // The reply body is read and thrown away, so no bytes are left unread on
			            // the socket.
			            if(theContentLen > 0){
			                _readBody4noUse(theContentLen);
			            }
			            // A 1xx or 3xx final status is thrown only after the drain and then
			            // retried.
			            if(rcErr){
			                throw new ExMsg("Http server returned Error Code. : "+theResCode);
			            }
			            return status;
				    }else{
			            // Without a 100, a 4xx is returned as its own code and a 5xx as "500". Any
			            // other code, 2xx included, is retried.
			            boolean rcErr = false;
				    	if(theResCode / 100 == 4){
				    		status = String.valueOf(theResCode);
				    	} else if (theResCode / 100 == 5) {
				    		status = "500";
				    	}else{
                            rcErr = true;
				    	}
			            if(rcErr){
                            throw new ExMsg("Http server returned Error Code. : "+theResCode);
			            }
			            //Not Continueの場合でもContentLength分読み捨てる
				    	if(theContentLen > 0){
			                _readBody4noUse(theContentLen);
			            }
			            return status;
				    }
				}
			}catch (ConnectException ex) {
				throw ex;
			} catch (ExMsg ex) {
			    count++;
			    if(count == retryMax){
			    	return status;
			    }
			    reconnect(address);
			}catch (SocketException se) {
				count++;
				if(count == retryMax){
					return status;
				}
				reconnect(address);
			} catch (Exception e) {
				count++;
				if(count == retryMax){
					return status;
				}
				reconnect(address);
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (Exception e) {
					bis = null;
				}
			}
		}
		// Reached only when retryMax is not positive. Every pass through the try either returns or
		// counts a failure that returns on the last attempt.
		return "400";
	}

    /**
     * Reads up to theContentLen bytes in 64000-byte blocks and keeps none of them. It stops early
     * if the server closes the stream.
     */
    private void _readBody4noUse(long theContentLen) throws IOException {
        int aLen = 0;
        long rLen = 0;
        BufferedInputStream bis = new BufferedInputStream(mInputStream);
        byte[] buf = new byte[64000];
        while ((aLen = bis.read(buf)) != -1) {
            rLen += aLen;
            if(rLen >= theContentLen && theContentLen >= 0){
                break;
            }
        }
    }

	/*----------------------------------------
	 * リソースをダウンロード
	 ----------------------------------------*/
	/**
	 * GET11コマンドを実行
	 * 
	 * @param URLFileName
	 *            リソースの場所
	 * @param destination
	 *            保存先ファイルパス
	 * 
	 * @return 実行ステータス
	 */
	public synchronized boolean get11(String URLFileName, String destination){
		// Returns true once the body was copied, and false for bad arguments, a 404, or exhausted
		// attempts.
		boolean success = false;
		if (URLFileName == null || URLFileName.length() == 0) {
			return success;
		}
		if (destination == null || destination.length() == 0) {
			return success;
		}
		/** URL Encode */
		URLFileName = HttpEncoder.encodeURL(URLFileName);

		BufferedOutputStream bos = null;
		// The address is built once from the encoded URL and reused by every reconnect.
		String address = new StringBuffer(RacUtil.getHostIP(URLFileName)).append(CONST_COLON)
				.append(RacUtil.getPortFromURL(URLFileName))
				.toString();
		for (int count = 0, retryMax = mMaxRetry, successf = 0;
				count < retryMax && successf == 0;) {
			try {
			    String host = RacUtil.getHostIP(URLFileName);
                if (!isConnected(host)) {
                    connect(address);
                }

				String path = RacUtil.getURLWithoutHost(URLFileName);
				StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_GET, path));
				head.add(HEAD_CONNECTION_CLOSE);
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
				writeHeader(mOutputStream, head);

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				StringVector _head = readHeader(mInputStream);
				if(_head == null || _head.size() == 0){
					throw new ExMsg("failed to readHeader.");
				}
				int theResCode = getResponseCode(_head);
				// A 404 returns false at once. Any other non-2xx is retried, and no local file is
				// created in either case.
				if(theResCode == 404){
					success = false;
					return success;
				}else if(theResCode / 100 != 2){
					throw new ExMsg("failed to get");
				}else{
					/** ファイルパスが存在しない場合作る。 */
					File file = new File(destination);
					if (!file.exists()) {
						Debug("get11()", "don't exist the file. : " + destination);
						String dir = file.getParent();
						if (dir != null) {
							File _Dir = new File(dir);
							if (!_Dir.exists()) {
								if (!_Dir.mkdirs()) {
									throw new ExMsg("failed to make the directory. : " + _Dir);
								}
							} else if (_Dir.isFile()) {
								throw new ExMsg("the filepath is wrong. : "
										+ destination);
							}
						}
					}
					BufferedInputStream bis = new BufferedInputStream(
							mInputStream, 64000);
					bos = new BufferedOutputStream(new FileOutputStream(
							file), 64000);
					byte[] buf = new byte[64000];
					int inputsize = 0;
					long totalread = 0;
					// The copy stops at the declared length, or at end of stream when there is no
					// Content-Length.
					long theContentLen = getContentLength(_head);
					while ((inputsize = bis.read(buf)) != -1) {
						bos.write(buf, 0, inputsize);
						bos.flush();
						totalread = totalread + inputsize;
						if(totalread >= theContentLen && theContentLen >= 0){
							break;
						}
					}
				}
			} catch (ExMsg ex) {
				count++;
				if (count == retryMax) {
					success = false;
					return success;
				}
				try{
                    reconnect(address);
				} catch (ConnectException ce) {
                }
				// continue skips the success lines below, so only a pass that leaves the try
				// normally reaches them.
				continue;
			} catch (SocketException se) {
				count++;
				if (count == retryMax) {
					success = false;
					return success;
				}
				try{
                    reconnect(address);
				} catch (ConnectException ce) {
                }
				continue;
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
					success = false;
					return success;
				}
				try{
                    reconnect(address);
				} catch (ConnectException ce) {
                }
				continue;
			} finally {
				// Closes the local file after every attempt, including the successful one before
				// it returns true.
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (Exception e) {
					bos = null;
				}
			}
			success = true;
			return success;
		}

		return success;
	}

	/**
	 * リクエストの1行目を作る。
	 * 
	 * @param method
	 *            メソッド
	 * @param url
	 *            URL
	 * 
	 * @return String リクエストの1行目
	 */
	protected String _getHeaderFirstLine(String method, String url) {
		// The method already ends with a space: "PUT " plus a path such as "/dir/a.txt" gives "PUT
		// /dir/a.txt HTTP/1.1".
		StringBuffer theStrbuf = new StringBuffer();
		theStrbuf.append(method).append(url).append(HEAD_HTTP_VER);

		return theStrbuf.toString();
	}

	/**
	 * 指定したメッセージらを表示する
	 * 
	 * @param strLabel
	 *            メソッド名
	 * @param string
	 *            表示メッセージ
	 */
	protected void verbose(String strLabel, String string) {
		// Logs at verbose level with the method label and this class's simple name.
		LoggerHolder.getLogger().verbose(new LogMessage(string, strLabel, CLASS_NAME));
	}

	/**
	 * 指定したメッセージらを表示する
	 * 
	 * @param strLabel
	 *            メソッド名
	 * @param string
	 *            表示メッセージ
	 */
	protected void Debug(String strLabel, String string) {
		// Logs at debug level. get, get11 and put11 use it to trace each transfer step.
		LoggerHolder.getLogger().debug(new LogMessage(string, strLabel, CLASS_NAME));
	}

	/**
	 * 指定したメッセージらを表示する
	 * 
	 * @param strLabel
	 *            メソッド名
	 * @param string
	 *            表示メッセージ
	 */
	protected void ErrorOut(String strLabel, String string) {
		// Errors are logged as warnings, not thrown, so callers learn of a failure only through
		// their return value.
		LoggerHolder.getLogger().warning(new LogMessage(string, strLabel, CLASS_NAME));
	}

	/**
	 * 指定したメッセージらを表示する
	 * 
	 * @param strLabel
	 *            メソッド名
	 * @param e
	 *            エラー
	 */
	protected void ErrorOut(String strLabel, Exception e) {
		// Only the exception's toString is logged, not its stack trace.
		ErrorOut(strLabel, e.toString());
	}

	public InputStream propfindGetData(String basePath) throws ConnectException{
	    // Depth 3 is not one of 0, 1 or 2, so getDepthString turns it into "infinity".
	    return propfindGetData(basePath, 3);
	}

	/**
	 * PROPFINDを実行し、レスポンスボディのストリームを返す。
	 * @param basePath PROPFINDを実行するリソース
	 * @param propDepth Depth
	 * @return InputStream レスポンスボディ。失敗した場合はnull
	 * @throws ConnectException
	 */
    public InputStream propfindGetData(String basePath, int propDepth) throws ConnectException{
        // Returns the open reply body as a stream on the still-open socket. The caller must read
        // it before another request uses this instance.
        BufferedInputStream rStream = null;

        if(basePath == null || basePath.length() == 0){
            return rStream;
        }
        String _propFile = mDavpropFindFile;
        boolean isDefault = false;
        // The body size comes from the cached PROPFIND file when it exists as a regular file.
        // Otherwise it comes from the built-in XML, whose bytes are counted from the same literal
        // sent below, so the declared length matches.
        File file = getPropFindFile();
        long availableLength = 0;
        if(file != null && file.exists() && file.isFile()){
            availableLength = file.length();
        }else{
            // 設定ファイルが無い場合はデフォルトのPROPFIND本文を使う
            isDefault = true;
            byte[] defaultData = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><propfind xmlns=\"DAV:\"><prop><displayname/><resourcetype/><getcontentlength/><getlastmodified/></prop></propfind>".getBytes();
            availableLength = defaultData.length;
        }

        String depth = getDepthString(propDepth);
        /** URL Encode */
        basePath = HttpEncoder.encodeURL(basePath);

        for (int count = 0, retryMax = mMaxRetry, success = 0;
                count < retryMax && success == 0;) {

            String host = RacUtil.getHostIP(basePath);
            String path = RacUtil.getURLWithoutHost(basePath);
            String address = new StringBuffer(host).append(CONST_COLON).append(
                    RacUtil.getPortFromURL(basePath)).toString();

            try {
                if (!isConnected(host)) {
                    connect(address);
                }
                OutputStream os = mOutputStream;
                BufferedInputStream bis = null;
                StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_PROPFIND, path));
                head.add(HEAD_CONNECTION_KEEPALIVE);
                head.add(new StringBuffer(HEAD_HOST).append(host).toString());
                head.add(HEAD_CONTENT_TYPE);
                head.add(new StringBuffer(HEAD_DEPTH).append(depth).toString());
                head.add(HEAD_USER_AGENT);
                head.add(new StringBuffer(HEAD_CONTENT_LENGTH).append(
                        availableLength).toString());
                writeHeader(os, head);
                if(!isDefault){
                    try {
                        // The file is opened by its configured path, while its size came from the
                        // cached File object.
                        bis = new BufferedInputStream(new FileInputStream(_propFile)
                            , 64000);
                    } catch (FileNotFoundException e){
                        throw new ExMsg("couln't find the file. : " + _propFile);
                    }
                }
                BufferedOutputStream bos = new BufferedOutputStream(mOutputStream
                        , 64000);

                int aLen = 0;
                if(!isDefault){
                    byte[] buf = new byte[64000];
                    try {
                        while ((aLen = bis.read(buf)) != -1) {
                            bos.write(buf, 0, aLen);
                            bos.flush();
                        }
                    } finally {
                        bis.close();
                    }
                }else{
                    byte[] txt = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><propfind xmlns=\"DAV:\"><prop><displayname/><resourcetype/><getcontentlength/><getlastmodified/></prop></propfind>".getBytes();
                    // The built-in body is written and flushed one byte at a time.
                    for(byte b:txt){
                        bos.write(b);
                        bos.flush();
                    }
                }

                /** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
                StringVector _head = readHeader(mInputStream);
                if(_head == null || _head.size() == 0){
                    throw new ExMsg(" propfind GetData readHeader failed.");
                }
                int theResCode = getResponseCode(_head);
                // A 4xx returns null without retrying. Any other non-2xx is retried.
                if((theResCode / 100) == 4){
                    return null;
                }
                if((theResCode / 100) != 2){
                    throw new ExMsg(" propfind GetData (theResCode / 100) != 2");
                }
                // The reply body is read as chunked transfer encoding, whatever the reply headers
                // say.
                bis = new BufferedInputStream(new ChunkedInputStream(mInputStream), 64000);
                rStream = bis;
                success = 1;
            } catch (ConnectException ex) {
                throw ex;
            } catch (ExMsg ex) {
                count++;
                if (count == retryMax) {
                    return null;
                }
                reconnect(address);
            } catch (SocketException se) {
                count++;
                if (count == retryMax) {
                    return null;
                }
                reconnect(address);
            } catch (Exception e) {
                count++;
                if (count == retryMax) {
                    return null;
                }
                reconnect(address);
            }
        }
        return rStream;
    }

    /**
     * MINPROPを実行するメソッド.
     * @param basePath MINPROPを実行するリソース
     * @param propDepth Depth
     * @return InputStream MINPROPの実行結果。失敗した場合はnull
     * @throws ConnectException
     */
    public synchronized InputStream minprop(String basePath, int propDepth) throws ConnectException{
        // Same flow as propfindGetData, but with no request body. The reply is returned as a
        // chunked stream still attached to the socket.
        BufferedInputStream rStream = null;

        if(basePath == null || basePath.length() == 0){
            return rStream;
        }
        String depth = getDepthString(propDepth);
        /** URL Encode */
        basePath = HttpEncoder.encodeURL(basePath);

        for (int count = 0, retryMax = mMaxRetry, success = 0;
                count < retryMax && success == 0;) {

            String host = RacUtil.getHostIP(basePath);
            String path = RacUtil.getURLWithoutHost(basePath);
            String address = new StringBuffer(host).append(CONST_COLON).append(
                    RacUtil.getPortFromURL(basePath)).toString();

            try {
                if (!isConnected(host)) {
                    connect(address);
                }
                OutputStream os = mOutputStream;
                BufferedInputStream bis = null;
                StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_MINPROP, path));
                head.add(HEAD_CONNECTION_KEEPALIVE);
                head.add(new StringBuffer(HEAD_HOST).append(host).toString());
                head.add(new StringBuffer(HEAD_DEPTH).append(depth).toString());
                head.add(HEAD_USER_AGENT);
                head.add(new StringBuffer(HEAD_CONTENT_LENGTH).append(
                        "0").toString());
                writeHeader(os, head);

                /** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
                StringVector _head = readHeader(mInputStream);
                if(_head == null || _head.size() == 0){
                    String message = "failed to readHeader. command = " + COMMAND_MINPROP;
                    throw new ExMsg(message);
                }
                int theResCode = getResponseCode(_head);
                if((theResCode / 100) == 4){
                    return null;
                }
                if((theResCode / 100) != 2){
                    throw new ExMsg("minprop (resCode / 100) != 2");
                }
                bis = new BufferedInputStream(new ChunkedInputStream(mInputStream), 64000);
                rStream = bis;
                success = 1;
            } catch (ConnectException ex) {
                throw ex;
            } catch (ExMsg ex) {
                count++;
                if (count == retryMax) {
                    return null;
                }
                reconnect(address);
            } catch (SocketException se) {
                count++;
                if (count == retryMax) {
                    return null;
                }
                reconnect(address);
            } catch (Exception e) {
                count++;
                if (count == retryMax) {
                    return null;
                }
                reconnect(address);
            }
        }
        return rStream;
    }


    /**
     * Depthヘッダの値を返すメソッド
     * @param depth Depthの値
     * @return String　0, 1, 2の場合はその文字列。
     *                 その他の場合は"infinity"を返す。
     *
     */
    private String getDepthString(int depth){
        // Maps 0, 1 and 2 to their own digits and every other value, such as 3 or -1, to
        // "infinity". The initial "1" is always overwritten.
        String theDepth = "1";
        switch (depth){
            case 0:
                {
                    theDepth = String.valueOf(depth);
                    break;
                }
            case 1:
                {
                    theDepth = String.valueOf(depth);
                    break;
                }
            case 2:
                {
                    theDepth = String.valueOf(depth);
                    break;
                }
            default:
                    theDepth = DEPTH_INFINITY;
                    break;
        }
        return theDepth;
    }

    /**
     * 設定を取り込むメソッド
     */
    private void _getConfigration(){
        // Runs only from the constructor. The timeout comes from DavConfig, and retry count and
        // PROPFIND file path take their defaults.
        mMaxRetry = DEF_MAX_RETRY;
        mSotimeOut = DavConfig.getSoTimeOut();
        mDavpropFindFile = DEF_DAVPROPFIND_FILE;
    }

    /**
     * GET that returns the reply as a Reception and leaves the body on the open socket for the
     * caller, as getZipResource does.
     */
    public Reception getResouce(URL url, long time)throws ConnectException{
        int max = mMaxRetry;
        boolean isRet = false;
        String path = RacUtil.removeSeparator(RacUtil.getDirName(HttpEncoder.encodeURL(url.toString())));
        String host = RacUtil.changeDnsHostToIp(url.getHost());
        String address = host + ":" + url.getPort();
        Reception reception = null;
        
        for(int i=0; i < max && !isRet; ){
            try {
                if(!isConnected(host)){
                    connect(address);
                }
                // リクエストARGV
                StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_GET, path));
                head.add(HEAD_HOST + host);
                // A time of 0 sends no If-Modified-Since line. Any other value is formatted as a
                // GMT date by UtilDate.
                if(time != 0){
                    head.add(IF_MODIFIED_SINCE + ": " +
                    		UtilDate.toGMTDate(time));
                }
                head.add(HEAD_USER_AGENT);
                head.add(HEAD_CONNECTION_CLOSE);
                writeHeader(mOutputStream, head);

                // レスポンス取得
                StringVector _head = readHeader(mInputStream);
                if(_head != null && _head.size() != 0){
                    int responseCode = getResponseCode(_head);
                    reception = new HttpReception();
                    if(responseCode < 0){
                        throw new ExMsg("failed to get the response code.");
                    }else{
                        reception = setResultMessage(reception, responseCode);
                    }
                    BufferedInputStream dataStream = new BufferedInputStream(mInputStream);
                    // The body stream and headers go to the caller through HttpGetProperty.
                    // Nothing is read here past the header.
                    HttpGetProperty property = new HttpGetProperty(url, 1, dataStream, _head);
                    ((HttpReception)reception).addFileProperty(property);
                    isRet = true;
                }else{
                    throw new ExMsg("failed to readHeader.");
                }
            }catch(ConnectException ex){
                throw ex;
            } catch (ExMsg ex) {
                i++;
                if(i==max){
                    break;
                }
                reconnect(address);
            } catch (SocketException se) {
                i++;
                if(i==max){
                    break;
                }
                reconnect(address);
            } catch(Exception e){
                i++;
                if(i==max){
                    break;
                }
                reconnect(address);
            }
        }
        // After the last failure this is null, or a reception without a file property when the
        // last failure was a bad status line.
        return reception;
    }


    /**
     * Unlike propfindGetData, the reply body is parsed here and the resulting file properties are
     * returned inside a Reception.
     */
    public Reception requestProperties(URL url, int propDepth) throws ConnectException{
        Reception reception = null;
        String _propFile = mDavpropFindFile;
        boolean isDefault = false;
        File file = getPropFindFile();
        long availableLength = 0;
        if(file != null && file.exists() && file.isFile()){
            availableLength = file.length();
        }else{
            // 設定ファイルが無い場合はデフォルトのPROPFIND本文を使う
            isDefault = true;
            byte[] defaultData = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><propfind xmlns=\"DAV:\"><prop><displayname/><resourcetype/><getcontentlength/><getlastmodified/></prop></propfind>".getBytes();
            availableLength = defaultData.length;
        }

        String depth = getDepthString(propDepth);
        int max = mMaxRetry;
        boolean isRet = false;
        BufferedInputStream bis = null;
        // The loopback check is made on the resolved host and passed to the parser.
        String host = RacUtil.getHostIP(url.getHost());
        String address = host + ":" + url.getPort();
        boolean isLocalHost = false;
        if(isLocalHost(host)){
            isLocalHost = true;
        }
        // The request path comes from the encoded URL through RacUtil.getDirName and
        // RacUtil.removeSeparator, as in getResouce.
        String path = RacUtil.removeSeparator(RacUtil.getDirName(HttpEncoder.encodeURL(url.toString())));
        for(int i=0; i < max && !isRet; ){
            try {
                
                if(!isConnected(host)){
                    connect(address);
                }
                StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_PROPFIND, path));
                head.add(HEAD_CONNECTION_KEEPALIVE);
                head.add(new StringBuffer(HEAD_HOST).append(host).toString());
                head.add(HEAD_CONTENT_TYPE);
                head.add(new StringBuffer(HEAD_DEPTH).append(depth).toString());
                head.add(HEAD_USER_AGENT);
                head.add(new StringBuffer(HEAD_CONTENT_LENGTH).append(availableLength).toString());
                writeHeader(mOutputStream, head);
                if(!isDefault){
                    try {
                        bis = new BufferedInputStream(new FileInputStream(_propFile) , 64000);
                    } catch (FileNotFoundException e){
                        throw new ExMsg("couln't find the file. : " + _propFile);
                    }
                }
                BufferedOutputStream bos = new BufferedOutputStream(mOutputStream , 64000);

                int aLen = 0;
                if(!isDefault){
                    byte[] buf = new byte[64000];
                    try {
                        while ((aLen = bis.read(buf)) != -1) {
                            bos.write(buf, 0, aLen);
                            bos.flush();
                        }
                    } finally {
                        bis.close();
                    }
                }else{
                    byte[] txt = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><propfind xmlns=\"DAV:\"><prop><displayname/><resourcetype/><getcontentlength/><getlastmodified/></prop></propfind>".getBytes();
                    for(byte b:txt){
                        bos.write(b);
                        bos.flush();
                    }
                }

                /** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
                StringVector _head = readHeader(mInputStream);
                if(_head != null && _head.size() != 0){
                    int responseCode = getResponseCode(_head);
                    reception = new HttpReception();
                    if(responseCode < 0){
                        throw new ExMsg("failed to get the response code.");
                    }else{
                        reception = setResultMessage(reception, responseCode);
                    }
			        // A chunked reply body goes through a chunked decoder; any other (an error reply)
			        // is read up to its Content-Length.
			        InputStream body = "chunked".equalsIgnoreCase(getFieldValueToIgnoreCase(_head, "Transfer-Encoding"))
			        	? new ChunkedInputStream(mInputStream) : new SizeDefineInputStream(mInputStream, getContentLength(_head));
			        BufferedInputStream chunk = new BufferedInputStream(body, 64000);
			        // The analyzer parses the buffered body into FileProperty objects. The loop
			        // below copies each into the reception in list order.
			        HttpPropFindAnalyzer analy = createPropFindAnalyzer(chunk, isLocalHost);
			        List list = analy.getFilePropertyList();
			        int size = list.size();
			        for(int index = 0; index < size; index++){
			        	((HttpReception)reception).addFileProperty((FileProperty)list.get(index));
			        }
			        isRet = true;
                }else{
                    throw new ExMsg(" propfind GetData readHeader failed.");
                }
            }catch(ConnectException ex){
                throw ex;
            } catch (ExMsg ex) {
                i++;
                if(i==max){
                    // After the last failure null is returned, even when an earlier pass had
                    // created a reception.
                    return null;
                }
                disconnect();
                reconnect(address);
            } catch (SocketException se) {
                i++;
                if(i==max){
                    return null;
                }
                reconnect(address);
            } catch(Exception e){
                i++;
                if(i==max){
                    return null;
                }
                reconnect(address);
            }
        }
        return reception;
    }


    /**
     * Returns the status mapped into a Reception for any parsed code. Only I/O or header failures
     * are retried.
     */
    public synchronized Reception mkcol(URL url) throws ConnectException{
        Reception reception = null;
        if(url == null){
            return reception;
        }
        /** URL Encode */
        String arg_URLDirectoryName = HttpEncoder.encodeURL(url.toString());
        String host = RacUtil.getHostIP(url.getHost());
        
        for (int count = 0, retryMax = mMaxRetry,
                success = 0; count < retryMax && success == 0; ) {
        String path = RacUtil.getURLWithoutHost(arg_URLDirectoryName);
        String address = new StringBuffer(host).append(CONST_COLON).append(
                url.getPort()).toString();
            try {
                // connect either returns true or throws, so failing to connect leaves through the
                // ConnectException rethrow below.
                if (!isConnected(host) && !connect(address)) {
                    throw new ExMsg("failed to connect server." + host);
                }

                StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_MKCOL, path));
                head.add(HEAD_CONNECTION_KEEPALIVE);
                head.add(HEAD_CONTENT_LENGTH + "0");
                head.add(HEAD_HOST + host);
                head.add(HEAD_USER_AGENT);
                head.add(HEAD_OVERWRITE_F);
                writeHeader(mOutputStream, head);

                /** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
                StringVector _head = readHeader(mInputStream);
                if(_head == null || _head.size() == 0){
                    throw new ExMsg("failed to readHeader.");
                }
                reception = new HttpReception();
                int responseCode = getResponseCode(_head);
                if(responseCode < 0){
                    throw new ExMsg("failed to get the response code.");
                }else{
                    reception = setResultMessage(reception, responseCode);
                    // The reply header is kept with the URL in an HttpProperty, so the caller can
                    // inspect it.
                    HttpProperty property = new HttpProperty(url, 0, _head);
                    ((HttpReception)reception).addFileProperty(property);
                    success = 1;
                }
            } catch (ConnectException ex) {
                throw ex;
            } catch (ExMsg ex) {
                count++;
                if (count == retryMax) {
                    return reception;
                }
                reconnect(address);
            }catch (SocketException se) {
                count++;
                if (count == retryMax) {
                    return reception;
                }
                reconnect(address);
            } catch (Exception e) {
                count++;
                if (count == retryMax) {
                    return reception;
                }
                reconnect(address);
            }
        }
        return reception;
    }


    /**
     * Requires a 100 before streaming the file. After that, whatever final status arrives is
     * returned inside the Reception.
     */
    public synchronized Reception put(URL url, File file, boolean overwrite)throws ConnectException{
        Reception reception = null;
        if(url == null){
            return reception;
        }
        /** URL Encode */
        String arg_URLDirectoryName = HttpEncoder.encodeURL(url.toString());

        BufferedInputStream bis = null;
        for (int count = 0, retryMax = mMaxRetry,
                success = 0; count < retryMax && success == 0;) {
            String host = RacUtil.getHostIP(arg_URLDirectoryName);
            String path = RacUtil.getURLWithoutHost(arg_URLDirectoryName);
            String address = new StringBuffer(host).append(CONST_COLON).append(
                    RacUtil.getPortFromURL(arg_URLDirectoryName)).toString();
            try {
                if (!isConnected(host) && !connect(address)) {
                        throw new ExMsg("failed to connect server." + host);
                }

                StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_PUT, path));
                head.add(HEAD_CONNECTION_CLOSE);
                // The declared length is the local file size at the moment the header is built.
                head.add(HEAD_CONTENT_LENGTH + file.length());
                head.add(HEAD_HOST + host);
                head.add(HEAD_USER_AGENT);
                head.add(HEAD_EXPECT_CONTINUE);
                // The caller's flag picks "overwrite: T" or "overwrite: F".
                if(overwrite){
                    head.add(HEAD_OVERWRITE_T);
                }else{
                    head.add(HEAD_OVERWRITE_F);
                }
                writeHeader(mOutputStream, head);

                /** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
                StringVector _head = readHeader(mInputStream);
                if(_head == null || _head.size() == 0){
                    throw new ExMsg("failed to readHeader.");
                }
                int responseCode = getResponseCode(_head);
                if(responseCode < 0){
                    throw new ExMsg("failed to get the response code.");
                }else{
                    // Any first status other than 100 counts as a failed attempt and is retried,
                    // up to returning null.
                    if(responseCode == 100){
                        try {
                            bis = new BufferedInputStream(
                                    new FileInputStream(file), 64000);
                        } catch(FileNotFoundException e){
                            throw new ExMsg("couln't find the file. : " + file);
                        } catch(java.lang.SecurityException se){
                            throw new ExMsg("couln't acces to file. : " + file);
                        }

                        BufferedOutputStream bos = new BufferedOutputStream(mOutputStream, 64000);
                        byte[] buf = new byte[64000];
                        int inputsize = 0;
                        while ((inputsize = bis.read(buf)) != -1) {
                            bos.write(buf, 0, inputsize);
                            bos.flush();
                        }
                        _head = readHeader(mInputStream);
                        if(_head == null || _head.size() == 0){
                            throw new ExMsg("failed to readHeader put after.");
                        }
                        reception = new HttpReception();
                        responseCode = getResponseCode(_head);
                        if(responseCode < 0){
                            throw new ExMsg("failed to get the response code.");
                        }else{
                            reception = setResultMessage(reception, responseCode);
                            // The final reply header is attached to the URL in the returned
                            // Reception.
                            HttpProperty property = new HttpProperty(url, 1, _head);
                            ((HttpReception)reception).addFileProperty(property);
                            success = 1;
                        }
                    }else{
                        throw new ExMsg("Http server returned Error Code. : "
                                + responseCode);
                    }
                }
            }catch (ConnectException ex) {
                throw ex;
            }catch (ExMsg ex) {
                count++;
                if(count == retryMax){
                    return null;
                }
                reconnect(address);
            } catch (SocketException se) {
                count++;
                if(count == retryMax){
                    return null;
                }
                reconnect(address);           
            } catch (Exception e) {
                count++;
                if(count == retryMax){
                    return null;
                }
                reconnect(address);
            } finally {
                // The local file stream is closed after every attempt.
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Exception e) {
                    bis = null;
                }
            }
        }
        return reception;
    }

    /**
     * Same exchange as put, but with the ZIPPUT method on the request line.
     */
    public synchronized Reception zipPut(URL url, File file, boolean overwrite)throws ConnectException{
        Reception reception = null;
        if(url == null){
            return reception;
        }
        /** URL Encode */
        String arg_URLDirectoryName = HttpEncoder.encodeURL(url.toString());

        BufferedInputStream bis = null;
        for (int count = 0, retryMax = mMaxRetry,
                success = 0; count < retryMax && success == 0;) {
            String host = RacUtil.getHostIP(arg_URLDirectoryName);
            String path = RacUtil.getURLWithoutHost(arg_URLDirectoryName);
            String address = new StringBuffer(host).append(CONST_COLON).append(
                    RacUtil.getPortFromURL(arg_URLDirectoryName)).toString();
            try {
                if (!isConnected(host) && !connect(address)) {
                        throw new ExMsg("failed to connect server." + host);
                }

                StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_ZIP_PUT, path));
                head.add(HEAD_CONNECTION_CLOSE);
                head.add(HEAD_CONTENT_LENGTH + file.length());
                head.add(HEAD_HOST + host);
                head.add(HEAD_USER_AGENT);
                head.add(HEAD_EXPECT_CONTINUE);
                if(overwrite){
                    head.add(HEAD_OVERWRITE_T);
                }else{
                    head.add(HEAD_OVERWRITE_F);
                }
                writeHeader(mOutputStream, head);

                /** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
                StringVector _head = readHeader(mInputStream);
                if(_head == null || _head.size() == 0){
                    throw new ExMsg("failed to readHeader.");
                }
                int responseCode = getResponseCode(_head);
                if(responseCode < 0){
                    throw new ExMsg("failed to get the response code.");
                }else{
                    if(responseCode == 100){
                        try {
                            bis = new BufferedInputStream(
                                    new FileInputStream(file), 64000);
                        } catch(FileNotFoundException e){
                            throw new ExMsg("couln't find the file. : " + file);
                        } catch(java.lang.SecurityException se){
                            throw new ExMsg("couln't acces to file. : " + file);
                        }

                        BufferedOutputStream bos = new BufferedOutputStream(mOutputStream, 64000);
                        byte[] buf = new byte[64000];
                        int inputsize = 0;
                        while ((inputsize = bis.read(buf)) != -1) {
                            bos.write(buf, 0, inputsize);
                            bos.flush();
                        }
                        _head = readHeader(mInputStream);
                        if(_head == null || _head.size() == 0){
                            throw new ExMsg("failed to readHeader put after.");
                        }
                        reception = new HttpReception();
                        responseCode = getResponseCode(_head);
                        if(responseCode < 0){
                            throw new ExMsg("failed to get the response code.");
                        }else{
                            reception = setResultMessage(reception, responseCode);
                            HttpProperty property = new HttpProperty(url, 1, _head);
                            ((HttpReception)reception).addFileProperty(property);
                            success = 1;
                        }
                    }else{
                        throw new ExMsg("Http server returned Error Code. : "
                                + responseCode);
                    }
                }
            }catch (ConnectException ex) {
                throw ex;
            }catch (ExMsg ex) {
                count++;
                if(count == retryMax){
                    return null;
                }
                reconnect(address);
            } catch (SocketException se) {
                count++;
                if(count == retryMax){
                    return null;
                }
                reconnect(address);           
            } catch (Exception e) {
                count++;
                if(count == retryMax){
                    return null;
                }
                reconnect(address);
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (Exception e) {
                    bis = null;
                }
            }
        }
        return reception;
    }


    /**
     * リソース削除のインタフェース
     * 
     * @param url 削除対象となるリソースのURL
     * @return レセプション
     * @throws ConnectException 処理実行時のエラー例外
     */
    public synchronized Reception delete(URL url)throws ConnectException{
        // Sends DELETE with no timeout and returns the mapped status inside a Reception for any
        // parsed code.
        Reception reception = null;
        if(url == null){
            return reception;
        }
        /** URL Encode */
        String arg_URLFileName = HttpEncoder.encodeURL(url.toString());

        for(int count = 0, retryMax = mMaxRetry,
                success = 0; count < retryMax && success == 0; ){
            String host = RacUtil.getHostIP(arg_URLFileName);
            String path = RacUtil.getURLWithoutHost(arg_URLFileName);
            String address = new StringBuffer(host).append(CONST_COLON).append(
                    RacUtil.getPortFromURL(arg_URLFileName)).toString();
            try {
                if (!isConnected(host) && !connect(address)) {
                        throw new ExMsg("failed to connect server." + host);
                }
                // Timeout disabled after connecting. Each exit path below puts the configured
                // value back.
                setSotimeOut(0); // TimeOutを無効にする。

                StringVector head = new StringVector();
                head.add(_getHeaderFirstLine(COMMAND_DELETE, path));
                head.add(HEAD_CONNECTION_KEEPALIVE);
                head.add(HEAD_CONTENT_LENGTH + "0");
                head.add(HEAD_HOST + host);
                head.add(HEAD_USER_AGENT);
                writeHeader(mOutputStream, head);

                /** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
                StringVector _head = readHeader(mInputStream);
                if(_head == null || _head.size() == 0){
                    throw new ExMsg("failed to readHeader.");
                }
                reception = new HttpReception();
                int responseCode = getResponseCode(_head);
                if(responseCode < 0){
                    throw new ExMsg("failed to get the response code.");
                }else{
                    reception = setResultMessage(reception, responseCode);
                    HttpProperty property = new HttpProperty(url, 1, _head);
                    ((HttpReception)reception).addFileProperty(property);
                    success = 1;
                    setSotimeOut(mSotimeOut);
                }
            }catch (ConnectException ex) {
                setSotimeOut(mSotimeOut);
                throw ex;
            } catch (ExMsg ex) {
                count++;
                if (count == retryMax) {
                    setSotimeOut(mSotimeOut);
                    return null;
                }
                reconnect(address);
            } catch(SocketException se) {
                count++;
                if (count == retryMax) {
                    setSotimeOut(mSotimeOut);
                    return null;
                }
                reconnect(address);
            } catch (Exception e) {
                count++;
                if (count == retryMax) {
                    setSotimeOut(mSotimeOut);
                    return null;
                }
                reconnect(address);
            }
        }
        setSotimeOut(mSotimeOut);
        return reception;
    }

    /**
     * 成否情報セットのメソッド
     * @param reception
     * @param responseCode Responseコード
     */
    protected Reception setResultMessage(Reception reception, int responseCode){

        // OK 成功の場合
        if( responseCode / 100  == 2 ){
            ((HttpReception)reception).setResultMessage(0);
        // Not Modified(重複)
        }else if( responseCode  == 304 ){
            ((HttpReception)reception).setResultMessage(1);
        // Forbidden (アクセス失敗)
	    }else if( responseCode   == 403 ){
            ((HttpReception)reception).setResultMessage(3);
        // not found
        }else if( responseCode  == 404 ){
            ((HttpReception)reception).setResultMessage(2);
        }else if( responseCode  / 100 == 4 ){
            ((HttpReception)reception).setResultMessage(2);
        }else if( responseCode  / 100 == 5 ){
        	((HttpReception)reception).setResultMessage(3);
        // ERROR
        }else{
            ((HttpReception)reception).setResultMessage(2);
        }

        // The stored result code is 0 for any 2xx, 1 for 304, 3 for 403 or any 5xx, and 2 for
        // every other code: 207 gives 0, 404 gives 2, 301 gives 2. The reception must be an
        // HttpReception or the cast throws.
        return reception;
    }


    private HttpPropFindAnalyzer createPropFindAnalyzer(InputStream is, boolean isLocalHost) throws FileNotFoundException{
        // Builds the parser for the PROPFIND reply body used by requestProperties.
        return new HttpPropFindAnalyzer(is, isLocalHost);
    }

    private boolean isLocalHost(String host){
        try {
        	if(host.equalsIgnoreCase(LOCAL_HOST)){
        		return true;
        	}
        	String _HostIp = changeHostToIp(host);
			if(_HostIp.equals(LOCAL_HOST_IP)){
				return true;
			}
        } catch(Exception e){
        	// A failed lookup is printed and counts as not local.
        	e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Falls back to the name as given when RacUtil cannot resolve it.
     */
    private String changeHostToIp(String host){

        String theHost = null;
        try {
        	theHost =  RacUtil.changeDnsHostToIp(host);
        }catch (Exception e) {
        	theHost = host;
        }
        return theHost;
    }


    private File getPropFindFile(){

    	// The File is stored in the static field before the existence check, so later calls from
    	// any instance return it directly. Callers then test exists and isFile again themselves.
    	if(mPropfindFile != null){
    		return mPropfindFile;
    	}
        try {
            String fileName = mDavpropFindFile;
            if(fileName == null){
            	fileName = DEF_DAVPROPFIND_FILE;
            }
            mPropfindFile = new File(fileName);
            if(!mPropfindFile.exists() || !mPropfindFile.isFile()){
                return null;
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
    	return mPropfindFile;
    }

	/**
	 * コネクションをKeepAliveに設定します。
	 */
	public void setConnectionKeepAlive(){
		// Within this class only the InputStream form of send reads mConnection.
		mConnection = HEAD_CONNECTION_KEEPALIVE;
	}

	/**
	 * コネクションをCloseに設定します。
	 */
	public void setConnectionClose(){
		mConnection = HEAD_CONNECTION_CLOSE;
	}

	/**
	 * コネクションを設定ないにします。
	 */
	public void notSetConnection(){
		// With null, the stream-based send writes no Connection line at all.
		mConnection = null;
	}



    /**
     * Streams a multipart/related POST body from the caller's stream and returns the reply body as
     * UTF-8 text, or null on failure.
     */
    public String send(final InputStream arg_bis, long theContentLen,
    		final String arg_strURL) throws ConnectException {

		verbose("send", arg_strURL);

		/** パラメータCheck */
		if (arg_strURL == null || (arg_strURL.length()) == 0) {
			return null;
		}

		final String strEnc = DEF_ENC;

		/** URL Encode */
		final String cUrl = HttpEncoder.encodeURL(arg_strURL);

		String strBodyRequest = null;

		// The body is copied through a 1048576-byte (1 MiB) buffer.
		final int bLen = 1048576;
		byte byteRequestBuf[] = new byte[bLen];

		final String host = RacUtil.getHostIP(cUrl);
		final String path = RacUtil.getURLWithoutHost(cUrl);

		for (int count = 0, retryMax = mMaxRetry, success = 0;
				count < retryMax && success == 0;) {
			final String address = new StringBuffer(host).append(CONST_COLON).append(
					RacUtil.getPortFromURL(cUrl)).toString();
			try {
			    if (!isConnected(host)) {
					connect(address);
				}

				/* ----------------------
				 * POSTヘッダを作る
				 ---------------------- */
				final StringVector head = new StringVector();
				head.add(_getHeaderFirstLine(COMMAND_POST, path));
				if(null != mConnection){
					head.add(mConnection);
				}
				// The length comes from the caller and is not checked against the bytes the stream
				// actually gives, so it must match them exactly.
				head.add(HEAD_CONTENT_LENGTH + theContentLen);
				head.add(HEAD_HOST + host);
				head.add(HEAD_USER_AGENT);
                head.add("Content-Type: multipart/related");
				writeHeader(mOutputStream, head);

				int readSize = 0;
				// Copies until read returns -1; readSize starts at 0 only so that the loop is entered.
				while( -1 != readSize ){
					readSize = arg_bis.read(byteRequestBuf);
					if( 0 < readSize ){
						mOutputStream.write( byteRequestBuf, 0, readSize );
					}
				}
				// The body is written to the raw socket stream, so one flush at the end is enough
				// before reading the reply.
				mOutputStream.flush();

				/** RESPONSEのBODYSTRINGをバッファーにぶっこみ */
				final StringVector _head = readHeader(mInputStream);
				if(_head != null && _head.size() != 0){
					final int theResCode = getResponseCode(_head);
					if(theResCode < 0){
						throw new ExMsg("failed to get the response code.");
					}

					final BufferedInputStream _bufIS = new BufferedInputStream(
						mInputStream);

					int _aLen = 0;
					int _rLen = 0;
					byte[] buf = new byte[4096];
					// The reply body is read as in the other send forms: no length or zero gives
					// an empty string, otherwise reading stops at the declared length.
					long _cLeng = getContentLength(_head);
					if(_cLeng == -1 || _cLeng == 0){
						strBodyRequest = "";
					}else{
						final ByteArrayOutputStream baos = new ByteArrayOutputStream();
						while ((_aLen = _bufIS.read(buf)) != -1) {
							baos.write(buf, 0, _aLen);
							_rLen += _aLen;
							if(_rLen >= _cLeng && _cLeng >= 0){
								break;
							}
						}
						strBodyRequest = baos.toString(strEnc);
						baos.close();
					}
					success = 1;
				}else{
					throw new ExMsg("failed to readHeader.");
				}
			} catch (ConnectException ex) {
				throw ex;
			} catch (ExMsg ex) {
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} catch (SocketException se) {
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} catch (Exception e) {
				count++;
				if (count == retryMax) {
					return null;
				}
				reconnect(address);
			} finally {
				// The socket is closed after every attempt, including the successful one.
				disconnect();
			}
		}
		return strBodyRequest;
    }

    /**
     * マックス再試行回数をセットします.
     * @param maxRetry 最大再試行回数
     */
    public void setMaxRetry(int maxRetry) {
    	// No range check. Most request loops make no attempt at 0 or below, while connect and head
    	// still try once for a negative count and connect also tries once for 0.
    	mMaxRetry = maxRetry;
    }
}
