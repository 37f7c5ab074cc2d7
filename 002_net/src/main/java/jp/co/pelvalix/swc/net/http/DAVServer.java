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

	/**
	 * Starts a server for each project of config/davconfig/davconfig.xml under the system root
	 * (the first argument, default the working directory).
	 */
	public static void main(String[] args) throws IOException, BindServerException
	{
		String systemRoot = args.length > 0 ? args[0] : new java.io.File("").getAbsolutePath();
		Config[] configs = new ConfigReader(systemRoot, "config/davconfig/davconfig.xml").getConfigAll();
		ServerExecuter executer = new ServerExecuter();
		for (int i = 0; i < configs.length; i++) {
			String uid = String.valueOf(configs[i].getPort());
			executer.addServer(uid, new DAVServer(configs[i]));
			executer.startServer(uid);
		}
	}

}
