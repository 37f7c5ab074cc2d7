/*
 * Maps resource URLs onto a folder on local disk and keeps a per-resource cache in step with it,
 * with every member static and sharing two fields: the data folder path and a CacheFileMgr. Most
 * operations rebuild the incoming URL's file part as a file URL under the data folder, hand the
 * file work to PlayClient or LocalProtocolService, and then create, refresh, re-time or delete the
 * matching CacheFile. The refresh path runs from a listing through updateCacheFiles into
 * updateCacheResource, which streams newer content into cache files. Paths are built from the
 * folder value current at call time, so setDataFolderPath and setCacheFileMgr belong before other
 * calls. FileReception reports the outcome of a local folder copy.
 */
package jp.co.pelvalix.swc.net.rac;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.net.http.util.ZipDecompresser;
import jp.co.pelvalix.swc.net.rac.cache.CacheComparison;
import jp.co.pelvalix.swc.net.rac.cache.CacheException;
import jp.co.pelvalix.swc.net.rac.cache.CacheFile;
import jp.co.pelvalix.swc.net.rac.cache.CacheFileMgr;
import jp.co.pelvalix.swc.net.rac.cache.NonCacheException;
import jp.co.pelvalix.swc.net.rac.dav.FilePropertiesIterator;
import jp.co.pelvalix.swc.net.rac.dav.LocalProtocolService;
import jp.co.pelvalix.swc.net.rac.dav.PlayClient;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

import org.apache.commons.io.FileUtils;

/**
 * Every member is static, so the two fields below are shared by all callers in the process and
 * read afresh by each call.
 */
public class FileMgrLocal {
    /**
     * Starts empty, so until setDataFolderPath runs, a rebased path is just the URL's file part.
     * Most methods join it by plain string concatenation, e.g. "/data" + "/a/b.txt" gives
     * "/data/a/b.txt", so the value should carry no trailing separator.
     */
    private static String mDataFolderPath = "";

    /** キャッシュ管理 */
    private static CacheFileMgr mCacheFileMgr = new CacheFileMgr();

    /**
     * データフォルダパスの取得処理<br>
     *
     * @return データフォルダパス
     */
    public static String getDataFolderPath() {
        return mDataFolderPath;
    }

    /**
     * データフォルダパスを設定する。<br>
     *
     * @param path データフォルダパス(絶対パス)
     */
    public static void setDataFolderPath(String path) {
        mDataFolderPath = path;
    }

    /**
     * キャッシュ管理クラスを設定する。<br>
     *
     * 設定する場合は{@link FileMgr#getResource(URL, boolean)}を呼び出す前に設定すること。
     *
     * @param cacheFileMgr キャッシュ管理クラス(nullの場合は設定しない)
     */
    public static void setCacheFileMgr(CacheFileMgr cacheFileMgr) {
        if (cacheFileMgr != null) {
            // A null argument keeps the current manager, which is never null because a default
            // instance is created when the class loads.
            mCacheFileMgr = cacheFileMgr;
        }
    }

    /**
     *  指定のパスに格納されたコレクションを取得し、キャッシュを更新する。<br>
     *
     * @param url コレクションのURLを指定する。<br>
     *                データフォルダからの相対パスである。
     * @return ローカルに保存したファイル情報
     * @exception CacheException リソース取得時の例外情報を提供します。
     * @exception ConnectException URLがnullの場合に発生
     * @exception ProtocolException 通信結果の解析時の例外を提供します。
     */
    public static File getCollection(URL url)
        throws ProtocolException, ConnectException, CacheException {
        String methodName = "getCollection(URL)";
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        try {
            URL fileURL = new URL("file", null, mDataFolderPath + url.getFile());
            // The cache entry is keyed by the rebased file URL, and the flag 0 is the value this
            // class passes when it looks up folder entries.
            CacheFile cacheFile = mCacheFileMgr.getCacheFile(fileURL, 0);
            Reception reception = PlayClient.requestProperty(fileURL);
            // Update type 0 is passed here, while getCollectionAll passes -1 for a full listing.
            // updateCacheFiles hands that value to the temporary comparison manager.
            updateCacheFiles(reception, cacheFile, 0);
            return new FileMgr.ReceptionFile(cacheFile, reception);
        } catch (NonCacheException e) {
            return new FileMgr.ReceptionFile(e.getCacheFile(), null);
        } catch (MalformedURLException e) {
            // An unbuildable file URL is only printed, and the caller receives null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 指定のパスに格納されたフォルダをキャッシュへコピーする。<br>
     *
     * @param url コピーするフォルダのURLを指定する。<br>
     * 						 データフォルダからの相対パスである。
     * @return ReceptionFile状態を反映したオブジェクトを返します。<br>
     * コピーに成功した場合は{@link FileReception#UPDATED_FILE}、
     * コピーに失敗した場合は{@link FileReception#UN_UPDATED_FILE}、
     * フォルダが存在しなかった場合は{@link FileReception#REMOVED_FILE}の結果を持ちます。<br>
     * 例外が発生した場合は<code>null</code>を返します。
     * @throws ConnectException URLがnullの場合。
     */
    public static FileMgr.ReceptionFile getCollections(URL url) throws ProtocolException,
            ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        try {
            // Unlike getCollection, the cache entry is looked up with the original URL rather than
            // the rebased file URL.
            CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, 0);
            // File(parent, child) inserts the separator itself, unlike the string concatenation
            // used elsewhere, so "/data" and "a/b" still join as "/data/a/b".
            String getPath = new File(mDataFolderPath, url.getFile()).getPath();
            File getFile = new File(getPath);
            FileReception reception = new FileReception();

            // 存在確認
            if (getFile.exists()) {
                String targetDirectryPath = cacheFile.getCachePath();
                File cacheDir = new File(targetDirectryPath);
                try {
                    // The old cache folder is removed before copying so entries deleted from the
                    // source do not survive in the cache. Commons IO treats a missing folder as
                    // nothing to delete.
                    FileUtils.deleteDirectory(cacheDir);
                    FileUtils.copyDirectory(getFile, cacheDir);
                    // Both copy steps succeeded. Any exception from either one is mapped to
                    // UN_UPDATED_FILE below, and what was already deleted or copied stays as it
                    // is.
                    reception.setResultMessage(FileReception.UPDATED_FILE);
                } catch(Exception e){
                    //ファイル操作にエラーがあった場合
                    reception.setResultMessage(FileReception.UN_UPDATED_FILE);
                }
            } else {
                // A missing source folder leaves the cache untouched and reports REMOVED_FILE,
                // which FileReception answers as isClientError.
                reception.setResultMessage(FileReception.REMOVED_FILE);
            }
            return new FileMgr.ReceptionFile(cacheFile, reception);
        } catch (Exception e) {
            // This broad catch also takes NonCacheException, so unlike getCollection this method
            // returns null with no cache path.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 指定のパスに格納されたコレクションの全リソースを取得する。<br>
     *
     * @param url コレクションのURLを指定する。
     * @return${@link Reception}情報
     * @throws ConnectException URLがnullの場合。
     * @throws ProtocolException 通信結果の解析時の例外を提供します。
     * @throws CacheException リソース取得時の例外情報を提供します。
     */
    public static FileMgr.ReceptionFile getCollectionAll(URL url) throws CacheException, ProtocolException,
            ConnectException {
        String methodName = "getCollectionAll(URL)";
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
            try {
                URL fileURL = new URL("file", null, mDataFolderPath + url.getFile());
                CacheFile cacheFile = mCacheFileMgr.getCacheFile(fileURL, 0);
                // Same flow as getCollection, except that the full property listing is requested
                // and the update type is -1.
                Reception reception = PlayClient.requestPropertiesAll(fileURL);
                updateCacheFiles(reception, cacheFile, -1);
                return new FileMgr.ReceptionFile(cacheFile, reception);
            } catch (NonCacheException e) {
                return new FileMgr.ReceptionFile(e.getCacheFile(), null);
            } catch (MalformedURLException e) {
                // A malformed URL returns null without printing anything.
                return null;
            }
    }

    /**
     * 指定したリソースを取得するメソッドです。<br>
    * 渡す先のデータファイルパスはデータファイルディレクトリからの相対パスという形で渡してください。<br>
    * 取得したデータはローカルへキャッシュします。<br>
    * 注：キャッシュからデータを取得したい場合は、必ず本メソッドを利用してください。<br>
    *
    * @param resourcePath リソースへのパスを指定します。
    * @return 取得したリソースの情報。取得に失敗した場合は受信情報が<code>null</code>になります。
    * @exception ConnectException URLがnullの場合に発生します。
    */
    public static FileMgr.ReceptionFile getResource(URL resourcePath)
        throws ProtocolException, ConnectException, CacheException {
        // Passing false means the resource is fetched only when it is newer than the cache's
        // last-modified time.
        return getResource(resourcePath, false);
    }

    /**
     * 指定したリソースを取得するメソッドです。<br>
     * 渡す先のデータファイルパスはデータファイルディレクトリからの相対パスという形で渡してください。<br>
     * キャッシュが存在する場合、その日時以降に更新されたリソースのみ取得します。<br>
     * 取得したリソースはローカルへキャッシュして、CacheFile経由で取得出来ます。<br>
     * 第二引数がtrueの場合は更新日時に関わらず取得します。
     *
     * @param url リソースへのパスを指定します。
     * @param b 更新日時に関わらず取得する場合はtrue
     * @return 取得したリソースの情報。取得に失敗した場合は受信情報が<code>null</code>になります。
     * @exception ConnectException URLがnullの場合に発生します。
     */
    public static FileMgr.ReceptionFile getResource(URL url, boolean b)
        throws ProtocolException, ConnectException, CacheException {
        // ローカル上の処理
        if (url == null) {
            // Null is rejected before the try block, so this is the only exception the caller can
            // see from this method.
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        CacheFile cacheFile;
        try {
            // The cache entry uses the original URL with flag 1, the value used for single files,
            // while content is read from the rebased file URL.
            cacheFile = mCacheFileMgr.getCacheFile(url, 1);
            Reception reception = updateCacheResource(new URL("file", null, mDataFolderPath + url.getFile()), cacheFile, b);
            return new FileMgr.ReceptionFile(cacheFile, reception);
        } catch (Exception e) {
            return new FileMgr.ReceptionFile(getPath(url), null);
        }
    }

    /**
     * Fetches a zipped resource into the cache and unpacks it through updateCacheFilesZip. A
     * leftover archive next to the cache entry is removed first so the new copy does not land on
     * an old one.
     */
    public static void getZipResource(URL urlPath) throws ProtocolException,
            ConnectException, CacheException, MalformedURLException {
        if (urlPath == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        CacheFile cacheFile;
        try {
            cacheFile = mCacheFileMgr.getCacheFile(urlPath, 1);
            // The archive sits beside the cache file with ".zip" appended, e.g. "/cache/a/pkg"
            // gives "/cache/a/pkg.zip". updateCacheFilesZip builds the same name from the cache
            // path.
            File _zipFile = new File(cacheFile.getAbsolutePath() + ".zip");
            if (_zipFile.exists() && _zipFile.isFile()) {
                _zipFile.delete();
            }
            Reception reception = null;
            reception = PlayClient.getZipResource(new URL("file", null, mDataFolderPath + urlPath.getFile()));
            // A false result reaches the caller as MalformedURLException, as in server mode.
            if (!updateCacheFilesZip(reception, cacheFile, 0)) {
                throw new MalformedURLException("");
            }
        } catch (ProtocolException | ConnectException | CacheException | MalformedURLException e) {
            // The declared exception types are rethrown as they are. Any other exception is
            // wrapped in a ConnectException.
            throw e;
        } catch (Exception e) {
            throw new ConnectException(e);
        }
    }

    public static String getPath(URL url) {
        String userInfo = url.toExternalForm();

        if (url.getProtocol().equalsIgnoreCase("file")) {
            return userInfo.substring(userInfo.indexOf(url.getPath()),
                    userInfo.length());
        }
        // A non-file URL without an authority makes getAuthority return null, and the next line
        // then throws NullPointerException.
        String authority = url.getAuthority();
        return userInfo.substring(userInfo.indexOf(authority)
                + authority.length(), userInfo.length());
    }

    /**
     * 指定したコンテンツを指定のURLに置きます。<br>
     * また置いたコンテンツの時間とローカルのキャッシュファイルの時間を同期させる。
     *
     * @param url リソースの置き場所を指定します。
     * @param sourceFile 置くコンテンツを指定します。
     * @return 正常に出来た場合はtrue
     * @throws ProtocolException
     * @throws ConnectException URLがnullの場合
     * @throws CacheException
     */
    public final static boolean putResource(URL url, File sourceFile, boolean isOverwrite)
        throws  ProtocolException, ConnectException, CacheException {
        // Copies sourceFile into the data folder, then fills the cache entry from the same source
        // and sets its time to the stored file's time. Because of the catch-all below, only a null
        // URL escapes as an exception; every other failure returns false.
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        Reception reception = null;
        // A null or missing source falls through to the final false without touching the cache or
        // the data folder.
        if (sourceFile != null) {
            if (sourceFile.exists()) {
                try {
                    CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, 1);
                    String getPath = new File(mDataFolderPath, url.getFile()).getPath();
                    // When overwrite is off and the target already exists, false is returned
                    // before anything is copied.
                    if (!isOverwrite && new File(getPath).exists()) {
                        return false;
                    }
                    FileUtils.copyFile(sourceFile, new File(getPath));
                    LocalProtocolService service = new LocalProtocolService();
                    // Failures while reading the stored file's properties are ignored. The copy
                    // has already happened, so the next check still reports true.
                    try {
                        reception = service.requestProperties(new URL("file", null, getPath), 0);
                    } catch (ConnectException e) {
                    } catch (ProtocolException e) {
                    }
                    if (reception == null || !reception.isSuccessed()) {
                        return true;
                    }
                    // 成功した場合は時間を同期させる
                    FileProperties proerties = reception.getFileProperties();
                    if (!proerties.hasNextFileProperty()) {
                        return true;
                    }
                    FileProperty property = proerties.getNextFileProperty();
                    try {
                        // キャッシュと送り元が同じ場合キャッシュを作成しない。
                        if (!cacheFile.getCanonicalPath().equals(sourceFile.getCanonicalPath())
                                && !cacheFile.create(new BufferedInputStream(new FileInputStream(sourceFile)), true)) {
                            return false;
                        }
                        // 時間の同期
                        cacheFile.setLastModified(property.getLastModifiedTime());
                        return true;
                    } catch (FileNotFoundException e) {
                        throw new CacheException(cacheFile, e);
                    } catch (IOException e) {
                        throw new CacheException(cacheFile, e);
                    }
                } catch (Exception e) {
                    // This also catches the CacheException thrown just above, so a cache write
                    // failure also comes back as false.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 指定したファイルをキャッシュを作成せずに保存する
     */
    public final static boolean putResourceWithoutCacheCreation(URL url, File sourceFile, boolean isOverwrite)
        throws  ProtocolException, ConnectException, CacheException {
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        Reception reception = null;
        if (sourceFile != null) {
            if (sourceFile.exists()) {
                try {
                    // Same copy and overwrite rule as putResource, but no cache entry is looked up
                    // or written.
                    String getPath = new File(mDataFolderPath, url.getFile()).getPath();
                    if (!isOverwrite && new File(getPath).exists()) {
                        return false;
                    }
                    FileUtils.copyFile(sourceFile, new File(getPath));
                    LocalProtocolService service = new LocalProtocolService();
                    try {
                        reception = service.requestProperties(new URL("file", null, getPath), 0);
                    } catch (ConnectException e) {
                    } catch (ProtocolException e) {
                    }
                    // The copy has already been made by this point, so false can mean the file was
                    // stored but its properties could not be read.
                    if (reception != null) {
                        return reception.isSuccessed();
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 指定したコンテンツを指定のURLに置きます。<br>
     * また置いたコンテンツでローカルのキャッシュファイルを作成する。
     *
     * @param url リソースの置き場所を指定します。
     * @param sourceFile 置くコンテンツを指定します。
     * @param override 上書きを許可するフラグ
     * @return ReceptionFileオブジェクト。
     * @throws ProtocolException
     * @throws ConnectException
     * @throws CacheException
     */
    public final static FileMgr.ReceptionFile put(URL url, File sourceFile, boolean override)
        throws  ProtocolException, ConnectException, CacheException {

        // Stores sourceFile through PlayClient.put and, after a successful put that lists a
        // property, writes the cache entry from the same source.
        Reception reception = null;
        CacheFile cacheFile = null;
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        // The cache lookup sits outside any try block, so its exceptions reach the caller even
        // when the source file is missing.
        cacheFile = mCacheFileMgr.getCacheFile(url, 1);
        if (sourceFile != null) {
            if (sourceFile.exists()) {
                try {
                    reception = PlayClient.put(new URL("file", null, mDataFolderPath + url.getFile()), sourceFile, override);
                    if (reception != null) {
                        if (reception.isSuccessed()) {
                            FileProperties proerties = reception.getFileProperties();
                            if (proerties.hasNextFileProperty()) {
                                proerties.getNextFileProperty();
                                try {
                                    // キャッシュの作成を行う
                                    if (!cacheFile.create(new BufferedInputStream(new FileInputStream(sourceFile)), true)) {
                                        throw new CacheException(cacheFile, new SecurityException());
                                    }
                                } catch (FileNotFoundException e) {
                                    throw new CacheException(cacheFile, e);
                                } catch (IOException e) {
                                    throw new CacheException(cacheFile, e);
                                }
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    // A malformed rebased URL is only printed, and reception stays null in the
                    // returned object.
                    e.printStackTrace();
                }
            }
        }

        // cacheFile is set even when the source is missing or the put failed. The reception may
        // be null.
        return new FileMgr.ReceptionFile(cacheFile, reception);
    }

    /**
     * 指定したzipコンテンツを指定のURLに置きます。<br>
     *
     * @param url リソースの置き場所を指定します。
     * @param sourceZipe 置くzipファイルを指定します。
     * @param override 上書きを許可するフラグ
     * @return ReceptionFileオブジェクト。
     * @throws Exception 置くことに失敗した場合
     */
    public final static FileMgr.ReceptionFile zipPut(URL url, File sourceZipe, boolean override)
        throws Exception {
        // Stores a zip file through PlayClient.zipPut. No cache entry is written, although the
        // looked-up CacheFile is still returned.
        Reception reception = null;
        CacheFile cacheFile = null;
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        }
        cacheFile = mCacheFileMgr.getCacheFile(url, 1);
        if (sourceZipe != null) {
            if (sourceZipe.exists()) {
                reception = PlayClient.zipPut(new URL("file", null, mDataFolderPath + url.getFile()), sourceZipe, override);
                // Only an explicit unsuccessful reception is treated as failure, being logged and
                // then thrown as a plain Exception. A null reception is returned as is.
                if ((reception != null) && (!reception.isSuccessed())) {
                    LoggerHolder.getLogger().error(new LogMessage("failed",
                            "zipPut(" + url + ")", "FileMgr"));
                    throw new Exception("zip put failed");
                }
            }
        }

        return new FileMgr.ReceptionFile(cacheFile, reception);
    }

    /**
     * 指定したリソースを削除するメソッドです。<br>
     * 削除できた場合はキャッシュも削除します。
     *
     * @param url リソースへのパスを指定します。
     * @return 処理を終えた場合はtrue
     * @throws ProtocolException
     * @throws ConnectException
     * @throws CacheException キャッシュの削除に失敗した場合
     */
    public final static boolean delete(URL url) throws ProtocolException,
            ConnectException, CacheException {
        // Deletes the stored resource and then its cache entry. True is returned whenever no
        // exception occurs, even if the stored resource was not removed.
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        } else {
            CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, -1);
            URL checkUrl = url;
            try {
                // A file: URL is passed on unchanged, and any other protocol is rebased under the
                // data folder.
                if (!url.getProtocol().equals("file")) {
                    checkUrl = new URL("file", null, mDataFolderPath + url.getFile());
                }
                boolean res = PlayClient.delete(checkUrl);
                // When the delete reports false, the cache is kept and true is still returned,
                // matching the Javadoc's "true when processing finished".
                if (!res) {
                    return true;
                }
                // キャッシュを消して、消すことに失敗した場合は
                // CacheExceptionを発生させる。
                if (!cacheFile.deletes()) {
                    throw new CacheException(cacheFile, new SecurityException());
                } else {
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed URL is printed and treated as finished, so it also returns true.
                return true;
            }
        }
    }

    /**
     * 指定したリソースを削除するメソッドです。<br>
     * キャッシュは削除されない
     *
     * @param url リソースへのパスを指定します。
     * @return 削除できた場合はtrue
     * @throws ProtocolException
     * @throws ConnectException
     * @throws CacheException
     */
    public final static boolean deleteWithoutCacheDeletion(URL url) throws ProtocolException,
            ConnectException, CacheException {
        // Same rebasing as delete, but the result mirrors the delete outcome and the cache is left
        // alone. A malformed URL returns false here, not true.
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        } else {
            URL checkUrl = url;
            try {
                if (!url.getProtocol().equals("file")) {
                    checkUrl = new URL("file", null, mDataFolderPath + url.getFile());
                }
                boolean res = PlayClient.delete(checkUrl);
                if (!res) {
                    return false;
                }
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 指定したフォルダを作成し、キャッシュフォルダも作成し直すメソッドです。<br>
     *
     * @param url フォルダへのパスを指定します。
     * @return 作成できた場合はtrue
     * @throws ProtocolException
     * @throws ConnectException
     * @throws CacheException キャッシュフォルダの作成に失敗した場合
     */
    public final static boolean createCollection(URL url)
        throws ProtocolException, ConnectException, CacheException {
        // Creates the folder and then rebuilds its cache folder with the new folder's modified
        // time. False means the create step failed; a cache failure is thrown as CacheException.
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        } else {
            CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, 0);
            Reception reception;
            try {
                URL checkUrl = url;
                if (!url.getProtocol().equals("file")) {
                    checkUrl = new URL("file", null, mDataFolderPath + url.getFile());
                }
                reception = PlayClient.createFolder(checkUrl);
                if (reception == null) {
                    return false;
                }
                if (!reception.isSuccessed()) {
                    return false;
                }
                FileProperties property = reception.getFileProperties();
                // The first property returned by the create request supplies the time given to the
                // cache folder below.
                FileProperty nextFileProperty = property.getNextFileProperty();
                // Any existing cache entry is removed first, so mkdirs starts from an empty cache
                // folder stamped with the new time.
                if (cacheFile.exists()) {
                    cacheFile.deleteCache();
                }
                if (!cacheFile.mkdirs(nextFileProperty.getLastModifiedTime())) {
                    throw new CacheException(cacheFile,
                        new SecurityException());
                }
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 指定したフォルダを作成するメソッドです。<br>
     *
     * @param url ディレクトリへのパスを指定します。
     * @return ReceptionFileオブジェクト。
     * @throws ProtocolException
     * @throws ConnectException
     * @throws CacheException
     */
    public final static FileMgr.ReceptionFile mkdir(URL url)
        throws ProtocolException, ConnectException, CacheException {
        // Creates the folder with the same rebasing as createCollection, but leaves the cache
        // untouched and returns the raw reception, which is null if the URL was malformed.
        if (url == null) {
            throw new ConnectException(new NullPointerException("URL is null."));
        } else {
            CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, 0);
            Reception reception = null;
            try {
                URL checkUrl = url;
                if (!url.getProtocol().equals("file")) {
                    checkUrl = new URL("file", null, mDataFolderPath + url.getFile());
                }
                reception = PlayClient.createFolder(checkUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return new FileMgr.ReceptionFile(cacheFile, reception);
        }
    }

    /**
     * 指定したリソースをコピーするメソッドです。<br>
     * @param sourceUrl コピー元
     * @param destUrl コピー先
     * @return コピーできた場合はtrue
     * @throws ProtocolException
     * @throws ConnectException
     * @throws CacheException
     */
    public final static boolean copy(URL sourceUrl, URL destUrl) throws CacheException,
            ProtocolException, ConnectException {
        // Copies between stored resources. A null URL on either side returns false.
        try {
            if (sourceUrl != null && destUrl != null) {
                // The choice to rebase depends only on the source URL's protocol. When it is not
                // file, both URLs are rebased with File(parent, child); otherwise both are passed
                // on unchanged.
                if (!sourceUrl.getProtocol().equals("file")) {
                    URL checkUrl = new URL("file", null, new File(mDataFolderPath, sourceUrl.getFile()).getPath());
                    URL targetUrl = new URL("file", null, new File(mDataFolderPath, destUrl.getFile()).getPath());
                    return PlayClient.copy(checkUrl, targetUrl);
                } else {
                    return PlayClient.copy(sourceUrl, destUrl);
                }
            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 指定した文書をコピーする。<br>
     *
     * @param sourcePath リソースの指定をします。
     * @param resourcePath URLの置かれる場所を指定してください。
     * @return ReceptionFileオブジェクト。
     * @throws CacheException キャッシュに失敗したときに失敗した理由を提供します。
     */
    public static FileMgr.ReceptionFile copyFile(URL sourcePath, URL resourcePath) throws CacheException, ProtocolException, ConnectException {
        // Delegates with an empty raw list, so the three-argument form receives no explicit file
        // list.
        return copyFile(sourcePath, resourcePath, new ArrayList());
    }

    /**
     * 指定した文書をコピーする。<br>
     *
     * @param sourcePath リソースの指定をします。
     * @param resourcePath URLの置かれる場所を指定してください。
     * @param fileList コピーするファイルのリスト
     * @return ReceptionFileオブジェクト。
     * @throws ConnectException URLがnullの場合に発生します。
     * @throws ProtocolException 通信結果の解析時の例外を提供します。
     * @throws CacheException リソース取得時の例外情報を提供します。
     */
    public static FileMgr.ReceptionFile copyFile(URL sourcePath, URL resourcePath, List fileList) throws CacheException, ProtocolException, ConnectException {

        // Copies through PlayClient.copy2 with the URLs as given, with no rebasing, then resets
        // the destination cache.
        Reception reception = null;
        CacheFile cacheFile = null;
        if (sourcePath == null || resourcePath == null) {
            throw new ConnectException(new NullPointerException("URL is null."));

        } else {
            reception = PlayClient.copy2(sourcePath, resourcePath, fileList);
            if (reception != null) {
                if (reception.isSuccessed()) {
                    FileProperties properties = reception.getFileProperties();
                    FileProperty nextFileProperty = properties.getNextFileProperty();
                    mCacheFileMgr.getCacheFile(sourcePath, -1);
                    // Dropping the destination's old cache entry makes the next getResource fetch
                    // the copied content. The time set next comes from the first property of the
                    // copy result.
                    cacheFile = mCacheFileMgr.getCacheFile(resourcePath, -1);
                    if (cacheFile.exists()) {
                        cacheFile.deleteCache();
                    }
                    try {
                        cacheFile.setLastModified(nextFileProperty.getLastModifiedTime());
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new CacheException(cacheFile, new SecurityException());
                    }
                }
            } else {
                // A null reception is reported as CacheException. cacheFile is still null at this
                // point, so the exception carries no cache entry.
                throw new CacheException(cacheFile,
                    new SecurityException());
            }
        }
        // cacheFile is set only after a successful copy. Otherwise the path is "" and the caller
        // must look at the reception.
        return new FileMgr.ReceptionFile(cacheFile == null ? "" : cacheFile.getPath(), reception);
    }

    /**
     * 指定した文書を移動する。<br>
     *
     * @param sourcePath リソースの指定をします。
     * @param resourcePath URLの置かれる場所を指定してください。
     * @return ReceptionFileオブジェクト。
     * @throws ConnectException URLがnullの場合に発生します。
     * @throws ProtocolException 通信結果の解析時の例外を提供します。
     * @throws CacheException リソース取得時の例外情報を提供します。
     */
    public static FileMgr.ReceptionFile move(URL sourcePath, URL resourcePath) throws CacheException, ProtocolException, ConnectException {

        // Moves a stored resource. Unlike copy, both URLs are always rebased under the data
        // folder, whatever their protocol.
        Reception reception = null;
        CacheFile cacheFile = null;
        if (sourcePath == null || resourcePath == null) {
            throw new ConnectException(new NullPointerException("URL is null."));

        } else {
            String getPath = new File(mDataFolderPath, sourcePath.getFile()).getPath();
            URL fileURL = null;
            URL distURL = null;
            try {
                // If building a URL fails, the error is only printed and move2 receives null for
                // that side.
                fileURL = new URL("file", null, getPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            String distPath = new File(mDataFolderPath, resourcePath.getFile()).getPath();
            try {
                distURL = new URL("file", null, distPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            reception = PlayClient.move2(fileURL, distURL);
            if (reception != null) {
                if (reception.isSuccessed()) {
                    FileProperties properties = reception.getFileProperties();
                    properties.getNextFileProperty();
                    try {
                        // The source's cache entry is deleted because the resource no longer
                        // exists at the old location.
                        CacheFile srcCacheFile = mCacheFileMgr.getCacheFile(sourcePath, -1);
                        if (srcCacheFile.exists()) {
                            srcCacheFile.deletes();
                        }
                        // The destination's stale cache entry is cleared so the next read fetches
                        // the moved content.
                        cacheFile = mCacheFileMgr.getCacheFile(resourcePath, -1);
                        if (cacheFile.exists()) {
                            cacheFile.deleteCache();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any cache error becomes a CacheException. cacheFile can still be null
                        // here if the source lookup was what failed.
                        throw new CacheException(cacheFile, new SecurityException());
                    }
                }
            } else {
                throw new CacheException(cacheFile,
                    new SecurityException());
            }
        }
        return new FileMgr.ReceptionFile(cacheFile == null ? "" : cacheFile.getPath(), reception);
    }

    /**
     * Walks each property of a listing reception. Folders are recreated in the cache with their
     * time, and files are refetched through updateCacheResource when the cache is older. Each
     * entry seen is marked in a comparison, so the cache entries the listing did not name are
     * removed at the end.
     */
    public final static void updateCacheFiles(Reception reception, CacheFile cacheFile, int updateType) throws ProtocolException, ConnectException, CacheException {
        if (reception != null) {
            if (reception.isSuccessed()) {
                // The comparison is built for the folder's cache entry with the given update type,
                // and the entries recorded in it decide what removeUnCheckedCacheFile keeps.
                CacheComparison comparison = mCacheFileMgr.createTempCacheMgr(cacheFile, updateType);

                FileProperties properties = reception.getFileProperties();
                while (properties.hasNextFileProperty()) {
                    FileProperty property = properties.getNextFileProperty();
                    URL resourcePath = property.getHref();

                    if (property.isCollection()) {
                        CacheFile temp = mCacheFileMgr.getCacheFile(resourcePath, 0);

                        // Folder entries are created or kept in the cache with the listing's
                        // modified time, and no content is fetched for them.
                        temp.mkdirs(property.getLastModifiedTime());

                        try {
                            comparison.setCheckedCacheFile(temp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        CacheFile temp = mCacheFileMgr.getCacheFile(resourcePath, 1);
                        // Strictly older triggers a refetch. For example, a cache time of 1000
                        // against a property time of 2000 refetches, while 2000 against 2000 is
                        // skipped.
                        if (temp.lastModified() < property.getLastModifiedTime()) {
                            // キャッシュより新しいリソースがあれば取得し直す。
                            updateCacheResource(resourcePath, temp, false);
                        }
                        try {
                            // Every file is marked as checked whether or not it was refetched, so
                            // current entries survive the cleanup.
                            comparison.setCheckedCacheFile(temp);
                        } catch (IOException e) {
                        }
                    }
                }

                // 確認されなかったキャッシュを削除する。
                comparison.removeUnCheckedCacheFile();
            }
        } else {
            // A null reception is only printed and nothing is cleaned up. An unsuccessful
            // reception likewise changes nothing.
            System.err.println("Resception is null.");
        }
    }

    /**
     * Zip counterpart of updateCacheFiles. For every listed property newer than the single
     * cacheFile, the archive is copied next to the cache entry, unpacked into it, and both
     * archives are deleted. It returns false on any unzip or marking failure and true otherwise,
     * including when the reception is null or unsuccessful.
     */
    public final static boolean updateCacheFilesZip(Reception reception, CacheFile cacheFile, int updateType) throws ProtocolException, ConnectException, CacheException, MalformedURLException {
        CacheComparison comparison;
        if (reception != null) {
            if (reception.isSuccessed()) {
                comparison = mCacheFileMgr.createTempCacheMgr(cacheFile,
                        updateType);
                FileProperties properties = reception.getFileProperties();
                while (properties.hasNextFileProperty()) {
                    FileProperty property = properties.getNextFileProperty();
                    URL resourcePath = property.getHref();
                    // Each property is compared with the same cacheFile, not with a cache entry of
                    // its own.
                    if (cacheFile.lastModified() < property.getLastModifiedTime()) {
                        cacheFile.getParentFile().mkdirs();

                        URL outputPathFile = new URL("file", null, cacheFile.getCachePath() + ".zip");
                        // The copy decides rebasing from resourcePath's protocol, and the ".zip"
                        // target is already a file URL.
                        FileMgrLocal.copy(resourcePath, outputPathFile);

                        ZipDecompresser decompress = new ZipDecompresser();
                        try {
                            String inputPath = outputPathFile.getPath();
                            // Cutting at the last ".zip" makes the unpack target the cache path
                            // itself, e.g. "/cache/a/pkg.zip" unpacks into "/cache/a/pkg".
                            inputPath = inputPath.substring(0, inputPath.lastIndexOf(".zip"));
                            decompress.unZip(outputPathFile.getPath(), inputPath);
                            // Both deletes go through delete(), which removes the archive next to
                            // the cache and the source archive, and also removes their cache
                            // entries.
                            FileMgrLocal.delete(outputPathFile);
                            FileMgrLocal.delete(resourcePath);
                        } catch (IOException e) {
                            // Any unzip or delete failure returns false, which getZipResource
                            // turns into a MalformedURLException.
                            return false;
                        } catch (Exception e){
                            return false;
                        }
                    }
                    try {
                        comparison.setCheckedCacheFile(cacheFile);
                    } catch (IOException e) {
                        return false;
                    }
                }
                comparison.removeUnCheckedCacheFile();
            }
        } else {
            System.err.println("Resception is null.");
        }
        return true;
    }

    /**
     * フォルダ以下のファイル数を再帰的に数えるメソッドです。
     */
    private static int getTargetFolderListSize(int number, File file) {
        // Adds the count of non-directory entries below file to number, walking subfolders
        // recursively. Folders themselves are not counted. For example, a folder holding a.txt and
        // sub/ with two files gives number + 3.
        File[] child_list = file.listFiles();
        int result = number;

        // 一覧が取得できない場合はそのまま返す。
        if (child_list == null) {
            // listFiles returns null for a non-directory or an I/O error, so the running total is
            // passed back unchanged.
            return result;
        }

        // ファイルリストを走査
        for (int i = 0; i < child_list.length; i++) {
            File work = child_list[i];
            if (work.isDirectory()) {
                result = getTargetFolderListSize(result, work);
            } else {
                result++;
            }
        }

        return result;
    }

    /**
     * 1つのリソースのキャッシュを行うメソッドです。
     */
    public final static Reception updateCacheResource(URL resourcePath, CacheFile cacheFile, boolean override) throws ProtocolException,
    ConnectException, CacheException {

        // With override set, 0L is passed as the time, so any modification time qualifies.
        // Otherwise the cache file's own time is passed, which File.lastModified reports as 0 when
        // the file does not exist.
        Reception reception;
        if (override) {
            reception = PlayClient.requestGetFile(resourcePath, 0L);
        } else {
            reception = PlayClient.requestGetFile(resourcePath, cacheFile.lastModified());
        }

        if (reception == null) {
            // A null reception is treated as a connection failure rather than as "not modified".
            throw new ConnectException(new IOException("time out ?"));
        }

        // Each property's document is streamed into the cache file in 8 KB chunks. Every property
        // writes the same file from the start, so with several properties the last one wins.
        if (reception.isSuccessed()) {
            FileProperties properties = reception.getFileProperties();
            while (properties.hasNextFileProperty()) {
                FileProperty property = properties.getNextFileProperty();

                int data = 0;
                BufferedOutputStream out = null;
                try {
                    cacheFile.getParentFile().mkdirs();
                    out = new BufferedOutputStream(new FileOutputStream(
                            cacheFile));
                    byte[] buffer = new byte[8192];
                    long start_time = System.currentTimeMillis();
                    // readDocument returns -1 at the end of the document. Any non-negative count
                    // is written out as read.
                    while ((data = property.readDocument(buffer)) > -1) {
                        out.write(buffer, 0, data);
                    }
                    out.flush();
                } catch (IOException e1) {
                    // An I/O error becomes a CacheException without its cause, and the cache time
                    // is not updated.
                    throw new CacheException(cacheFile);
                }finally{
                    if(out != null){
                        try {
                            // A failure while closing is ignored, so only write errors reach the
                            // caller.
                            out.close();
                        } catch (Exception e) {
                            out = null;
                        }
                    }
                }

                // The cache time is set to the resource's time so the next comparison sees the
                // entry as current.
                cacheFile.setLastModified(property.getLastModifiedTime());
            }
            // 既に持っているものと一緒
        } else if (reception.isRedirected()) {
            // コンテンツの大きさを調べる処理
            FileProperties properties = reception.getFileProperties();
            // A not-modified answer still compares sizes. If any property's length differs from
            // the cache file, the resource is fetched again with override forced on.
            while (properties.hasNextFileProperty()) {
                FileProperty prop = properties.getNextFileProperty();
                // 大きさが異なる場合は取得し直す。
                if (prop.getContentLength() != cacheFile.length()) {
                                updateCacheResource(resourcePath, cacheFile, true);
                }
            }

            // もってなかった場合
        } else if (reception.isClientError()) {
            // A client error means the resource is gone, so its cache entry is removed. The
            // reception is still returned for the caller to inspect.
            cacheFile.deletes();
        }

        return reception;
    }

    /**
     * Locally built Reception whose result code picks which status method answers true:
     * UPDATED_FILE gives isSuccessed, UN_UPDATED_FILE gives isRedirected, REMOVED_FILE gives
     * isClientError, and isServerError is always false. A new instance starts as UN_UPDATED_FILE
     * and so reports redirected.
     */
    public static class FileReception implements Reception {
        public static final int UPDATED_FILE = 0;
        public static final int UN_UPDATED_FILE = 1;
        public static final int REMOVED_FILE = 2;

        private int mResultMessage = UN_UPDATED_FILE;
        /**
         * getFileProperties hands out this same iterator, so reading properties through it also
         * changes what hasFileProperties reports.
         */
        private FilePropertiesIterator mFileIterator = new FilePropertiesIterator();

        public void setResultMessage(int resultMessage) {
            this.mResultMessage = resultMessage;
        }

        /**
         * ${@link Reception}呼び出しの結果、正常の場合trueを返します。
         *
         * @return データが存在しない場合はfalse、正常に終了した場合はtrue
         */
        public boolean isSuccessed() {
            return mResultMessage == FileReception.UPDATED_FILE;
        }

        public boolean isRedirected() {
            return mResultMessage == FileReception.UN_UPDATED_FILE;
        }

        public boolean isClientError() {
            return mResultMessage == FileReception.REMOVED_FILE;
        }

        public boolean isServerError() {
            return false;
        }

        /**
         * このレスポンスがFilePropertyを保持している場合にtrueを返します。
         *
         * @return プロパティーリストを保持している場合は<code>true</code>
         */
        public boolean hasFileProperties() {
            return mFileIterator.hasNextFileProperty();
        }

        /**
         * FilePropertiesの読み込みを行います。
         *
         * @return FilePropertyの集合を持つ<code>FileProperties</code>インスタンス
         */
        public FileProperties getFileProperties() {
            return mFileIterator;
        }

        /**
         * 独自RECEPTIONに属性群が追加されます。
         *
         * @param fileProperty FileProperty
         */
        public void addFileProperty(FileProperty fileProperty) {
            mFileIterator.addFileProperty(fileProperty);
        }
    }

    /**
     * Looks up the cache entry with flag -1. A NonCacheException yields the file it carries, and a
     * ConnectException yields null.
     */
    public static File getCachePath(URL url) {
        try {
            return mCacheFileMgr.getCacheFile(url, -1);
        } catch (NonCacheException e) {
            return e.getCacheFile();
        } catch (ConnectException e) {
            return null;
        }
    }

    /**
     * キャッシュを無効にする。
     * キャッシュをゴミ箱用のファイルへ移動し、別スレッドで削除する。
     */
    public static final void invalidateCache(final URL inURL)
    throws CacheException, ConnectException {
        // Moves the cache entry into a trash file and then deletes the trash on a background
        // thread, so the caller does not wait for the removal.
        final CacheFile cacheFile = mCacheFileMgr.getCacheFile(inURL, -1);
        CacheFile tempfile;
        try {
            // If no trash file can be created, the error is logged and the method returns with the
            // cache untouched.
            tempfile = mCacheFileMgr.createTrashCacheFile(cacheFile);
        } catch (IOException e1) {
            LoggerHolder.getLogger().notice(
                    new LogMessage(e1.toString(), "invalidateCache("
                            + inURL + ")", "FileMgr"));
            return;
        }
        // The rename is logged only when it succeeds. A failed rename is not reported, and trash
        // cleanup still runs below.
        if (tempfile != null && cacheFile.renameTo(tempfile)) {
            LoggerHolder.getLogger().notice(
                    new LogMessage("moved " + cacheFile + " to " + tempfile,
                            "invalidateCache(" + inURL + ")", "FileMgr"));
        }

        // ゴミ箱のキャッシュがあれば別スレッドで削除する。
        if (mCacheFileMgr.existsTrashCacheFile()) {
            new Thread() {
                public void run() {
                    try {
                        // Deletion covers whatever trash the manager holds, which may include
                        // earlier entries. A log line is written only when it reports true and a
                        // trash file was made.
                        if (mCacheFileMgr.deleteTrashCacheFile()
                            && tempfile != null) {
                            LoggerHolder.getLogger().notice(
                                new LogMessage("deleted "
                                    + tempfile.getCanonicalPath(),
                                    "invalidateCache(" + inURL + ")",
                                    "FileMgr"));
                        }
                    } catch (Exception e) {
                        // Errors on the background thread are logged at notice level and never
                        // reach the caller.
                        LoggerHolder.getLogger().notice(
                            new LogMessage(e.toString(),
                                "invalidateCache(" + inURL + ")",
                                "FileMgr"));
                    }
                }
            }.start();
        }
    }

}
