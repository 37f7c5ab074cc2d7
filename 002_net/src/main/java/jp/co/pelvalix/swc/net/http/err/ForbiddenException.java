/*
 * Writes status 403 "Forbidden" in setResponseHeader. The optional message goes only to the
 * RequestException constructor, so no document is attached and keep-alive is left alone.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class ForbiddenException extends RequestException {

	private static final int    RESPONSE_CODE    = 403;
	private static final String RESPONSE_MESSAGE = "Forbidden";

	public ForbiddenException(){
    }
	public ForbiddenException(Object msg) {
        super(msg);
    }

	protected void setResponseHeader(HttpResponse res){
		res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
	}
}
