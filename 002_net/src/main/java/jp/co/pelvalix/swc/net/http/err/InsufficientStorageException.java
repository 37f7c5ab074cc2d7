/*
 * Sets status 507 "Insufficient Storage" and disables keep-alive when setResponseHeader runs. The
 * exception carries no message or attached document.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class InsufficientStorageException extends RequestException {

	private static final int    RESPONSE_CODE    = 507;
	private static final String RESPONSE_MESSAGE = "Insufficient Storage";

	public InsufficientStorageException(){
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    	res.setKeepAlive(false);
    }
}
