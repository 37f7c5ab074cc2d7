/*
 * Exception that carries a port string; toString gives the label followed by it, e.g.
 * "BindServerException:8080".
 */
package jp.co.pelvalix.swc.net.http;

public class BindServerException extends Exception
{
	private String mPort;
	public BindServerException(String port)
	{
		mPort = port;
	}

	public String toString()
	{
		return new StringBuffer("BindServerException:")
                        .append(mPort)
			.toString();
	}

}
