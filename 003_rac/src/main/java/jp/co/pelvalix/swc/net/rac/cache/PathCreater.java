/*
 * Builds an absolute cache path string from a URL. It joins the configured cache folder, the host
 * address and the directory name, each prepared through RacUtil.
 */
package jp.co.pelvalix.swc.net.rac.cache;

import java.net.URL;

import jp.co.pelvalix.swc.net.rac.util.RacUtil;

/**
 * URLからキャッシュフォルダ内のパスを作成するクラスです。
 */
public class PathCreater {

   /** 
    * URLをCacheFileにする
    * @param url URL
    * @return IPに直した後ディレクトリ
    */
   public static String makeCachePath( String url ) {

      // Throws NullPointerException when the cache folder path has not been set.
      return 
      new StringBuffer(
         RacUtil.addSeparator( CacheFileMgr.getCacheFolderPath() ) )
            .append( RacUtil.getHostIP( url ) )
            .append( RacUtil.removeSeparator( 
            RacUtil.getDirName( url ) ) )
      .toString();
   }
   
   /** 
    * URLをCacheFileにする
    * @param url URLクラス
    * @return IPに直した後ディレクトリ
    */
   public static String makeCachePath( URL url ) {
      return makeCachePath( url.toString() );
   }
}
