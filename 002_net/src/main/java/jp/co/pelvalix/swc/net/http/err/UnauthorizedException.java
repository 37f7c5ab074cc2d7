package jp.co.pelvalix.swc.net.http.err;

import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestException;

/**
 * Sets status 401 "Unauthorized", emits WWW-Authenticate challenges and turns keep-alive off.
 * addAuthenticate must be called before setResponseHeader for its strings to be sent.
 */
public class UnauthorizedException extends RequestException {

	private static final int    RESPONSE_CODE    = 401;
	private static final String RESPONSE_MESSAGE = "Unauthorized";

	private List  mAuthenticates = new ArrayList();

	public UnauthorizedException(){
		super();
    }
	public UnauthorizedException(Object msg) {
        super(msg);
    }

	/**
	 * Each string added here becomes one addWWWAuthenticate call, in insertion order.
	 */
	public void addAuthenticate(String str){
		mAuthenticates.add(str);
	}

    protected void setResponseHeader(HttpResponse res){
    	res.setResponseStatus(RESPONSE_CODE, RESPONSE_MESSAGE);
		int size = mAuthenticates.size();
    	// If no strings were added, the no-argument setWWWAuthenticate is used instead.
    	if(size == 0){
			res.setWWWAuthenticate();
		}else{
			for(int i = 0; i < size; i++) res.addWWWAuthenticate((String)mAuthenticates.get(i));
		}
    	res.setKeepAlive(false);
    }
}
