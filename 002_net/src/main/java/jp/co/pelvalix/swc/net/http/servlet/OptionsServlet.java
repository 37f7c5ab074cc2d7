/*
 * Answers OPTIONS with 200 OK, with no validation and no action; all the work is in
 * requestSuccess, which advertises the server's globally registered methods. The same method array
 * fills both the Public and Allow headers, and a DAV compliance value of 1 is added when PROPFIND
 * is among them. init and release log at debug level.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import jp.co.pelvalix.swc.net.http.DavCSVFormat;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServlet;
import jp.co.pelvalix.swc.net.http.HttpServletFacade;
import jp.co.pelvalix.swc.net.http.Log;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * OPTIONS Protocol
 */
public class OptionsServlet extends HttpServlet {

	public static final String CLASS_NAME = "OptionsServlet";

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.HttpServlet#validate( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	protected void validate(HttpRequest request, HttpResponse response) throws RequestException {
		/* OPTIONS Methodには特にValidationの定義はない */
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#doAction ( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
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
		String[] methods = HttpServletFacade.getGlobalMethods();
		// The loop checks every entry, ignoring case, so PROPFIND is found in any position or
		// letter case; a duplicate entry only calls setDAV(1) again. With an empty array, no DAV
		// value is set and both headers are given the empty array.
		for (int i = 0; i < methods.length; i++) {
			/* サーバーがDAVをサポートする場合は、クラス1のレベル準拠をして1を送り返す */
			if (methods[i].equalsIgnoreCase("PROPFIND")) {
				getResponse().setDAV(1);
			}
		}
		// Public and Allow are set from the same array after the loop, so they always list the
		// same methods.
		getResponse().setPublic(methods);
		getResponse().setAllow(methods);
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
