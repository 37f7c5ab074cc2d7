/*
 * Declares a cloneable request handler. Each of init, doAction and release takes the same request
 * and response pair. The handler reports its server, response code and message, and can hand out a
 * clone for a given request.
 */
package jp.co.pelvalix.swc.net.http;

public interface BaseServlet extends Cloneable {
	// service
	public void init(
		HttpRequest request, HttpResponse response)
		throws RequestException;

	public void doAction(
		HttpRequest request, HttpResponse response)
		throws RequestException;

	public void release(
		HttpRequest request, HttpResponse response);

	public Server getServer();
	public int getResponseCode();
	public String getResponseMessage();
        public BaseServlet getCloneServlet(
		HttpRequest request, HttpResponse response);
}
