/*
 * Runs web servers, one per port. executeServer records the server under its port string and
 * starts a thread. That thread accepts connections while the server is active and hands each one
 * to the shared ConnectThreadPool. stop ends the server and removes it from the pool, so the same
 * port can be registered again.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * HTTPクライアントから来たリクエストをThreadPoolから選択し、渡すだけのクラスです
 */
public class ServerController{
	public static final String CLASS_NAME = "ServerController";

	private ServerPool mServerPool;


	public ServerController(ConnectThreadPool pConnectThreadPool){
		mServerPool = new ServerPool(pConnectThreadPool);
	}

    /**
     * Webサーバを実行します。
     */
	public void executeServer(WebServer pServer) throws UnassignedException, BindServerException{
		// Registering first means a duplicate port throws BindServerException before any thread is
		// started.
		mServerPool.pool(pServer);			// このサーバを待受プールに追加
		mServerPool.execute(pServer);		// サーバの実行
	}

    /**
     * A stopped server also leaves the pool, so its port can be started again.
     */
    public void stop(WebServer server){
    	if(server.isActive()){
    		server.stop();
    		mServerPool.removeServer(server);
    	}
    }

	/**
	 * Webサーバ本体から渡されたクライアントの接続情報を受け持つローカルスレッドのプールです。
	 * 実行するサーバを入れる機能も持っています。
	 */
	class ServerPool{
		private ConnectThreadPool mConnectThreadPool;
		private Map mServerMap;

		private ServerPool(ConnectThreadPool pConnectThreadPool){
			super();
			mConnectThreadPool = pConnectThreadPool;
			mServerMap = new HashMap();
		}

		/**
		 * ServerPoolに格納されているWebServerを実行します。
		 */
		private void execute(WebServer pSrv){
			// Each server gets its own accept thread.
			Thread th = new Thread(new Run(pSrv), "WebDAV-Server-Main");
			th.start();
		}

		class Run implements Runnable{

			private final WebServer mServer;

			private Run(WebServer pSrv){
				// The server is started in the caller's thread, so isActive is already true when
				// run's loop is first checked.
				pSrv.start();
				mServer = pSrv;
			}

			public void run(){

				// 本体のサーバが止まっていないならループ。
				while(mServer.isActive()){
					HttpConnection con = null;
					try{
						con = mServer.acceptClient();
						// A null connection is skipped, and the loop checks isActive again.
						if(con == null)
							continue;
						assignThread(con);
						LoggerHolder.getLogger().debug(new LogMessage("New connection accepted.","run()",CLASS_NAME));
					}catch( Throwable e ){
						e.printStackTrace();
						if(con != null)
							con.close();
					}
				}
			}
		} // end class Run

		/**
		 * WebServerを登録します。
		 */
		private void pool(WebServer pSrv) throws BindServerException{
			String port = String.valueOf(pSrv.getConfig().getPort());
			// The port string is the key, e.g. port 8080 is stored as "8080"; a second server on
			// "8080" is refused.
			if(mServerMap.get(port) == null)
				mServerMap.put(port, pSrv);
			else
				throw new BindServerException(port);
		}

		/**
		 * サーバからクライアントの接続情報を受け渡します。
		 */
		protected void assignThread(HttpConnection pCon)
		throws IOException{
			try{
				mConnectThreadPool.allocate(pCon);
			}catch(UnassignedException uxe){
				LoggerHolder.getLogger().warning(new LogMessage("overflow webdav request size. "+uxe.toString()));
				// 500ms待ってみてスレッドを割り振ってみる…
				try{
					// When all threads are busy, waits 500 ms and tries once more. A second
					// failure becomes an IOException.
					Thread.sleep(500);
				}catch(InterruptedException ie){
					ie.printStackTrace();
				}

				try{
					mConnectThreadPool.allocate(pCon);
				}catch(UnassignedException uxe2){
					throw new IOException(uxe2.toString());
				}

			}
		}

		private void removeServer(WebServer pSvr){
			String port = String.valueOf(pSvr.getConfig().getPort());
			// Only a registered port is stopped and removed; an unknown one is ignored.
			if( mServerMap.get(port) != null ){
				pSvr.stop();
				mServerMap.remove(port);
			}
		}
	}
}
