/*
 * Answers status 501 "Not Implemented" and turns keep-alive off. It also puts the methods from
 * HttpServletFacade.getGlobalMethods() into the Allow header, so the client learns which methods
 * the server supports.
 */
package jp.co.pelvalix.swc.net.http.err;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.HttpServletFacade;
import jp.co.pelvalix.swc.net.http.RequestException;

public class NotImplementedException extends RequestException {

	private static final int    RESPONSE_CODE    = 501;
	private static final String RESPONSE_MESSAGE = "Not Implemented";

	public NotImplementedException(){
    }

    /**
     * @see jp.co.pelvalix.swc.net.http.RequestException#setResponseHeader(jp.co.pelvalix.swc.net.http.HttpResponse)
     */
    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
    	// The method list is read when the header is written, not when the exception is created.
    	res.setAllow(HttpServletFacade.getGlobalMethods());
    	res.setKeepAlive(false);
    }
}
