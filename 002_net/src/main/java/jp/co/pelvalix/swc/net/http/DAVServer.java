package jp.co.pelvalix.swc.net.http;

import java.io.IOException;

/**
DAVServer 
**/
public class DAVServer extends WebServer
{
	/**
	 * Adds nothing to WebServer. It only passes the config through.
	 */
	public DAVServer(Config config)
		throws IOException
	{
		super(config);
	}

}
