/*
 * Hands out one connected MessageClient per URL authority per thread, kept in a thread-local
 * Hashtable. The method is synchronized on the class, so calls from all threads run one at a time.
 * Each thread still sees only its own table.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.net.URL;
import java.util.Hashtable;

import jp.co.pelvalix.swc.net.rac.ConnectException;

/**
 * WebDAVでアクセスする処理をするコネクションプールクラスです。
 */
public class HttpConnectionPool {

   /**
    * スレッドローカルです。
    */
   private static ThreadLocal sPool = new ThreadLocal();

   /**
    * コンストラクタ。
    */
   private HttpConnectionPool() {
   }

   /**
    * Clientを作成します。
    * @param url URL
    * @return クライアント
    * @throws ConnectException コネクションエラー
    */
   public static synchronized MessageClient getClient( URL url )
         throws ConnectException {

      // ドメインは見る
      String target = url.getAuthority();

      MessageClient clientSoc = null;
      Hashtable connTable = null;

      if( sPool.get() != null ) {
         connTable = (Hashtable)sPool.get();
         // The key is the authority including any port, so 'host' and 'host:8080' get separate
         // clients. A cached client is returned without further checks.
         clientSoc = (MessageClient)connTable.get( target );
         if( clientSoc != null ) {
            return clientSoc;
         }
         clientSoc = new MessageClient();

         try {
            // A failed connect propagates before anything is stored, so the next call tries again.
            clientSoc.connect( target );
         } catch( ConnectException e ) {
            throw e;
         }
         connTable.put( target, clientSoc );
         return clientSoc;
      }
      // このスレッドのコネクションテーブルがない場合
      {
         connTable = new Hashtable();
         clientSoc = new MessageClient();
         try {
            clientSoc.connect( target );
         } catch( ConnectException e ) {
            throw e;
         }
         connTable.put( target, clientSoc );
         // The table is installed only after the first connect for this thread succeeds.
         sPool.set( connTable );
      }
      return clientSoc;
   }
}
