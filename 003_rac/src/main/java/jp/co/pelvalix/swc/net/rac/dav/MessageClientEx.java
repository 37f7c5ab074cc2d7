/*
 * Extends MessageClient with a retrying socket connect and with two POST senders that read the
 * response body by Content-Length or by chunked decoding. connect resolves the host, takes an
 * explicit port from a "host:port" string and opens the inherited socket and streams. post and
 * send call connect with "ip:port" when not connected, write headers with writeHeader, and read
 * the reply with readHeader and getResponseCode. Both disconnect in a finally block after every
 * attempt, so each retry starts on a fresh connection. post retries a failed attempt up to
 * mMaxRetry times, while send stops retrying once its body has started to stream.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import jp.co.pelvalix.swc.net.http.util.ChunkedInputStream;
import jp.co.pelvalix.swc.net.rac.ConnectException;
import jp.co.pelvalix.swc.net.rac.ExMsg;
import jp.co.pelvalix.swc.net.rac.util.HttpEncoder;
import jp.co.pelvalix.swc.net.rac.util.RacUtil;
import jp.co.pelvalix.swc.net.rac.util.StringVector;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * MessageClientEx.
 * <p>
 * 
 */
public class MessageClientEx extends MessageClient {
	/**
	 * 自クラスの名前を表す定数です
	 */
	private static final String CLASS_NAME = "MessageClientEX";

	/**
	 * Header name looked up without regard to case by isChunked.
	 */
	final static String TRANCEFER_ENCORDING = "Transfer-Encoding";

	final static String FIELDVALUE_CHUNKED = "chunked";

	/**
	 * With "srv:8080" the host part "srv" replaces the resolved address as the socket target and
	 * 8080 is the port; without a colon the resolved address and port 80 are used.
	 */
	@Override
	public boolean connect(final String strHostName, final int nMaxRetry)
			throws ConnectException {
		String strIP;
		boolean bConnected = false;
		int nRetry = 0, nPort = 80, nMax;
		try {
			// ホスト名指定のチェック
			if ((null == strHostName) || (strHostName.length() == 0)) {
				throw new ExMsg("Host name is null.");
			}

			//ホストのIPアドレスを取得
			strIP = RacUtil
					.changeDnsHostToIp(RacUtil
							.getHostNameWithoutSuffix(strHostName));
			if (null == strIP) {
				throw new ConnectException(new NullPointerException(
						"HostName is NULL"));
			}

			// 文字列中にポートの指定があればポート番号を取得
			int nIndex = strHostName.indexOf(":");
			if (nIndex >= 0) {
				strIP = strHostName.substring(0, nIndex);
				String strPort = strHostName.substring(nIndex + 1);
				// A non-numeric port throws NumberFormatException, which the outer catch turns
				// into ConnectException.
				nPort = new Integer(strPort).intValue();
			}

			// 試行回数確認
			nMax = nMaxRetry;
			// A retry count of zero or less still allows one attempt.
			if (nMax <= 0) {
				nMax = 1;
			}

			//接続できるまで繰り返し...
			while ((nRetry < nMax) && !bConnected) {
				try {
					// Timeout and keep-alive are set on each new socket before the inherited
					// streams are replaced. Only security, unknown-host and refused-connection
					// errors are retried, with no pause between attempts; any other error becomes
					// ConnectException at once.
					mSocket = new Socket(strIP, nPort);
					mSocket.setSoTimeout(mSotimeOut);
					//KEEP ALIVE設定
					mSocket.setKeepAlive(true);
					mInputStream = mSocket.getInputStream();
					mOutputStream = mSocket.getOutputStream();
					bConnected = true;
				} catch (SecurityException e) {
					// With nMax 3, the first two failures are silent and the third throws.
					if (++nRetry == nMax) {
						throw new ExMsg("could't find the host. : " + strIP
								+ ":" + nPort);
					}
				} catch (UnknownHostException e) {
					if (++nRetry == nMax) {
						throw new ExMsg("could't find the host. : " + strIP
								+ ":" + nPort);
					}
				} catch (java.net.ConnectException e) {
					if (++nRetry == nMax) {
						throw new ExMsg("refused to connect the host. : "
								+ strIP + ":" + nPort);
					}
				}
			}
		} catch (ExMsg e) {
			throw new ConnectException(e);
		} catch (Exception e) {
			throw new ConnectException(e);
		}
		return (true);
	}

	/**
	 * Returns the decoded response body, an empty string when the reply has neither Content-Length
	 * nor chunked encoding, or null after mMaxRetry failed attempts. A mMaxRetry of zero or less
	 * skips the loop and returns null.
	 */
	@Override
	public String post(String strBody, String strURL, String strEncoding)
			throws ConnectException {
		final String METHOD_NAME = "post";
		LoggerHolder.getLogger().verbose(
				new LogMessage(strBody, METHOD_NAME, CLASS_NAME));
		if (strURL == null || strURL.length() == 0) {
			return null;
		}

		if (strEncoding == null || strEncoding.equals("")) {
			strEncoding = "UTF-8";
		}

		strURL = HttpEncoder.encodeURL(strURL);
		//HOST名部分を取り出す
		String strIP = RacUtil.getHostIP(strURL);
		String strContentURI = RacUtil.getURLWithoutHost(strURL);
		int nPort = 0;
		int nRetry = 0;
		int nMaxRetry = mMaxRetry;
		boolean bFinish = false;
		String strHostName = null;
		String strReturn = null;

		nPort = RacUtil.getPortFromURL(strURL);
		strHostName = new StringBuffer(strIP).append(":").append(nPort).toString();

		while ((nRetry < nMaxRetry) && !bFinish) {
			try {
				//接続されているかをチェック
				if (!isConnected(strIP)) {
					connect(strHostName);
				}

				//送信バイトデータ作成
				byte[] szBuffer = null;
				try {
					// An unknown encoding name ends the call with null at once, without retrying.
					szBuffer = strBody.getBytes(strEncoding);
				} catch (UnsupportedEncodingException e) {
					return null;
				}

				InputStream input = null;
				StringBuffer data = new StringBuffer("");

				int errorStatus = 0;

				StringVector sHeader = new StringVector();
				sHeader.add(_getHeaderFirstLine("POST ", strContentURI));
				sHeader.add("content-length: " + szBuffer.length);
				sHeader.add("host: " + strIP);
				sHeader.add("user-agent: DAINIPPON SCREEN MFG. CO., LTD.");
				sHeader.add("Content-Type: application/vnd.cip4-jmf+xml");

				//リクエストヘッダ送信...
				writeHeader(mOutputStream, sHeader);
				BufferedOutputStream outBufferedStream = new BufferedOutputStream(
						mOutputStream);

				outBufferedStream.write(szBuffer);
				outBufferedStream.flush();

				sHeader = readHeader(mInputStream);
				if (null == sHeader || sHeader.size() == 0) {
					throw new ExMsg("failed to readHeader.");
				}

				errorStatus = getResponseCode(sHeader);

				/**
				 * First Responce Header Status*-*-* Second Responce Body
				 * Status-_-_ | 100 Continue | | | | Body | | 200 OK
				 * -------------------------------------------------------------
				 * ----
				 */
				LoggerHolder.getLogger()
						.verbose(
								new LogMessage("First HTTP ResponseCode"
										+ errorStatus, METHOD_NAME, CLASS_NAME));

				// A 100 reply leads to the body being written again and a second header being read
				// that must carry a 2xx status; 200 finishes at once, and any other code is
				// retried.
				if (errorStatus < 0) {
					throw new ExMsg("failed to get the response code.");
				} else if (errorStatus == 100) {
					//エラーステータスが100
					LoggerHolder.getLogger().verbose(
							new LogMessage("HTTP/1.1 100 Continue",
									METHOD_NAME, CLASS_NAME));

					outBufferedStream = new BufferedOutputStream(mOutputStream);

					outBufferedStream.write(szBuffer);
					outBufferedStream.flush();

					//Body Header を取得
					sHeader = readHeader(mInputStream);
					if (null == sHeader || sHeader.size() == 0) {
						throw new ExMsg("failed to readHeader after continue.");
					}
					errorStatus = getResponseCode(sHeader);

					LoggerHolder.getLogger().verbose(
							new LogMessage("Second HTTP ResponseCode"
									+ errorStatus, METHOD_NAME, CLASS_NAME));

					if (errorStatus < 0 || errorStatus / 100 != 2) {
						throw new ExMsg("failed to send body. code : "
								+ errorStatus);
					}
					bFinish = true;
				} else if (errorStatus == 200) {// 正常終了時:レスポンスヘッダが連続して返ってくる
					LoggerHolder.getLogger().verbose(
							new LogMessage("HTTP/1.1 200 OK", METHOD_NAME,
									CLASS_NAME));
					bFinish = true;
				} else {
					throw new ExMsg("Http server returned Error Code. : "
							+ errorStatus);
				}

				BufferedInputStream bufStream = new BufferedInputStream(mInputStream);
				int nLength = 0;
				int nBufLen = 0;
				byte[] szLine = new byte[1024 * 4];
				ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

				long nActualSize = getContentLength(sHeader);
				// Content-Length takes precedence over chunked encoding. For example, with length
				// 10000 and 4 KB reads, the loop stops once 4096+4096+1808 bytes have arrived.
				if (nActualSize != -1 && nActualSize != 0l) {
					while ((nLength = bufStream.read(szLine)) != -1) {
						//読み込んだデータを書き込み、読み込み長を加算する
						byteOutStream.write(szLine, 0, nLength);
						nBufLen += nLength;
						if (nBufLen >= nActualSize && nActualSize >= 0) {
							break;
						}
					}
				} else if (isChunked(sHeader)) {
					ChunkedInputStream bufIStream = new ChunkedInputStream(
							bufStream);
					while ((nLength = bufIStream.read(szLine)) != -1) {
						byteOutStream.write(szLine, 0, nLength);
						nBufLen += nLength;
					}
				}

				// シンタックス確認処理(さしあたり入っていない)
				strReturn = byteOutStream.toString(strEncoding);

				byteOutStream.close();

			} catch (ConnectException e) {
				throw e;
			} catch (ExMsg e) {
				if (++nRetry == nMaxRetry) {
					return null;
				}
				reconnect(strHostName);
			} catch (SocketException e) {
				if (++nRetry == nMaxRetry) {
					return null;
				}
				reconnect(strHostName);
			} catch (Exception e) {

				if (++nRetry == nMaxRetry) {
					return null;
				}
				reconnect(strHostName);
			} finally {
				disconnect();
			}
		}
		return (strReturn);
	}

	/**
	 * Streams size bytes from input as the body, declaring size as content-length, and returns the
	 * reply body decoded as UTF-8. Any non-negative status is accepted, including error codes.
	 */
	@Override
	public String send(InputStream input, long size, String strURL)
			throws ConnectException {
		final String METHOD_NAME = "send";
		LoggerHolder.getLogger().verbose(
				new LogMessage(strURL, METHOD_NAME, CLASS_NAME));
		if (strURL == null || strURL.length() == 0) {
			return null;
		}

		final int BUFFERSIZE = 1024 * 1024;

		strURL = HttpEncoder.encodeURL(strURL);
		//HOST名部分を取り出す
		String strIP = RacUtil.getHostIP(strURL);
		String strContentURI = RacUtil.getURLWithoutHost(strURL);
		int nPort = 0;
		int nRetry = 0;
		int nMaxRetry = mMaxRetry;
		boolean bFinish = false;
		String strHostName = null;
		String strReturn = null;

		nPort = RacUtil.getPortFromURL(strURL);
		strHostName = new StringBuffer(strIP).append(":").append(nPort)
				.toString();
		boolean bBodySent = false;

		while ((nRetry < nMaxRetry) && !bFinish) {
			try {
				//接続されているかをチェック
				if (!isConnected(strIP)) {
					connect(strHostName);
				}

				//送信ファイルバイトデータ作成
				byte[] szBuffer = new byte[BUFFERSIZE];

				StringVector sHeader = new StringVector();
				sHeader.add(_getHeaderFirstLine("POST ", strContentURI));
				sHeader.add("content-length: " + size);
				sHeader.add("host: " + strIP);
				sHeader.add("user-agent: DAINIPPON SCREEN MFG. CO., LTD.");
				sHeader.add("Content-Type: multipart/related");

				//リクエストヘッダ送信...
				writeHeader(mOutputStream, sHeader);
				int readSize = 0;
				// Set before the body is read from input, so any later failure returns null
				// instead of retrying, because the stream has already been consumed and cannot be
				// sent again.
				bBodySent = true;
				while (-1 != readSize) {
					readSize = input.read(szBuffer);
					// A read of 0 bytes writes nothing and loops again; only -1 ends the body.
					if (0 < readSize) {
						mOutputStream.write(szBuffer, 0, readSize);
					}
				}
				mOutputStream.flush();

				sHeader = readHeader(mInputStream);
				if (null == sHeader || sHeader.size() == 0) {
					throw new ExMsg("failed to readHeader.");
				}

				int errorStatus = getResponseCode(sHeader);

				/**
				 * First Responce Header
				 * ErrorStatus---------------
				 */
				if (errorStatus < 0) {
					throw new ExMsg("failed to get the response code.");
				}

				BufferedInputStream bufStream = new BufferedInputStream(mInputStream);
				int nLength = 0;
				int nBufLen = 0;
				byte[] szLine = new byte[1024 * 4];
				ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

				String message = "";
				long nActualSize = getContentLength(sHeader);
				if (nActualSize != -1 && nActualSize != 0l) {
					while ((nLength = bufStream.read(szLine)) != -1) {
						//読み込んだデータを書き込み、読み込み長を加算する
						byteOutStream.write(szLine, 0, nLength);
						nBufLen += nLength;
						if (nBufLen >= nActualSize && nActualSize >= 0) {
							break;
						}
					}
				} else if (isChunked(sHeader)) {
					ChunkedInputStream bufIStream = new ChunkedInputStream(
							bufStream);
					while ((nLength = bufIStream.read(szLine)) != -1) {
						byteOutStream.write(szLine, 0, nLength);
						nBufLen += nLength;
					}
				}

				// シンタックス確認処理(さしあたり入っていない)
				strReturn = byteOutStream.toString("UTF-8");

				byteOutStream.close();
				bFinish = true;

			} catch (ConnectException e) {
				throw e;
			} catch (ExMsg e) {
				// Retries happen only when the failure came before the body started, for example
				// while writing the header.
				if (++nRetry == nMaxRetry || bBodySent) {
					return null;
				}
				reconnect(strHostName);
			} catch (SocketException e) {
				if (++nRetry == nMaxRetry || bBodySent) {
					return null;
				}
				reconnect(strHostName);
			} catch (Exception e) {

				if (++nRetry == nMaxRetry || bBodySent) {
					return null;
				}
				reconnect(strHostName);
			} finally {
				disconnect();
			}
		}
		return (strReturn);
	}

	/**
	 * Transfer-Encoding : chunked を検出する.
	 * 
	 * @param sHeader
	 *            ヘッダー
	 * @return boolean
	 */
	public boolean isChunked(final StringVector sHeader) {
		// The whole field value must equal "chunked" ignoring case, so "Chunked" matches but
		// "gzip, chunked" does not; an absent or empty field gives false.
		boolean bRet = false;
		String strField = getFieldValueToIgnoreCase(sHeader, TRANCEFER_ENCORDING);
		if (strField != null && !strField.equals("")) {
			bRet = strField.equalsIgnoreCase(FIELDVALUE_CHUNKED);
		}
		return bRet;
	}

}
