/*
 * Writes status 405 "Method Not Allowed" onto the response in setResponseHeader. It carries no
 * message or document and leaves keep-alive unchanged.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class MethodNotAllowedException extends RequestException {

	private static final int    RESPONSE_CODE    = 405;
	private static final String RESPONSE_MESSAGE = "Method Not Allowed";

	public MethodNotAllowedException(){
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    }
}
