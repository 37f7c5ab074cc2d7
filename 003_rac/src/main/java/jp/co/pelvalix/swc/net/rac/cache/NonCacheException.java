/*
 * Exception for a failed cache creation. It keeps the requested file in its own field as well, so
 * getRequestFile and getCacheFile return the same object.
 */
package jp.co.pelvalix.swc.net.rac.cache;

import java.io.File;

/**
 * キャッシュ作成に失敗した場合に出すExceptionです。
 */
public class NonCacheException extends CacheException {

   /** 問題のファイル */
   private File mPath = null;

   /**
    * コンストラクタ
    * @param requestFile リクエストされたファイル．
    */
   public NonCacheException( File requestFile ) {
      super( requestFile );
      mPath = requestFile;
   }

   /**
    * リクエストされたファイルを返します
    * @return リクエストされたファイル
    */
   public File getRequestFile() {
      return mPath;
   }

}
