/*
 * Reports status 503 "Service Unavailable" and attaches the constructor argument's text as the
 * document. With the no-argument constructor the document stays null.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class ServiceUnavailableException extends RequestException {

	private static final int    RESPONSE_CODE    = 503;
	private static final String RESPONSE_MESSAGE = "Service Unavailable";

	private String mAttachedDocument;

	public ServiceUnavailableException(){
    }
	public ServiceUnavailableException(Object msg) {
		super(msg);
		// msg must not be null here, because toString() is called without the null check
		// BadRequestException has.
		mAttachedDocument = msg.toString();
	}

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    	res.setAttachedDocument(mAttachedDocument, false);
    }
}
