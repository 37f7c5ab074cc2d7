/*
 * Reports status 471 with the reason "Conflict at Application". setResponseHeader writes that
 * status and attaches the constructor's string as the document.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class ConflictAtDispatcherException extends RequestException {

	private static final int    RESPONSE_CODE    = 471;
	private static final String RESPONSE_MESSAGE = "Conflict at Application";

	private String mAttachedDocument;

	/**
	 * The no-argument form leaves the attached document null.
	 */
	public ConflictAtDispatcherException(){
    }
	public ConflictAtDispatcherException(String msg) {
		super(msg);
		mAttachedDocument = msg;
	}

    /**
     * Keep-alive is left unchanged here, unlike BadRequestException.
     */
    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    	res.setAttachedDocument(mAttachedDocument, false);
    }
}
