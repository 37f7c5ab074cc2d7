/*
 * Handles a listing request as a variant of PROPFIND: it inherits the existence check, the 207
 * Multi-Status status, the text/xml content type and the logging from PropfindServlet, and
 * replaces only doAction. The one difference is that the PropfindDocument is built with an extra
 * true argument; the body, URI, depth and namespace are passed exactly as in the parent.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.PropfindDocument;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.URLTransfer;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * 一覧取得リクエストを処理します。
 * 
 */
public class MinPropServlet extends PropfindServlet {

	/**
	 * The logged class name is ListfilesServlet, so log lines from this servlet appear under that
	 * label and not under MinPropServlet.
	 */
	public static final String CLASS_NAME = "ListfilesServlet";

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

		PropfindDocument document = new PropfindDocument(urlTransfer, true); // minprop用
		document.setRequestPropTags(body);
		String uri = urlTransfer.getEncodeURL(request.getURI());
		int depth = request.getRequestHeader().getDepth();
		document.setPropfindInfo(uri, request.getRequestFile(), NAME_SPACE, depth);
		response.setAttachedDocument(document);
	}

}
