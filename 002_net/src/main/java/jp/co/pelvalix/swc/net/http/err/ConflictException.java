/*
 * Writes status 409 "Conflict" onto the response in setResponseHeader. It carries no message or
 * attached document and leaves keep-alive as it is.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class ConflictException extends RequestException {

	private static final int    RESPONSE_CODE    = 409;
	private static final String RESPONSE_MESSAGE = "Conflict";

	public ConflictException(){
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    }
}
