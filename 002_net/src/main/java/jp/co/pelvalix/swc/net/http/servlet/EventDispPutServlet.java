/*
 * Extends PUT so that an optional static WebDAVEventDispatcher, shared by all instances, controls
 * the upload. validate asks the dispatcher for the file to write, and doAction writes the body
 * there and then reports failure or completion. validate must therefore run before doAction on the
 * same instance. Without a dispatcher both steps behave as in PutServlet.
 */
package jp.co.pelvalix.swc.net.http.servlet;

import java.io.File;

import jp.co.pelvalix.swc.net.http.HttpRequest;
import jp.co.pelvalix.swc.net.http.HttpResponse;
import jp.co.pelvalix.swc.net.http.RequestBody;
import jp.co.pelvalix.swc.net.http.RequestException;
import jp.co.pelvalix.swc.net.http.WebDAVEventDispatcher;
import jp.co.pelvalix.swc.net.http.err.ServiceUnavailableException;

public class EventDispPutServlet extends PutServlet {
	
	public static void setEventDispacher(WebDAVEventDispatcher eventDisp) {
		mEventDisp = eventDisp;
	}

	@Override
	public void doAction(HttpRequest request, HttpResponse response) throws RequestException {
		
		if (mEventDisp == null) {
			super.doAction(request, response);
			return;
		}

		File serverFile = getRequest().getRequestFile();
		
		RequestBody body = request.getRequestBody();
	
		try {
			//ファイルの作成
			createFile(mUploadFile, body);
		} catch (Exception e) {
			// The dispatcher is told of the failure before the error is passed on; errors other
			// than RequestException are wrapped as service unavailable.
			mEventDisp.notifyUploadFailed(serverFile, mUploadFile);
			if (e instanceof RequestException) {
				throw (RequestException)e;
			} else {
				throw new ServiceUnavailableException(e);
			}
		}
		
		try {
			mEventDisp.notifyUploadCompleted(serverFile, mUploadFile, RETRY_PHASE_NOTRETRY);
		} catch (RequestException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServiceUnavailableException(e);
		}
	}

	@Override
	protected void validate(HttpRequest request, HttpResponse response) throws RequestException {
		super.validate(request, response);

		if (mEventDisp == null) {
			return;
		}

		File serverFile = getRequest().getRequestFile();
		
		try {
			// The file returned here, not the requested path, is where doAction writes the body.
			mUploadFile = mEventDisp.notifyUploadRequested(serverFile);
		} catch (RequestException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceUnavailableException(e);
		}
	}
	
    public static final String CLASS_NAME = "EventDispPutServlet";
    public static final String RETRY_PHASE_NOTRETRY = "NotRetry";
    public static final String RETRY_PHASE_FIRST = "First";
    public static final String RETRY_PHASE_RETRY = "Retry";
    public static final String RETRY_PHASE_LAST = "Last";
    
    private static WebDAVEventDispatcher mEventDisp = null;
    
    private File mUploadFile;

}
