/*
 * Being a BadRequestException, it answers 400, attaches its message and drops keep-alive.
 */
package jp.co.pelvalix.swc.net.http.err;

public class DispatcherException extends BadRequestException {

	public DispatcherException(){
    }
	public DispatcherException(String msg) {
        super(msg);
    }

}
