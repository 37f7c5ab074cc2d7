/*
 * Exception for a capacity shortage; it carries the requested file exactly as the CacheException
 * base does.
 */
package jp.co.pelvalix.swc.net.rac.cache;

import java.io.File;

/**
 * 容量不足の場合に出すExceptionとします．<br>
 */
public class CacheCapacityException extends CacheException {

   /**
    * コンストラクタ
    * @param requestFile リクエストされたファイル．
    */
   public CacheCapacityException( File requestFile ) {
      // The file's path, or "null", becomes the exception message.
      super( requestFile );
   }

}
