/*
 * Declares read access to a parsed HTTP request: method, URI, version, status line, headers, body,
 * query, mapped file and user.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.util.Properties;

public interface HttpRequest
{
	public String getMethod();
	public String getURI();
	public String getVersion();
	public File getRequestFile();
	public User getUser();
	public RequestHeader getRequestHeader();
	public RequestBody getRequestBody();
	public Properties getQuery();
	public String getStatusLine();
}
