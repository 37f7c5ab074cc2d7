package jp.co.pelvalix.swc.net.rac.cache;

import java.io.File;
import java.io.IOException;

/**
 * Cacheディレクトリ生成に失敗した場合に出すExceptionとします．<br>
 */
public class CacheException extends IOException {

   /** キャッシュファイル */
   private File mCacheFile = null;
   /** エラーならば */
   private Exception mException = null;

   /**
    * コンストラクタ
    * @param requestFile リクエストされたファイル．
    */
   public CacheException( File requestFile ) {
      // The path becomes the exception message, "null" when no file is given.
      super( String.valueOf( requestFile ) );
      mCacheFile = requestFile;
   }

   /**
    * コンストラクタ
    * @param requestFile リクエストされたファイル．
    * @param e エラーならば
    */
   public CacheException( File requestFile, Exception e ) {
      super( String.valueOf( requestFile ) );
      mCacheFile = requestFile;
      // The cause is kept only in this field and is not handed to the IOException constructor.
      mException = e;
   }

   /**
    * リクエストされたファイルを返します
    * @return リクエストされたファイル
    */
   public File getCacheFile() {
      return mCacheFile;
   }

   /**
    * 原因の例外です。（指定されていなければnull）
    * @return 原因の例外
    */
   public Exception getException() {
      return mException;
   }
}
