/*
 * Keeps web servers by caller-chosen ID and starts, stops or removes them through one
 * ServerController. All servers share a single ConnectThreadPool. Unknown IDs are ignored by
 * start, stop and remove.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ServerExecuter {

	private Map mServerMap;

	/**
	 * デフォルトスレッド数
	 */
	public static final int DEFAULT_SERVER_THREAD_SIZE = 256*16-1;

	/**
	 * デフォルトのスレッドのwait状態を解除するまでの時間（ミリ秒）
	 */
	public static final int DEFAULT_SERVER_WAIT_TIME = 0*1000;

	private ServerController mServerController;

	public ServerExecuter(){
		this(DEFAULT_SERVER_THREAD_SIZE, DEFAULT_SERVER_WAIT_TIME);
	}

	public ServerExecuter(int pThreadCount){
		this(pThreadCount, DEFAULT_SERVER_WAIT_TIME);
	}

	public ServerExecuter(int pThreadCount, int pWaitTime){
		mServerMap = new HashMap();

		// One connection pool serves every server this instance runs, sized by the thread count
		// (default 256*16-1 = 4095).
		ConnectThreadPool pool = new ConnectThreadPool(pThreadCount, pWaitTime);
		mServerController = new ServerController(pool);
	}

	public void startServer(String pUID){
		WebServer server = this.getServer(pUID);
		if( server != null ){
			try{
				mServerController.executeServer(server);
			}catch(UnassignedException uxe){
				// Checked start failures, such as a port already in use, are rethrown as
				// IllegalArgumentException.
				throw new IllegalArgumentException(uxe.toString());
			}catch(BindServerException bse){
				throw new IllegalArgumentException(bse.toString());
			}
		}
	}

	public void stopServer(String pUID){
		WebServer server = this.getServer(pUID);
		if( server != null && server.isActive()){
			mServerController.stop(server);
		}
	}

	public void addServer(String pUID, WebServer pServer) throws BindServerException{
		WebServer server = this.getServer(pUID);
		// A duplicate ID is refused, and the exception reports the existing server's local port.
		if( server == null )
			mServerMap.put(pUID, pServer);
		else
			throw new BindServerException(String.valueOf(server.getLocalPort()));
	}

	/**
	 * An active server is stopped before its entry is removed, and its port is closed so that
	 * another server can take it.
	 */
	public void removeServer(String pUID){
		WebServer server = this.getServer(pUID);
		if( server != null ){
			if( server.isActive() )
				this.stopServer(pUID);
			// The entry is removed before close, so an IOException from close still leaves the ID
			// free.
			mServerMap.remove(pUID);
			try{
				server.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
	}

	private WebServer getServer(String pUID){
		return (WebServer)mServerMap.get(pUID);
	}

}
