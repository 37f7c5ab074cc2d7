/*
 * Signals status 404 "Not Found", and setResponseHeader writes only the status line.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

public class NotFoundException extends RequestException {

	private static final int    RESPONSE_CODE    = 404;
	private static final String RESPONSE_MESSAGE = "Not Found";
	private static final String ERR              = "file not found. ";

	public NotFoundException(String file){
		// The message is ERR followed by the name, so "index.html" becomes "file not found.
		// index.html".
		super(new StringBuffer(ERR).append(file));
    }

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    }
}
