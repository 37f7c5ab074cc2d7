/*
 * Declares the operations a response object offers. There are setters for the status line and for
 * headers such as keep-alive, WWW-Authenticate, Allow, Public, DAV, content type and length,
 * Last-Modified and Location. Others attach a document given as a file, a zipped temporary
 * directory, a content ID or an object. sendResponse is the only member declared to throw
 * IOException, and three getters expose the status line, code and message.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.io.IOException;

public interface HttpResponse {
	public abstract void setAttachedDocument(File file, boolean transfer);

	public abstract void setAttachedDocumentWithZip(File tmpDir, boolean transfer);

	public abstract void setAttachedDocument(String contentID, boolean transfer);

	public abstract void setAttachedDocument(AttachedDocument doc);

	public abstract void setKeepAlive(boolean alive);

	public abstract void setResponseStatus(int responseCode, String message);

	public abstract void setWWWAuthenticate();

	public abstract void addWWWAuthenticate(String authField);

	public abstract boolean isKeepAlive();

	public abstract void setError(RequestException e);

	public abstract void setAllow(String[] allow);

	public abstract void setPublic(String[] servlets);

	public abstract void setDAV(int level);

	public abstract void sendResponse() throws IOException;

	public abstract void setContentType(String type);

	public abstract void setContentLength(long length);

	public abstract void setLastModified(long milli);

	public abstract void setLastModified(String datetime);

	public abstract void setLocation(String location);

	public abstract String getStatusLine();

	public abstract int getResponseCode();

	public abstract String getResponseMessage();

	//圧縮ファイルの転送処理のコード
	public abstract void isZipAction(String archiveTool);
}
