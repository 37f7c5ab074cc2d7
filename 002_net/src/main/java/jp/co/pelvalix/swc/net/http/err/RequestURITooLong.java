/*
 * Signals status 414 "Request-URI Too Long", and only the status is written to the response. The
 * message is the reason text, " : " and the URI, for example "Request-URI Too Long : /a/b".
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class RequestURITooLong extends RequestException {

	private static final int    RESPONSE_CODE    = 414;
	private static final String RESPONSE_MESSAGE = "Request-URI Too Long";

	public RequestURITooLong(String uri){
		super(new StringBuffer(RESPONSE_MESSAGE).append(" : ").append(uri).toString());
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    }
}
