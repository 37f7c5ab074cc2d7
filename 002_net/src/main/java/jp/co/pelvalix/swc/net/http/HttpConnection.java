/*
 * Wraps one accepted client socket and reads HTTP requests from it one at a time. The constructor
 * applies the configured timeout and takes the socket streams. receive parses a request header and
 * builds a response from the request's version and connection header. It then passes this object
 * to the server through notifyAcceptRequest. isKeepAlive tells the pool thread whether to call
 * receive again, and close shuts the streams and the socket.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

class HttpConnection implements Connection {
	public static final String CLASS_NAME = "HttpConnection";
	private Socket mSocket;
	private WebServer mServer;
	private HttpRequest mRequest;
	private HttpResponse mResponse;
	private boolean mKeepAlive;
	private long mConnectCount = 0;
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private InetAddress mInetAddress;

	protected HttpConnection(Socket s, WebServer ws) throws IOException {
		mSocket = s;
		mInetAddress = mSocket.getInetAddress();
		LoggerHolder.getLogger().debug(new LogMessage(
		mInetAddress.getHostAddress(), "new(Socket, WebServer)", CLASS_NAME));

		// setTimeout
		int timeout = ws.getConfig().getTimeout();
		// A configured 0 sets an unlimited read timeout, per Socket.setSoTimeout; a negative value
		// leaves the socket's default.
		if (timeout >= 0) {
			mSocket.setSoTimeout(timeout);
		}
		mInputStream = mSocket.getInputStream();
		mOutputStream = mSocket.getOutputStream();
		mServer = ws;
	}


	protected void receive() throws IOException, Exception {
		// Cleared first so getRequest and getResponse do not return the previous request's objects
		// if parsing fails.
		mRequest = null;
		mResponse = null;
		if (mSocket.isConnected() == true) {
			LoggerHolder.getLogger().debug(new LogMessage(
			new StringBuffer(mInetAddress.toString())
				.append(" keeping connection... keeping count = ").append(mConnectCount)
					.toString(), "receive()", CLASS_NAME));

			mRequest  = createRequest();
			mResponse = createResponse(mRequest);
			mServer.notifyAcceptRequest(this);

			// increment
			mConnectCount++;

		} else {
			LoggerHolder.getLogger().debug(new LogMessage(
			"client socket was already closed.", "receive()", CLASS_NAME));
		}
	}
	protected long getConnectCount() {
		return mConnectCount;
	}

	public InetAddress getInetAddress() {
		return mInetAddress;
	}

	protected HttpRequest createRequest() throws IOException {
		RequestStream in = new RequestStream(mInputStream);
		RequestImpl request = new RequestImpl(in, mServer);
		request.receiveRequestHeader();
		return request;
	}

	protected HttpResponse createResponse(HttpRequest request) {
		ResponseStream sout = new ResponseStream(mOutputStream);
		ResponseImpl response = new ResponseImpl(sout);
		response.setHttpVersion(request.getVersion());
		response.setKeepAlive(request.getRequestHeader().getConnection());
		String serverName = mServer.getConfig().getServerName();
		String version = mServer.getConfig().getVersion();
		// Joins name and version with a space, e.g. DAV and 1.0 give "DAV 1.0"; a missing value
		// appears as "null".
		response.setServerName(new StringBuffer()
			.append(serverName)
			.append(" ")
			.append(version).toString());
		return response;
	}

	protected HttpRequest getRequest() {
		return mRequest;
	}

	protected HttpResponse getResponse() {
		return mResponse;
	}

	protected void close() { 
		// From here on isKeepAlive reports false.
		mKeepAlive = false;
		if (mInputStream != null) {
			try {
				mInputStream.close();
			}catch (IOException ignore) { }
		}
		if (mOutputStream != null) {
			try {
				mOutputStream.close();
			}catch (IOException ignore) {}
		}
		if (mSocket != null) try {
			mSocket.close();
		}catch (Exception e) {
			LoggerHolder.getLogger().notice(new LogMessage(
				"failed:" + e.getMessage(), "close()", CLASS_NAME));
		}
	}

	public void setKeepAlive(boolean keepAlive) {
		try {
			mSocket.setKeepAlive(keepAlive);
			// The flag changes only when the socket accepts the option, so a failed call leaves
			// isKeepAlive as it was.
			mKeepAlive = keepAlive;
		}catch (SocketException ignore) {

		}
	}

	protected boolean isKeepAlive() {
		return mKeepAlive;
	}
}
