/*
 * Writes status 500 "Internal Server Error" onto the response in setResponseHeader, with no
 * message, no attached document and no change to keep-alive.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class InternalServerErrorException extends RequestException {

	private static final int    RESPONSE_CODE    = 500;
	private static final String RESPONSE_MESSAGE = "Internal Server Error";

	public InternalServerErrorException(){
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    }
}
