/*
 * Writes status 412 "Precondition Failed" onto the response in setResponseHeader. It carries no
 * message or document and leaves keep-alive unchanged.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class PreconditionFailedException extends RequestException {

	private static final int    RESPONSE_CODE    = 412;
	private static final String RESPONSE_MESSAGE = "Precondition Failed";

	public PreconditionFailedException(){
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    }
}
