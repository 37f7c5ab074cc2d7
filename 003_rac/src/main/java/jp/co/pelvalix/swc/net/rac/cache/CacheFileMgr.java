/*
 * Maps URLs to files under a base cache directory and a trash directory, and prepares trash
 * targets and bulk deletions. setCacheFolderPath must be called before the default constructor or
 * the static getters, which otherwise throw NullPointerException. Construction records the system
 * roots and creates the canonical base directory. getCacheFile and getTrashCacheFile then turn a
 * URL into "/ip/path" through transferPath and place it under the base or the trash directory.
 * createTrashCacheFile only computes and prepares a destination; moving the file is up to the
 * caller.
 */
package jp.co.pelvalix.swc.net.rac.cache;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import jp.co.pelvalix.swc.net.http.util.UtilFile;
import jp.co.pelvalix.swc.net.rac.ConnectException;
import jp.co.pelvalix.swc.net.rac.util.HostIPMap;

/**
 * キャッシュ管理クラスです。
 */
public class CacheFileMgr {

   /** HostIPマップです */
   private HostIPMap mMap = null;

   /** システムのルートディレクトリ */
   private String[] mSystemRoots = null;

   /** キャッシュのベースフォルダ */
   public static String sCashFolderPath = null;

   /** trashフォルダ名 */
   private static final String TRASH_FOLDERNAME = "trash/";

   /**
    * キャッシュを格納するフォルダのパスを設定します.<br>
    * @param cacheFolderPath キャッシュフォルダパス
    */
   public static void setCacheFolderPath( String cacheFolderPath ) {

      // Stored as given and shared by all instances and by PathCreater; there is no default value.
      sCashFolderPath = cacheFolderPath;
   }

   /**
    * キャッシュを格納するフォルダのパスを取得します.<br>
    * @return キャッシュを格納するパス
    */
   public static String getCacheFolderPath() {
      if( sCashFolderPath == null ) {
         throw new java.lang.NullPointerException( CacheFileMgr.class.getName() + " : folder path is not set." );
      }

      return sCashFolderPath;
   }

   /**
    * trashを格納するフォルダのパスを取得します.<br>
    * @return CacheFolderPathがない場合はnullを返却します
    */
   public static String getTrashFolderPath() {

      // Appends 'trash/' as plain text: '/var/cache/' gives '/var/cache/trash/', while
      // '/var/cache' would give '/var/cachetrash/'.
      return ( getCacheFolderPath() == null ) ? null :
            ( getCacheFolderPath() + TRASH_FOLDERNAME );
   }

   /**
    * ベースキャッシュ領域です。
    */
   private File mBaseCacheDir = null;

   /**
    * ベースtrashキャッシュ領域です。
    */
   private UtilFile mBaseTrashCacheDir = null;

   /**
    * デフォルトコンストラクタ。
    */
   public CacheFileMgr() {

      // An IOException from init is swallowed, leaving mBaseCacheDir as the plain File set first.
      // A NullPointerException for an unset folder path is not caught and reaches the caller.
      try {
         mBaseCacheDir = new File( getCacheFolderPath() );
         mBaseTrashCacheDir = new UtilFile( getTrashFolderPath() );
         // init replaces mBaseCacheDir with its canonical form and creates the directory.
         init( getCacheFolderPath() );
      } catch( IOException e ) {

         // 無処理
      }
   }

   /**
    * コンストラクタ
    * @param cacheBaseDir ベースキャッシュ領域
    * @throws IOException キャッシュ作成エラー
    */
   public CacheFileMgr( String cacheBaseDir ) throws IOException {
      // This constructor places the trash folder under the given base cache folder.
      init( cacheBaseDir );
      // Runs after init, so the trash folder sits under the canonical base, as base/trash.
      mBaseTrashCacheDir = new UtilFile( new File( mBaseCacheDir, TRASH_FOLDERNAME ).getPath() );
   }

   /**
    * ベースキャッシュ領域を作成します。
    * @param cacheBaseDir ベースキャッシュディレクトリ
    * @throws IOException キャッシュ作成エラー
    */
   protected void init( String cacheBaseDir ) throws IOException {

      // ルートディレクトリの取得
      File[] files = File.listRoots();
      // The root paths are kept for the drive-letter handling in transferPath.
      mSystemRoots = new String[files.length];
      for( int i = 0; i < files.length; ++i ) {
         mSystemRoots[i] = files[i].getPath();
      }

      // ベースキャッシュの取得
      createBaseCache( cacheBaseDir );
   }

   /**
    * ベースキャッシュ領域を作成します。
    * @param cacheBaseDir ベースキャッシュディレクトリ
    * @throws IOException キャッシュ作成エラー
    */
   protected void createBaseCache( String cacheBaseDir ) throws IOException {
      if( cacheBaseDir == null ) {
         // A null argument falls back to the static folder path, which throws if unset.
         cacheBaseDir = getCacheFolderPath();
      }
      mBaseCacheDir = new File( cacheBaseDir ).getCanonicalFile();
      // The mkdirs result is not checked; an existing directory is accepted.
      mBaseCacheDir.mkdirs();
   }

   /**
    * URLに対応するキャッシュファイルを取得します。<br>
    * パスはベースキャッシュ領域からの "/IP/パス" の形になります。<br>
    * パスにドライブ名などの':'がある場合は取り除きます。<br>
    * @param url URL。
    * @param fileType ファイルタイプ（わからなければ負数）
    * @return キャッシュファイル。
    * @throws NonCacheException キャッシュ作成エラーです
    * @throws ConnectException 接続エラーです
    */
   public CacheFile getCacheFile( URL url, int fileType ) throws NonCacheException, ConnectException {
      // 入力されたURLからパスの取得
      String name = transferPath( url );

      // 指定されたCacheFileの親の決定
      File parent = mBaseCacheDir;

      return new CacheFile( parent, name, fileType );
   }

   /**
    * キャッシュファイルの物理ファイルからの相対パスを取得します。<br>
    * @param url 文字型のURL。
    * @param fileType ファイルタイプ（わからなければ負数）
    * @return CacheFile キャッシュファイル。
    * @throws NonCacheException キャッシュ作成エラーです
    * @throws ConnectException 接続エラーです
    */
   public CacheFile getTrashCacheFile( URL url, int fileType ) throws NonCacheException, ConnectException {
      // 入力されたURLからパスの取得
      String name = transferPath( url );

      // 指定されたCacheFileの親の決定
      File parent = mBaseTrashCacheDir;

      // Uses the same mapping as getCacheFile, but places the result under the trash directory.
      return new CacheFile( parent, name, fileType );
   }

   /**
    * ref.から参照されている情報を元に、ファイル名を変換します。<br>
    * @param url URL
    * @return キャッシュ以下での相対パス
    * @throws NonCacheException 変換エラーです
    * @throws ConnectException 接続エラーです
    */
   protected String transferPath( URL url ) throws NonCacheException, ConnectException {

      final String sep = "/";

      if( url != null ) {

         StringBuffer cashPath = new StringBuffer( sep );

         // ファイル処理の場合はssl関係なし
         String authority = url.getAuthority();
         String ip = null;
         // A URL without an authority, such as a local file URL, uses the fixed 'unc' segment
         // instead of an address.
         if( authority == null || authority.length() == 0 ) {
            // ファイル限定
            ip = "unc";
         }
         else {

            // DNS of IPアドレスをローカルで解決
            if( mMap == null ) {
               // Created on first use and reused for later lookups by this instance.
               mMap = new HostIPMap();
            }

            // The authority includes any port, e.g. 'host:8080', and that whole text is looked up.
            ip = mMap.getIP( authority );
         }

         // An authority with no mapped address is reported as a ConnectException.
         if( ip == null ) {

            // URLから取得したIPがnullの場合
            throw new ConnectException( new Exception( "auth coud not change IP" ) );
         }
         cashPath.append( ip );

         // ファイルパスを取得
         String path = getPath( url );

         // ドライブ名などの':'を取り除きます。
         int index = path.indexOf( ":" );
         // Only the first ':' is removed: '/C:/x/y.txt' becomes '/C/x/y.txt', so such a file URL
         // maps to '/unc/C/x/y.txt'.
         if( index > -1 ) {

            String root = null;
            try {
               // "C:/" までを取得
               root = new File( path.substring( 0, Math.min( index + 2, path.length() ) ) ).getCanonicalPath();
            } catch( IOException e ) {

               // ありえない
            }

            if( root != null ) {
               for( int i = 0; i < mSystemRoots.length; ++i ) {
                  if( root.equals( mSystemRoots[i] ) ) {
                     break;
                  }
               }
            }

            StringBuffer tmpBuff = new StringBuffer();
            tmpBuff.append( path.substring( 0, index ) );
            tmpBuff.append( path.substring( index + 1 ) );
            path = new String( tmpBuff );
         }

         // 親ディレクトリ参照を含むパスはキャッシュ領域外を指すため変換できません
         if( ( sep + path.replace( '\\', '/' ) + sep ).indexOf( sep + ".." + sep ) > -1 ) {
            // Backslashes count as separators and the path is wrapped in '/'. So '..' as a whole
            // segment anywhere is rejected, e.g. '/a/..' or '..\b', while 'a..b' passes.
            throw new ConnectException( new Exception( "path coud not change cache path" ) );
         }

         cashPath.append( path );
         return new String( cashPath );
      }
      // A null URL yields the empty string rather than an exception.
      return "";
   }

   /**
    * URLからホストに続くパスを取得します。
    * @param url URL
    * @return ドライブからのパス
    */
   protected final String getPath( URL url ) {

      String urlString = url.toExternalForm();
      if( url.getProtocol().equalsIgnoreCase( "file" ) ) {
         return urlString.substring( urlString.indexOf( url.getPath() ), urlString.length() );
      }
      else {
         String authority = url.getAuthority();
         return urlString.substring( urlString.indexOf( authority )
               + authority.length(), urlString.length() );
      }
   }

   /**
    * キャッシュを移動します。<br>
    * @param cacheFile 今あるキャッシュファイル
    * @return TrashCacheFile
    * @throws IOException nullのもの
    */
   public CacheFile createTrashCacheFile( CacheFile cacheFile ) throws IOException {

      CacheFile moveTarget = null;
      // Returns null when the file is null or absent on disk; nothing is moved here.
      if( cacheFile != null && cacheFile.exists() ) {

         String mbaseCacheCanonicalPath = mBaseCacheDir.getCanonicalPath();

         String canonicalCacheFile = cacheFile.getCanonicalPath();
         if( canonicalCacheFile.indexOf( mbaseCacheCanonicalPath ) == 0 ) {

            String moveTargetPath = canonicalCacheFile.substring(
                  mbaseCacheCanonicalPath.length() );

            moveTarget = new CacheFile( mBaseTrashCacheDir, moveTargetPath,
                  cacheFile.getFileType() );
         }
         else {

            // ベースキャッシュ配下でない場合はキャッシュパスをそのまま使う
            moveTarget = new CacheFile( mBaseTrashCacheDir, cacheFile.getCachePath(),
                  cacheFile.getFileType() );
         }

         File parent = moveTarget.getParentFile();
         // Parent directories are created so that the caller's later move into the target has a
         // place to land.
         if( parent != null && !parent.exists() ) {
            parent.mkdirs();
         }
      }

      return moveTarget;
   }

   /**
    * trashCacheファイルを消去します。
    * @return 消去を行なったかどうか
    */
   public boolean deleteTrashCacheFile() {
      // trashフォルダそのものを削除
      return mBaseTrashCacheDir.deletes();
   }

   /**
    * ディレクトリ配下のキャッシュを削除する場合に使用します。
    * @param cacheFile ディレクトリ情報が含まれたCacheFile
    * @return CacheComparison
    */
   public CacheComparison createTempCacheMgr( CacheFile cacheFile ) {
      // CacheComparison scans the tree in its constructor, so its path list is a snapshot taken
      // now.
      return new CacheComparison( cacheFile );
   }

   /**
    * ディレクトリ配下のキャッシュを削除する場合に使用します。
    * @param cacheFile ディレクトリ情報が含まれたCacheFile
    * @param maxDepth 階層の深さ
    * @return CacheComparison
    */
   public CacheComparison createTempCacheMgr( CacheFile cacheFile, int maxDepth ) {
      return new CacheComparison( cacheFile, maxDepth );
   }

   /**
    * 存在しないならfalseを返すもの
    * @return 存在すればtrue
    */
   public boolean existsTrashCacheFile() {
      // The null check returns false for a trash directory that was never assigned.
      return mBaseTrashCacheDir != null && mBaseTrashCacheDir.exists();
   }
}
