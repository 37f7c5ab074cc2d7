package jp.co.pelvalix.swc.net.rac;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.net.http.util.UtilFile;
import jp.co.pelvalix.swc.net.rac.cache.CacheException;
import jp.co.pelvalix.swc.net.rac.cache.CacheFile;
import jp.co.pelvalix.swc.net.rac.cache.CacheFileMgr;
import jp.co.pelvalix.swc.net.rac.cache.NonCacheException;

/**
 * クライアントのローカルファイルと、ドキュメントサーバのファイルを操作するクラスです。
 * <pre>
 * サーバ、ローカルで実行時に使用されるファイルの
 * 処理を分けています。
 * 使い方は
 * FileMgr.method
 * で使えます。
 * <ul>
 * <li>サーバで使う場合
 *     setIsServerSystem(true);
 *     にするとサーバ側のファイル配置状態でキャッシュとのｒｓｙｎｃ
 *     を取ります
 * <li>ローカルで使う場合setIsServerSystem(false)にするか実行しない
 *     こうすることでローカルでのファイル配置状態でキャッシュとのｒｓｙｎｃ
 *     を取ります
 *</ul>
 * FileMgrはFileMgrServerとFileMgrLocalのフレームワークです。
 * FileMgrServerとFileMgrLocalのメソッドはstaticになっていて、直接呼び出します。
 *
 * 本クラスはクライアントからサーバにリクエストを送信し、サーバ上のファイルを要求します。
 *
 * 使用方法
 *
 * 例）
 * <code>
 * URL src = new URL("http://docserver.example/example/inicheck.txt");
 * URL src = new URL("http://docserver.example/example/lpc1");
 * ReceptionFile file = FileMgr.getResource(src);
 * File dir = FileMgr.getCollection(src);
 * </code>
 *
 * 上のように指定します。
 *</pre>
 */
public class FileMgr {

    /**
     * Defaults to true, so the server-side file layout is used unless setIsServerSystem(false) is
     * called. It is static, so one setting applies to every caller in the JVM.
     */
    private static boolean mIsServerSystem = true;

    static public void setIsServerSystem(boolean is_server) {
        mIsServerSystem = is_server;
    }

    static public boolean isServerSystem() {
        return mIsServerSystem;
    }

    /**
     * A null cfm is ignored. Only the side chosen by the current flag gets the manager, so set the
     * flag first. Changing the flag afterwards leaves the other side without this manager.
     */
    static public void setCacheFileMgr(CacheFileMgr cfm) {
        if (cfm != null) {
            if (mIsServerSystem == true) {
                FileMgrServer.setCacheFileMgr(cfm);
            }
            else {
                FileMgrLocal.setCacheFileMgr(cfm);
            }
        }
    }

    /**
     * 指定されたコレクションのパスを取得します。
     *
     * @param url ファイルのURL
     * @return ファイル
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    static public File getCollection(URL url) throws ProtocolException, ConnectException, CacheException {
        // A null URL is reported as a ConnectException whose message is "URL is null.", not as a
        // NullPointerException. All methods below that check the URL follow this rule.
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        try {
            // Each call reads the flag when it runs, so changing the flag mid-run sends later
            // calls to the other implementation.
            if (mIsServerSystem == true) {
                return FileMgrServer.getCollection(url);
            }
            else {
                return FileMgrLocal.getCollection(url);
            }
        }
        catch (NonCacheException e) {
            // When the resource is not cached, the file comes from the exception's cache file.
            // getReception() on it returns null, so callers must allow for that.
            return new ReceptionFile(e.getCacheFile(), null);
        }
    }

    /**
     * 指定されたコレクションのパスを取得します。
     *
     * @param url ファイルのURL
     * @return コレクションファイル
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public static ReceptionFile getCollections(URL url) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        try {
            if (mIsServerSystem == true) {
                return FileMgrServer.getCollections(url);
            }
            else {
                return FileMgrLocal.getCollections(url);
            }
        }
        catch (NonCacheException e) {
            return new ReceptionFile(e.getCacheFile(), null);
        }
    }

    /**
     * 指定されたコレクションのパスを取得します。
     *
     * @param url ファイルのURL
     * @return コレクションファイル
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public static ReceptionFile getCollectionAll(URL url) throws CacheException, ProtocolException, ConnectException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        try {
            if (mIsServerSystem == true) {
                return FileMgrServer.getCollectionAll(url);
            }
            else {
                return FileMgrLocal.getCollectionAll(url);
            }
        }
        catch (NonCacheException e) {
            return new ReceptionFile(e.getCacheFile(), null);
        }
    }

    /**
     * ファイルをサーバから取得します。
     *
     * @param url ファイルのURL
     * @return ファイル
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    static public ReceptionFile getResource(URL url) throws ProtocolException, ConnectException, CacheException {
        return getResource(url, false);
    }

    /**
     * ファイルをサーバから取得します。
     *
     * @param url ファイルのURL
     * @param is_localineffective ローカル・ファイルを無効にするかどうか、を指定します。
     * @return ファイル
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    static public ReceptionFile getResource(URL url, boolean is_localineffective) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        try {
            if (mIsServerSystem == true) {
                return FileMgrServer.getResource(url, is_localineffective);
            }
            else {
                return FileMgrLocal.getResource(url, is_localineffective);
            }
        }
        catch (NonCacheException e) {
            // Unlike the getCollection family, this fallback builds the file from getPath(url),
            // the path without the host, and not from the exception's cache file. The result has
            // no Reception.
            return new ReceptionFile(getPath(url), null);
        }
    }

    /**
     * ファイルをサーバから取得しZIPの状態で保管します。
     *
     * @param url ファイルのURL
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     * @throws MalformedURLException 不適切なURL例外
     */
    static public void getZipResource(URL url) throws ProtocolException, ConnectException, CacheException, MalformedURLException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            FileMgrServer.getZipResource(url);
        }
        else {
            FileMgrLocal.getZipResource(url);
        }
    }

    /**
     * URLからホスト部分を除いたパスを取得します。
     *
     * @param url URL
     * @return パス
     */
    static public String getPath(URL url) {
        String url_str =url.toExternalForm() ;
        String ret_str = null;
        // For "file:/tmp/a.txt", getPath() is "/tmp/a.txt", found at index 5, so the result is
        // "/tmp/a.txt".
        if (url.getProtocol().equalsIgnoreCase("file")) {
            int i = url_str.indexOf(url.getPath());
            ret_str = url_str.substring(i, url_str.length());
        }//if
        else {
            // Non-file URLs must have an authority. A null authority makes indexOf and length()
            // throw NullPointerException.
            String url_authority = url.getAuthority();
            int i = url_str.indexOf(url_authority) + url_authority.length();
            ret_str = url_str.substring(i, url_str.length());
        }//else
        return ret_str;
    }

    /**
     * 指定されたコレクションのパスを設定します。
     *
     * @param url ファイルのURL
     * @param src_file ファイル
     * @param is_localineffective ローカル・ファイルを無効にするかどうか、を指定します。
     * @return ドキュメント側へのブーリアン
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public final static boolean putResource(URL url, File src_file, boolean is_localineffective) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.putResource(url, src_file, is_localineffective);
        }
        else {
            return FileMgrLocal.putResource(url, src_file, is_localineffective);
        }
    }

    /**
     * 指定されたコレクションのパスを設定します。
     *
     * @param url ファイルのURL
     * @param src_file ファイル
     * @param is_localineffective ローカル・ファイルを無効にするかどうか、を指定します。
     * @return ドキュメント側へのブーリアン
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public final static boolean putResourceWithoutCacheCreation(URL url, File src_file, boolean is_localineffective) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.putResourceWithoutCacheCreation(url, src_file, is_localineffective);
        }
        else {
            return FileMgrLocal.putResourceWithoutCacheCreation(url, src_file, is_localineffective);
        }
    }

    /**
     * 指定されたコレクションのパスを設定します。（標準版）
     *
     * @param url ファイルのURL
     * @param src_file ファイル
     * @param is_localineffective ローカル・ファイルを無効にするかどうか、を指定します。
     * @return ファイル
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public final static ReceptionFile put(URL url, File src_file, boolean is_localineffective) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.put(url, src_file, is_localineffective);
        }
        else {
            return FileMgrLocal.put(url, src_file, is_localineffective);
        }
    }

    /**
     * 添付用を設定します。
     *
     */
    public final static ReceptionFile zipPut(URL url, File src_file, boolean is_localineffective) throws Exception {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.zipPut(url, src_file, is_localineffective);
        }
        else {
            return FileMgrLocal.zipPut(url, src_file, is_localineffective);
        }
    }

    /**
     * 指定されたコレクションのパスを削除します。
     *
     * @param url ファイルのURL
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public final static boolean delete(URL url) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.delete(url);
        }
        else {
            return FileMgrLocal.delete(url);
        }
    }

    /**
     * 指定されたコレクションのパスを削除します。<br>
     * キャッシュが削除されません
     *
     * @param url ファイルのURL
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public final static boolean deleteWithoutCacheDeletion(URL url) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.deleteWithoutCacheDeletion(url);
        }
        else {
            return FileMgrLocal.deleteWithoutCacheDeletion(url);
        }
    }

    /**
     * 指定されたファイルをコレクションとして作成します。
     *
     * @param url ファイルのURL
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public final static boolean createCollection(URL url) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.createCollection(url);
        }
        else {
            return FileMgrLocal.createCollection(url);
        }
    }

    /**
     * 指定されたファイルをコレクションとして作成します。（標準版）
     *
     * @param url ファイルのURL
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    public final static ReceptionFile mkdir(URL url) throws ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.mkdir(url);
        }
        else {
            return FileMgrLocal.mkdir(url);
        }
    }


    /**
     * 指定されたファイルをコピーします。<br>
     * from または to が null の場合は false を返します。
     *
     * @param from ファイルのURL
     * @param to ファイルを転送するパスのURL
     * @throws CacheException キャッシュエラー
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    public final static boolean copy(URL from, URL to) throws CacheException, ProtocolException, ConnectException {
        // Unlike the other operations, null URLs give false here instead of a ConnectException.
        if ((from == null) || (to == null)) {
            return false;
        }
        if (mIsServerSystem == true) {
            return FileMgrServer.copy(from, to);
        }
        else {
            return FileMgrLocal.copy(from, to);
        }
    }

    /**
     * Passes a new empty list, so the caller cannot see what ends up in it.
     */
    static public ReceptionFile copyFile(URL from, URL to) throws CacheException, ProtocolException, ConnectException {
        java.util.List fileList = new ArrayList();
        return copyFile(from, to, fileList);
    }

    /**
     * 指定されたファイルをコピーします。<br>
     *
     * @param from ファイルのURL
     * @param to ファイルを転送するパスのURL
     * @param file_list ファイルを転送するパスのリスト
     * @throws CacheException キャッシュエラー
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    static public ReceptionFile copyFile(URL from, URL to, List file_list) throws CacheException, ProtocolException, ConnectException {
        // from and to are not checked for null here. They go to the chosen implementation
        // unchanged, and move does the same.
        if (mIsServerSystem == true) {
            return FileMgrServer.copyFile(from, to, file_list);
        }
        else {
            return FileMgrLocal.copyFile(from, to, file_list);
        }
    }

    /**
     * 指定されたファイルを移動します。<br>
     *
     * @param from ファイルのURL
     * @param to ファイルを転送するパスのURL
     * @throws CacheException キャッシュエラー
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     */
    static public ReceptionFile move(URL from, URL to) throws CacheException, ProtocolException, ConnectException {
        if (mIsServerSystem == true) {
            return FileMgrServer.move(from, to);
        }
        else {
            return FileMgrLocal.move(from, to);
        }
    }

    /**
     * ドキュメントサーバから指定されたファイルに最新の情報を読み込みます。
     *
     * @param receipt ドキュメントサーバへのリクエストとして渡されたレシート
     * @param cache_dir キャッシュファイル格納ディレクトリ
     * @param flags 目的
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    private static final void updateCacheFiles(Reception receipt, CacheFile cache_dir, int flags) throws ProtocolException, ConnectException, CacheException {
        // A null receipt only writes a line to standard error. No update is done and no exception
        // is thrown.
        if (receipt != null) {
            if (mIsServerSystem == true) {
                FileMgrServer.updateCacheFiles(receipt, cache_dir, flags);
            }
            else {
                FileMgrLocal.updateCacheFiles(receipt, cache_dir, flags);
            }
        }
        else {
            System.err.println("Resception is null.");
        }
    }

    /**
     * ドキュメントサーバから指定されたファイルに最新の情報を読み込みます。
     *
     * @param receipt ドキュメントサーバへのリクエストとして渡されたレシート
     * @param cache_dir キャッシュファイル格納ディレクトリ
     * @param flags 目的
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     * @exception MalformedURLException 不適切なURLミス
     */
    private static final boolean updateCacheFilesZip(Reception receipt, CacheFile cache_dir, int flags) throws ProtocolException, ConnectException, CacheException, MalformedURLException {
        if (receipt != null) {
            // An unsuccessful receipt is skipped without any message.
            if (receipt.isSuccessed()) {
                if (mIsServerSystem == true) {
                    FileMgrServer.updateCacheFilesZip(receipt, cache_dir, flags);
                }
                else {
                    FileMgrLocal.updateCacheFilesZip(receipt, cache_dir, flags);
                }
            }
        }
        else {
            System.err.println("Resception is null.");
        }
        // Always returns true, even when receipt is null or unsuccessful and nothing was updated.
        return true;
    }

    /**
     * 転送するファイルリストの数を取得(予測)します。<br>
     *
     * @param file_size 既存のファイル数
     * @param folder フォルダパス
     * @return ファイルリストの数
     *
     */
    private static int getTargetFolderListSize(int file_size, File folder) {
        // listFiles() returns null when folder is not a directory or cannot be read. In that case
        // the count passed in is returned unchanged.
        File[] entry = folder.listFiles();
        int fsize = file_size;
        if (entry == null) {
            return fsize;
        }
        // Counts only files, in all subfolders, and adds them to file_size. Directories themselves
        // are not counted. For example, file_size 2 and a folder holding a.txt and sub/ with b.txt
        // and c.txt gives 5.
        for (int i = 0; i < entry.length; i++) {
            File file = entry[i];
            if (file.isDirectory()) {
                fsize = getTargetFolderListSize(fsize, file);
            }
            else {
                fsize = fsize + 1;
            }
        }

        return fsize;
    }


    /**
     * ドキュメントサーバから指定されたファイルに最新の情報を読み込みます。
     *
     * @param url リソースのURL
     * @param cache_dir キャッシュファイル格納ディレクトリ
     * @param is_localineffective ローカル・ファイルを無効にするかどうか、を指定します。
     * @return 受信レシート
     * @throws ProtocolException プロトコルエラー
     * @throws ConnectException 接続エラー
     * @throws CacheException キャッシュエラー
     */
    private static final Reception updateCacheResource(URL url, CacheFile cache_dir, boolean is_localineffective) throws ProtocolException, ConnectException, CacheException {
        if (mIsServerSystem == true) {
            return FileMgrServer.updateCacheResource(url, cache_dir, is_localineffective);
        }
        else {
            return FileMgrLocal.updateCacheResource(url, cache_dir, is_localineffective);
        }
    }

//////////////////////////////// For Facade ///////////////////////////////////

    /**
     * コレクションのキャッシュを無効にします。
     *
     * @param url コレクションURL
     * @throws CacheException キャッシュエラー
     * @throws ConnectException 接続エラー
     */
    public static final void invalidateCache(URL url) throws CacheException, ConnectException {
        // url is not checked for null here. It goes straight to the chosen implementation, and
        // getCachePath does the same.
        if (mIsServerSystem == true) {
            FileMgrServer.invalidateCache(url);
        }
        else {
            FileMgrLocal.invalidateCache(url);
        }
    }

    /**
     * キャッシュファイルのパスを返します。
     *
     * @param url リソースのURL
     * @return ファイル
     */
    static public File getCachePath(URL url) {
        if (mIsServerSystem == true) {
            return FileMgrServer.getCachePath(url);
        }
        else {
            return FileMgrLocal.getCachePath(url);
        }
    }

    /**
     * Receptionオブジェクトも同時に返すファイルクラスです。<br>
     */
    public static class ReceptionFile extends UtilFile {

        private Reception mReception;

        /**
         * ReceptionFileのコンストラクタです。
         *
         * @param  file java.io.Fileのインスタンス
         * @param reception レシデクトクラスのインスタンス
         */
        public ReceptionFile(File file, Reception reception) {
            // file must not be null, because its path is read at once.
            this(file.getPath(), reception);
        }

        /**
         * ReceptionFileのコンストラクタです。
         *
         * @param  pathname ファイル名/パス名
         * @param reception レシデクトクラスのインスタンス
         */
        public ReceptionFile(String pathname, Reception reception) {
            super(pathname);
            // reception may be null. The NonCacheException fallbacks in FileMgr always pass null.
            mReception = reception;
        }

        /**
         * ファイルに対応するReceptionオブジェクトを取得します。
         *
         * @return Receptionオブジェク
         */
         public Reception getReception() {
             return mReception;
         }
    }
}
