/*
 * Snapshots the canonical paths of a cache tree at construction and lets callers strike out the
 * paths to keep. It then asks UtilFile to delete each path still listed, on a background thread.
 * The list is the only shared state, and both setCheckedCacheFile and the deleting thread lock on
 * it. Mark kept files before calling removeUnCheckedCacheFile.
 */
package jp.co.pelvalix.swc.net.rac.cache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import jp.co.pelvalix.swc.net.http.util.UtilFile;

/**
 * キャッシュの比較をするクラスです。
 */
public class CacheComparison {

   /**
    * 比較元のリスト
    */
   private List mCachePathList = null;

   /**
    * 比較メソッド
    * @param cacheFile 削除するディレクトリ
    */
   public CacheComparison( CacheFile cacheFile ) {
      // -1 means no depth limit.
      this( cacheFile, -1 );
   }

   /**
    * 比較メソッド
    * @param cacheFile 削除するディレクトリ
    * @param maxDepth 階層の深さ
    */
   public CacheComparison( CacheFile cacheFile, int maxDepth ) {
      mCachePathList = getCachePathList( cacheFile, maxDepth );
   }

   /**
    * ディレクトリ情報を取得します。
    * @param cacheFile cacheファイルのディレクトリ
    * @param maxDepth 階層です。
    * @return パス情報
    */
   protected List getCachePathList( CacheFile cacheFile, int maxDepth ) {
      List pathList = new ArrayList();

      try {
         // A path that cannot be made canonical is left out of the list, so it is never deleted;
         // its children are still visited.
         pathList.add( cacheFile.getCanonicalPath() );
      } catch( IOException e ) {
         // 失敗は必要ない。
      }

      // The pre-decrement makes -1 unlimited because it becomes -2 and stays below -1. A depth of
      // 0 lists only this entry, and n descends n levels: with 1, children are visited with 0 and
      // add only themselves.
      if( --maxDepth >= 0 || maxDepth < -1 ) {
         // 子供の分
         CacheFile[] lists = cacheFile.listCacheFiles();
         if( lists != null ) {
            for( int i = 0; i < lists.length; ++i ) {
               pathList.addAll( getCachePathList( lists[i], maxDepth ) );
            }
         }
      }
      return pathList;
   }

   /**
    * 削除しないCarhePathを指定します.<br>
    * @param cacheFile キャッシュファイル
    * @throws IOException IOエラー
    */
   public void setCheckedCacheFile( CacheFile cacheFile ) throws IOException {
      String str = cacheFile.getCachePath();

      synchronized( mCachePathList ) {
         for( Iterator it = mCachePathList.iterator(); it.hasNext(); ) {
            // Matching is exact string equality against the stored canonical paths, and only the
            // first equal entry is removed.
            if( ( (String)it.next() ).equals( str ) ) {
               it.remove();
               break;
            }
         }
      }
   }

   /**
    * 指定されていないファイルを別スレッドで消します。
    */
   public void removeUnCheckedCacheFile() {

      Thread thread = new Thread() {

         /**
          * スレッドを実行します。
          */
         public void run() {

            synchronized( mCachePathList ) {
               String[] array = (String[])mCachePathList.toArray( new String[] {} );
               // ソート必要
               Arrays.sort( array );
               // 子から先に削除するため逆順にします。
               for( int i = array.length - 1; i >= 0; --i ) {
                  // The ascending sort puts a parent before its descendants, e.g. /c/a before
                  // /c/a/b, so walking backwards deletes /c/a/b first.
                  UtilFile utilfile = new UtilFile( array[i] );
                  utilfile.delete();
               }
            }
         }
      };
      // Returns at once; deletion runs asynchronously and its outcome is not reported to the
      // caller.
      thread.start();
   }
}
