/*
 * Answers a PROPFIND with a 207 Multi-Status XML document. After the inherited existence check,
 * doAction reads the request body as the requested property tags and builds a PropfindDocument
 * around the servlet's URLTransfer. It then fills the document with the encoded request URI, the
 * request file, the namespace prefix and the Depth header. requestSuccess marks the response as
 * text/xml. MinPropServlet reuses everything except doAction. init and release log at debug level
 * and carry on if memory runs out while the full log text is being built.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import jp.co.pelvalix.swc.net.http.DavCSVFormat;
import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServlet;
import jp.co.pelvalix.swc.net.http.Log;
import jp.co.pelvalix.swc.net.http.PropfindDocument;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.URLTransfer;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * PROPFIND Protocol
 */
public class PropfindServlet extends HttpServlet {

	public static final String CLASS_NAME = "PropfindServlet";

	/**
	 * Namespace prefix passed to PropfindDocument with the request location; MinPropServlet passes
	 * the same value.
	 */
	public static final String NAME_SPACE = "a";

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.HttpServlet#validate( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	protected void validate(HttpRequest request, HttpResponse response) throws RequestException {
		validateExistFile();
	}

	/**
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#doAction ( jp.co.pelvalix.swc.net.http.HttpRequest,
	 *      jp.co.pelvalix.swc.net.http.HttpResponse )
	 */
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {

		/* REQUEST-BODYの取得 */
		String body = request.getRequestBody().getParameter();
		LogMessage message = new LogMessage(body, "doAction(HttpRequest, HttpResponse)", CLASS_NAME);
		LoggerHolder.getLogger().debug(message);

		URLTransfer urlTransfer = getURLTransfer();

		PropfindDocument document = new PropfindDocument(urlTransfer);
		// The body is handed over as raw text, the same string logged just above; turning it into
		// tags is left to PropfindDocument.
		document.setRequestPropTags(body);
		String uri = urlTransfer.getEncodeURL(request.getURI());
		// The Depth header value is passed to the document unchanged as an int.
		int depth = request.getRequestHeader().getDepth();
		document.setPropfindInfo(uri, request.getRequestFile(), NAME_SPACE, depth);
		response.setAttachedDocument(document);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#getResponseCode()
	 */
	public int getResponseCode() {
		return 207;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.pelvalix.swc.net.http.RequestServlet#getResponseMessage()
	 */
	public String getResponseMessage() {
		return "Multi-Status";
	}

	protected void requestSuccess(HttpRequest request, HttpResponse response) throws RequestException {
		response.setContentType("text/xml");
	}

	public void init(HttpRequest request, HttpResponse response) throws RequestException {
		super.init(request, response);
		try {
			LogMessage message;
			message = new LogMessage("\n\n" + request.toString(), "init(HttpRequest, HttpResponse)", CLASS_NAME);
			LoggerHolder.getLogger().debug(message);
		} catch (OutOfMemoryError e) {
			// ログ出力用のメッセージ生成中に out of memory となる場合の対応
		}
		// The CSV line is written outside the try, so it is still logged when the full request
		// text could not be built.
		Log.debug.println(new DavCSVFormat().setMethod(request.getMethod()).setURI(request.getURI())
				.setVersion(request.getVersion()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

	public void release(HttpRequest request, HttpResponse response) {
		super.release(request, response);
		try {
			LogMessage message;
			message = new LogMessage("\n\n" + response.toString(), "release(HttpRequest, HttpResponse)", CLASS_NAME);
			LoggerHolder.getLogger().debug(message);
		} catch (OutOfMemoryError e) {
			// ログ出力用のメッセージ生成中に out of memory となる場合の対応
		}
		Log.debug.println(new DavCSVFormat().setURI(request.getURI()).setCode(response.getResponseCode())
				.setComment(response.getResponseMessage()).setIPAddress(getConnection().getInetAddress().getHostAddress()));
	}

}
