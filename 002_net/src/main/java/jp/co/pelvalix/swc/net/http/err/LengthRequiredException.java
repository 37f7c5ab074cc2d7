/*
 * Writes status 411 "Length Required" onto the response in setResponseHeader. It attaches no
 * document and leaves keep-alive unchanged.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class LengthRequiredException extends RequestException {

	private static final int    RESPONSE_CODE    = 411;
	private static final String RESPONSE_MESSAGE = "Length Required";

	public LengthRequiredException(long len){
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    }
}
