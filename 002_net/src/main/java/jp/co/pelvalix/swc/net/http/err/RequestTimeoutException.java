/*
 * Writes status 408 "Request Timeout". Unlike most of these classes, it explicitly sets keep-alive
 * to true rather than false.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class RequestTimeoutException extends RequestException {

	private static final int    RESPONSE_CODE    = 408;
	private static final String RESPONSE_MESSAGE = "Request Timeout";

	public RequestTimeoutException(){
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    	res.setKeepAlive(true);
    }
}
