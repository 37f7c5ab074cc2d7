/*
 * Answers a HEAD request with 200 OK once the inherited validateExistFile check passes. doAction
 * does no work. Instead, requestSuccess, which runs after a successful request, attaches the
 * requested file with the flag false, the opposite of GetServlet's true. init and release add the
 * same debug logging as GetServlet: the full request or response text and a CSV line with the
 * client address.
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
 * HEAD Protocol
 * 
 * @see GetServlet
 */
public class HeadServlet extends HttpServlet {

	public static final String CLASS_NAME = "HeadServlet";

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.HttpServlet#validate( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void validate(HttpRequest request, HttpResponse response) throws RequestException {
		// Only existence is checked here, unlike GetServlet, which also checks the modification
		// date and read permission.
		validateExistFile();
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#doAction ( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
		// 実行項目なし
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

	/** リクエストが終了した時の処理 **/
	protected void requestSuccess(HttpRequest aRequest, HttpResponse aResponse) throws RequestException {
		// The file is attached at completion rather than in doAction, and is reached through
		// getResponse and getRequest instead of the aRequest and aResponse parameters.
		getResponse().setAttachedDocument(getRequest().getRequestFile(), false);
	}

	/** リクエストの開始時の処理 **/
	public void init(HttpRequest request, HttpResponse response) throws RequestException {
		super.init(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + request.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().debug(message);
		Log.debug.println(new DavCSVFormat().setMethod(request.getMethod()).setURI(request.getURI())
				.setVersion(request.getVersion()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

	/** リクエストの終了時の処理 **/
	public void release(HttpRequest request, HttpResponse response) {
		// super.release runs before the response is logged, so the logged status and message are
		// the ones the superclass leaves in place.
		super.release(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + response.toString(), "release(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().debug(message);
		Log.debug.println(new DavCSVFormat().setURI(request.getURI()).setCode(response.getResponseCode())
				.setComment(response.getResponseMessage()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

}
