/*
 * Reports status 475 with the reason "PageShortage at Application". setResponseHeader attaches the
 * constructor's string as the document, which is null with the no-argument constructor, and leaves
 * keep-alive alone.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class PageShortageException extends RequestException {

	private static final int    RESPONSE_CODE    = 475;
	private static final String RESPONSE_MESSAGE = "PageShortage at Application";

	private String mAttachedDocument;

	public PageShortageException(){
    }
	public PageShortageException(String msg) {
		super(msg);
		mAttachedDocument = msg;
	}

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    	res.setAttachedDocument(mAttachedDocument, false);
    }
}
