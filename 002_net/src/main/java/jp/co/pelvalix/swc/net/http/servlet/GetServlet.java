/*
 * Serves a GET by attaching the requested file to the response, after the inherited validation
 * hooks confirm the resource exists, check its modification date and check read permission. The
 * status is a fixed 200 OK, and requestSuccess adds nothing. init and release wrap the inherited
 * lifecycle calls with debug logging: the full request or response text, plus a CSV line with
 * method, URI and version, or status, along with the client IP address.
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
 * GET Protocol
 */
public class GetServlet extends HttpServlet {

	public static final String CLASS_NAME = "GetServlet";

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.HttpServlet#validate( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	protected void validate(HttpRequest request, HttpResponse response) throws RequestException {
		// The checks run in this order, so a missing resource is reported before any date or
		// permission problem.
		validateExistResource();
		validateModifiedDateFile();
		validatePermissionReadFile();
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#doAction ( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
		// The true flag is what sets this apart from HeadServlet, which attaches the same file
		// with false; what the flag selects is decided inside setAttachedDocument.
		response.setAttachedDocument(request.getRequestFile(), true);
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

	protected void requestSuccess(HttpRequest request, HttpResponse response) throws RequestException {
		/* 特にすることなし */
	}

	public void init(HttpRequest request, HttpResponse response) throws RequestException {
		// Logging comes after super.init, so if that call throws, neither log line is written.
		super.init(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + request.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().debug(message);
		Log.debug.println(new DavCSVFormat().setMethod(request.getMethod()).setURI(request.getURI())
				.setVersion(request.getVersion()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

	public void release(HttpRequest request, HttpResponse response) {
		super.release(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + response.toString(), "release(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().debug(message);
		Log.debug.println(new DavCSVFormat().setURI(request.getURI()).setCode(response.getResponseCode())
				.setComment(response.getResponseMessage()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

}
