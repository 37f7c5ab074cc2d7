/*
 * Sets status 304 "Not Modified" and attaches the requested File to the response. It uses the
 * setAttachedDocument overload that takes a File rather than a String.
 */
package jp.co.pelvalix.swc.net.http.err;

import java.io.File;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class NotModifiedException extends RequestException {

	private static final int    RESPONSE_CODE    = 304;
	private static final String RESPONSE_MESSAGE = "Not Modified";

	private File mRequeestFile;

	/**
	 * コンストラクタ
	 */
	public NotModifiedException(File f){
		// The File is stored without a check, so whatever is passed, null included, reaches
		// setAttachedDocument.
		mRequeestFile = f;
    }

	/**
	 * @see jp.co.pelvalix.swc.net.http.RequestException#setResponseHeader(jp.co.pelvalix.swc.net.http.HttpResponse)
	 */
    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    	res.setAttachedDocument(mRequeestFile, false);
    }
}
