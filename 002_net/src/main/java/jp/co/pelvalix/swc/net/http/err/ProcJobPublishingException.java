/*
 * A DispatcherException, so it answers 400, that marks retryable failures in getMessage. Only
 * getMessage adds the marker; the attached document set in BadRequestException keeps the raw msg.
 */
package jp.co.pelvalix.swc.net.http.err;

public class ProcJobPublishingException extends jp.co.pelvalix.swc.net.http.err.DispatcherException {

	private static final String MSG_CANRETRY = "CanRetry:";

	private String mRetryPhase = null;

	@SuppressWarnings("unused")
	private ProcJobPublishingException(){
    }

	public ProcJobPublishingException(String retry) {
		mRetryPhase = retry;
	}

	public ProcJobPublishingException(String msg, String retry) {
		super(msg);
		mRetryPhase = retry;
	}

	
    /**
     * With phase "Retry" and message "queue full" this returns "CanRetry:queue full", and with a
     * null message just "CanRetry:". Any other phase, or a null phase, returns the message
     * unchanged.
     */
    public String getMessage(){
		String message = super.getMessage();

		if(null != mRetryPhase){
			if("First".equals(mRetryPhase) || "Retry".equals(mRetryPhase)){
				if(null == message){
					message = MSG_CANRETRY;
				}
				else {
					message = MSG_CANRETRY.concat(message);
				}
			}
		}
		
    	return message;
    }
}
