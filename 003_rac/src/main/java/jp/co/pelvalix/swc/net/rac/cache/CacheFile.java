/*
 * Represents an entry in the cache area as a UtilFile built from a base directory and a relative
 * path, tagged as COLLECTION or RESOURCE. The type is either given or inferred at construction.
 * deleteCache removes the entry and then prunes emptied parents up to the base. listCacheFiles
 * wraps directory children as CacheFile objects under this one.
 */
package jp.co.pelvalix.swc.net.rac.cache;

import java.io.File;

import jp.co.pelvalix.swc.net.http.util.UtilFile;

/**
 * キャッシュディレクトリの情報を持つクラスです。
 * @see CacheFileMgr
 */
public class CacheFile extends UtilFile {
   
   /** ディレクトリを表します */
   public final static int COLLECTION = 0;
   
   /** ディレクトリ以外ならこれが使われる */
   public final static int RESOURCE = 1;

   /** ベースキャッシュディレクトリ */
   private File mBaseCacheDir = null;

   /** キャッシュのパス */
   private String mCachePath = null;
   
   /** 作成したファイルの種類 */
   private int mFileType = COLLECTION;

   /**
    * コンストラクタ<br>
    * @param cacheDir ベースキャッシュ領域
    * @param cachePath キャッシュ領域のパス
    * @param fileType ファイルタイプ（判別できなければRESOURCEにする）
    */
   public CacheFile( File cacheDir, String cachePath, int fileType ) {
      super( cacheDir, cachePath );
      
      // ファイルの種類
      if( fileType < 0 || fileType > RESOURCE ) {
         
         // Only a fileType outside COLLECTION..RESOURCE, e.g. -1, is inferred. An existing path
         // follows the disk. Otherwise a trailing '/' means COLLECTION, so a missing 'ip/dir/' is
         // COLLECTION and 'ip/a.txt' is RESOURCE.
         if( exists() ) {

            // さらに実ファイル状態で判断する
            if( isDirectory() ) {
               fileType = COLLECTION;
            }
            else {
               fileType = RESOURCE;
            }
         }
         else if( cachePath.endsWith( "/" ) ) {
            // ディレクトリ
            fileType = COLLECTION;
         }
         else {
            // それ以外はリソースとする
            fileType = RESOURCE;
         }
      }

      mBaseCacheDir = cacheDir;
      mCachePath = cachePath;
      mFileType = fileType;
   }

   /**
    * キャッシュディレクトリのパスを返します。
    * @return キャッシュディレクトリのパス
    */
   public String getCachePath() {
      // Returns the combined path, base plus relative part, whereas getOrgCachePath returns the
      // relative string exactly as given.
      return getPath();
   }

   /**
    * キャッシュディレクトリよりのパスを返します。
    * @return キャッシュディレクトリよりのパス
    */
   public String getOrgCachePath() {
      return mCachePath;
   }

   /**
    * 空部分も削除対象にするように定義
    * @return 削除できたかどうか
    */
   public boolean deleteCache() {
      boolean ret = deletes();
      File parent = getParentFile();
      while( parent != null ) {
         // Climbing stops once the parent no longer sorts after the base path under
         // File.compareTo, so the base itself is kept.
         if( mBaseCacheDir.compareTo( parent ) < 0 ) {
            String[] children = parent.list();
            // A parent that cannot be listed is passed over without deletion. Otherwise
            // File.delete succeeds only on an empty directory, and the first failure ends the
            // walk.
            if( children == null || parent.delete() ) {
               parent = parent.getParentFile();
            }
            else {
               break;
            }
         }
         else {
            break;
         }
      }
      // The result reflects only this entry's own deletion, not the pruning of parents.
      return ret;
   }
   
   /**
    * ファイルのタイプを返します。
    * @return ファイルのタイプです。
    */
   public int getFileType() {
      return mFileType;
   }
   
   /**
    * ディレクトリの子供を取得します。
    * @return 子供のキャッシュファイル（キャッシュファイルがディレクトリでないならnull）
   */
   public CacheFile[] listCacheFiles() {
      // listFiles gives null when this is not a directory or cannot be read, and that null is
      // passed on.
      File[] files = listFiles();
      if( files != null ) {
         CacheFile[] cacheFiles = new CacheFile[files.length];
         for( int i = 0; i < files.length; ++i ) {
            String name = files[i].getName();
            if( files[i].isDirectory() ) {
               
               cacheFiles[i] = new CacheFile( this, name, COLLECTION );
            }
            else {
               cacheFiles[i] = new CacheFile( this, name, RESOURCE );
            }
         }
         return cacheFiles;
      }
      else {
         return null;
      }
   }
}
