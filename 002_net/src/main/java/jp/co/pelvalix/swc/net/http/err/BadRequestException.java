/*
 * Maps a bad-request failure to status 400 "Bad Request". setResponseHeader writes the status,
 * attaches the message text as the document and turns keep-alive off.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class BadRequestException extends RequestException {

	private static final int    RESPONSE_CODE    = 400;
	private static final String RESPONSE_MESSAGE = "Bad Request";

	private String mAttachedDocument;

	public BadRequestException(){
    }
	public BadRequestException(Object msg) {
		super(msg);
		// A null msg leaves the attached document null; any other object, such as a StringBuffer,
		// is stored as its toString() text.
		if(msg != null) mAttachedDocument = msg.toString();
	}

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    	res.setAttachedDocument(mAttachedDocument, false);
    	res.setKeepAlive(false);
    }
}
