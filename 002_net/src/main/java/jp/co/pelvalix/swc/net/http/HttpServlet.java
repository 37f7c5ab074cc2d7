/*
 * Base class for request handlers that keeps a status code and message and puts them onto the
 * response just before the subclass's requestSuccess hook runs. init seeds that status from the
 * inherited getters, and setResponseStatus can replace it afterwards. It also offers a recursive
 * file delete, and wrappers that call doAction and release with the current request and response.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;

public abstract class HttpServlet extends ValidatorServlet {
	private int mResponseCode;
	private String mResponseMessage;

	protected void setResponseStatus(int responseCode, String message) {
		this.mResponseCode = responseCode;
		this.mResponseMessage = message;
	}

	protected URLTransfer getURLTransfer() {
		return getServer().getURLTransfer();
	}

	@Override
	public void init(HttpRequest request, HttpResponse response)
			throws RequestException {
		// init overwrites both fields, so a status set through setResponseStatus before init is
		// lost; it must be set after init to reach the response.
		mResponseCode = getResponseCode();
		mResponseMessage = getResponseMessage();
	}

	public void release(HttpRequest request, HttpResponse response) {
	}

	protected abstract void requestSuccess(HttpRequest request,
			HttpResponse response) throws RequestException;

	/**
	 * The stored status is applied before the subclass hook runs, so the hook starts from a
	 * response that already carries that code and message.
	 */
	final void requestSuccess() throws RequestException {
		HttpResponse response = getResponse();
		response.setResponseStatus(mResponseCode
				, mResponseMessage);
		requestSuccess(getRequest(), response);
	}

	// ディレクトリの場合は中身を再帰的に削除してから自身を削除する
	protected boolean deleteFile(File file) {
		// Children are deleted depth first so that the directory is empty by the time its own
		// delete runs.
		if (file.isDirectory()) {
			File[] fileary = file.listFiles();
			for (int i = 0; i < fileary.length; i++) {
				final File f;
				synchronized (f = fileary[i]) {
					deleteFile(f);
				}
			}
		}
		// Only the result for this file is returned; a child that fails to delete is ignored, and
		// the parent delete then returns false because the directory is not empty.
		return file.delete();
	}

	@Override
	public BaseServlet getCloneServlet(HttpRequest request, HttpResponse response) {
		return super.getCloneServlet(request, response);
	}

	protected final void doAction() throws RequestException {
		doAction(getRequest(), getResponse());
	}

	public void release() {
		release(getRequest(), getResponse());
	}
}
