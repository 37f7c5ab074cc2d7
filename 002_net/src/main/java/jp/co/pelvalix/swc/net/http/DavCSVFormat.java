/*
 * Builds one line of a comma-separated request log with chained setters that each return this.
 * format writes seven fields in getHeader's order, each followed by a comma and space except the
 * last, and turns null fields into empty strings.
 */
package jp.co.pelvalix.swc.net.http;

import java.net.URL;

/**
DavCSVFormat
davlog.csv Format
**/
public class DavCSVFormat
{
	private String mAddress;
	private String mCode;
	private String mDestinationURL;
	private String mComment;
	private String mVerison;
	private String mMethod;
	private String mURI;

	public DavCSVFormat setMethod(String method)
	{
		mMethod = method;
		return this;
	}
	public DavCSVFormat setURI(String uri)
	{
		mURI = uri;
		return this;
	}

	public DavCSVFormat setCode(int code)
	{
		mCode = String.valueOf(code);
		return this;
	}

	public DavCSVFormat setVersion(String version)
	{
		mVerison = version;
		return this;
	}

	public DavCSVFormat setIPAddress(String address)
	{
		mAddress = address;
		return this;
	}

	public DavCSVFormat setDestinationURL(URL destination)
	{
		// A null URL leaves any earlier destination unchanged.
		if (destination != null) {
			mDestinationURL = destination.toExternalForm();
		}
		return this;
	}

	public DavCSVFormat setComment(String comment)
	{
		mComment = comment;
		return this;
	}

	public String format()
	{
		// IP-Address, Method, Response-Code, URI, HTTP-Version, Destination-URL, Comment
		StringBuffer buffer = new StringBuffer();
		if (mAddress == null) mAddress = "";
		buffer.append(mAddress).append(", ");

		if (mMethod == null) mMethod = "";
		buffer.append(mMethod).append(", ");

		if (mCode == null) mCode = "";
		buffer.append(mCode).append(", ");

		if (mURI == null) mURI = "";
		buffer.append(mURI).append(", ");

		if (mVerison == null) mVerison = "";
		buffer.append(mVerison).append(", ");

		if (mDestinationURL == null) mDestinationURL = "";
		buffer.append(mDestinationURL).append(", ");

		if (mComment == null) mComment = "";
		buffer.append(mComment);

		return buffer.toString();
	}

	public static String getHeader()
	{
		return "IPAddress, Method, Response Code, URI, "
		+ "HTTP Version, Destination URL, Comment";
	}
}
