/*
 * Carries a caller-chosen status code, reason text and attached document for cases that have no
 * dedicated class. The shorter constructors pass null for the missing arguments, so new
 * GeneralPurposeRequestException(418) gives code 418 with a null reason and a null document.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class GeneralPurposeRequestException extends RequestException {

	private int     mResponseCode;
	private String  mResponseMessage;
	private String  mAttachedDocument;

	public GeneralPurposeRequestException(int code){
		this(code, null);
	}

	public GeneralPurposeRequestException(int code, String msg){
		this(code, msg, null);
	}

	public GeneralPurposeRequestException(int code, String msg, String doc){
		// The document, not the reason text, is passed up as the exception message.
		super(doc);
		mResponseCode     = code;
		mResponseMessage  = msg;
		mAttachedDocument = doc;
	}

	protected void setResponseHeader(HttpResponse res){
		res.setResponseStatus(mResponseCode, mResponseMessage);
		res.setAttachedDocument(mAttachedDocument, false);
	}

	public int getResponseCode() {
		return mResponseCode;
	}

}
