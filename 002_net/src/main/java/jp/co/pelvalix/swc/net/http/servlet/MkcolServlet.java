/*
 * Creates a collection for MKCOL. validate runs the inherited collection check, rejects an
 * over-long final name and checks write permission. doAction then calls mkdir on the requested
 * file, and requestSuccess adds a Location header with the encoded request URI and an Allow header
 * listing the globally registered methods. The status is 201 Created. init and release log at
 * verbose level, unlike the debug level used by GetServlet, HeadServlet and PropfindServlet.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import jp.co.pelvalix.swc.net.http.DavCSVFormat;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServlet;
import jp.co.pelvalix.swc.net.http.HttpServletFacade;
import jp.co.pelvalix.swc.net.http.Log;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.err.RequestURITooLong;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * MKCOL Protocol
 */
public class MkcolServlet extends HttpServlet {

	public static final String CLASS_NAME = "MkcolServlet";

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.HttpServlet#validate( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	protected void validate(HttpRequest request, HttpResponse response) throws RequestException {
		validateMakeCollection();
		// The limit applies to the byte length of the last path segment only, in the platform
		// default charset. For example, if that charset is UTF-8 and the limit is 255, a name of
		// 100 three-byte characters is 300 bytes and gets 414 even though it has only 100
		// characters.
		if (request.getRequestFile().getName().getBytes().length > getServer().getConfig().getMaxFileName()) {
			// ファイル名が長すぎる場合は 414
			throw new RequestURITooLong(request.getURI());
		}
		// The name length is checked before write permission, so an over-long name gives 414 even
		// where writing would also be refused.
		validatePermissionWriteFile();
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#doAction ( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
		request.getRequestFile().mkdir();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#getResponseCode()
	 */
	public int getResponseCode() {
		return 201;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#getResponseMessage()
	 */
	public String getResponseMessage() {
		return "Created";
	}

	/** リクエストが終了した時の処理 **/
	protected void requestSuccess(HttpRequest request, HttpResponse response) throws RequestException {
		getResponse().setLocation(getServer().getURLTransfer().getEncodeURL(getRequest().getURI()));
		getResponse().setAllow(HttpServletFacade.getGlobalMethods());
	}

	/** リクエストの開始時の処理 **/
	public void init(HttpRequest request, HttpResponse response) throws RequestException {
		super.init(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + request.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().verbose(message);
		Log.verbose.println(new DavCSVFormat().setMethod(request.getMethod()).setURI(request.getURI())
				.setVersion(request.getVersion()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

	/** リクエストの終了時の処理 **/
	public void release(HttpRequest request, HttpResponse response) {
		super.release(request, response);
		LogMessage message;
		message = new LogMessage("\n\n" + response.toString(), "release(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().verbose(message);
		Log.verbose.println(new DavCSVFormat().setURI(request.getURI()).setCode(response.getResponseCode())
				.setComment(response.getResponseMessage()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

}
