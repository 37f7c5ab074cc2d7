/*
 * Accepts a POST after the inherited Content-Length check and answers 200 OK. doAction only logs
 * the request body, so nothing is stored or changed. Every log call here uses notice level, unlike
 * the debug or verbose levels of the other servlets: init logs the request, doAction logs the body
 * parameter and release logs the response, with init and release each also writing a CSV line.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import jp.co.pelvalix.swc.net.http.DavCSVFormat;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServlet;
import jp.co.pelvalix.swc.net.http.Log;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * POST Protocol
 */
public class PostServlet extends HttpServlet {

	public static final String CLASS_NAME = "PostServlet";

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.HttpServlet#validate( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	protected void validate(HttpRequest request, HttpResponse response) throws RequestException {
		// Only the Content-Length is validated; there is no existence or permission check because
		// doAction never reads or writes the request file.
		validateContentLength();
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#doAction ( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
		// The body parameter is logged in full at notice level, so its whole content goes into the
		// log.
		LogMessage message = new LogMessage("\n\n" + request.getRequestBody().getParameter(), "doAction(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().notice(message);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#getResponseCode()
	 */
	public int getResponseCode() {
		return 200;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#getResponseMessage()
	 */
	public String getResponseMessage() {
		return "OK";
	}

	/**
	 * No header or document is attached here, unlike GetServlet and HeadServlet.
	 */
	protected void requestSuccess(HttpRequest request, HttpResponse response) throws RequestException {
		/* 特にすることなし */
	}

	public void init(HttpRequest request, HttpResponse response) throws RequestException {
		super.init(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + request.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().notice(message);
		Log.notice.println(new DavCSVFormat().setMethod(request.getMethod()).setURI(request.getURI())
				.setVersion(request.getVersion()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

	public void release(HttpRequest request, HttpResponse response) {
		super.release(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + response.toString(), "release(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().notice(message);
		Log.notice.println(new DavCSVFormat().setURI(request.getURI()).setCode(response.getResponseCode())
				.setComment(response.getResponseMessage()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

}
