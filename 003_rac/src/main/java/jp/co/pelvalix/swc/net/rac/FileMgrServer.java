/*
 * Routes file and collection operations on remote URLs through PlayClient and keeps a local cache
 * in step with the results, all through the shared static CacheFileMgr. Most public methods reject
 * a null URL with ConnectException. They then look up the CacheFile for the URL and send the
 * request. On success they create, refresh, stamp or delete the cached copy using the server's
 * last-modified time. Collection fetches pass the reply to updateCacheFiles, which walks every
 * returned property, refreshes stale files through updateCacheResource and then sweeps the cache
 * entries it did not register. Results usually come back as FileMgr.ReceptionFile, pairing the
 * cache file or path with the Reception.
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
import jp.co.pelvalix.swc.net.rac.dav.PlayClient;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * ファイルを取得するクラス<br>
 * 各通信プロトコルから適切なインターフェースを呼び出す。<br>
 *
 */
public class FileMgrServer {

	/**
	 * Shared by every static method and replaceable through setCacheFileMgr. All cache lookups,
	 * temporary comparisons and trash handling go through it.
	 */
	private static CacheFileMgr mCacheFileMgr = new CacheFileMgr();	//キャッシュの管理クラス
	
	/**
	 * キャッシュの管理クラスを セットする。
	 */
	public static void setCacheFileMgr(CacheFileMgr fileMgr) {
		// A null argument is ignored, so the field never becomes null and later calls keep the
		// previous manager.
		if (fileMgr != null) {
			mCacheFileMgr = fileMgr;
		}
	}

	/**
	 * プロパティを取得する。
	 */
	public static File getCollection(URL collectionURL) throws ProtocolException, ConnectException, CacheException {
		// A null URL is reported as a ConnectException wrapping a NullPointerException, the same
		// pattern most methods below repeat.
		if (collectionURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}
	
		// A NonCacheException from the lookup or from the refresh ends the call with the
		// exception's cache file and a null reception, so callers must accept a result without a
		// Reception.
		try {
			// Collection URLs are looked up with 0, the same value updateCacheFiles uses for
			// entries reported as collections; file URLs use 1.
			CacheFile rootCollectionCacheFile = mCacheFileMgr.getCacheFile(collectionURL, 0);

			//コレクションのプロパティの取得 引数 Collectionの物理パス
			Reception reception = PlayClient.requestProperty(collectionURL);

			//キャッシュの新規作成・更新
			updateCacheFiles(reception, rootCollectionCacheFile, 0);
	
			return new FileMgr.ReceptionFile(rootCollectionCacheFile, reception);
		} catch (NonCacheException ex) {
			return new FileMgr.ReceptionFile(ex.getCacheFile(), null);
		}
	}

	/**
	 * コレクションを取得する。
	 *
	 * @param collectionURL コレクション名<br>
	 * 例)Wap2.0のとき<br>
	 * type=file ：Collectionの物理パス<br>
	 *
	 * @return ReceptionFile<br>
	 * 受信に失敗した場合は、Reception.isSuccessed()がfalseを返す。<br>
	 * 
	 * @exception ProtocolException<br>
	 * サポートしていないプロトコルであった場合<br>
	 */
	public static FileMgr.ReceptionFile getCollections(URL collectionURL) throws ProtocolException, ConnectException, CacheException {
		if (collectionURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}
		
		try {
			// Same steps as getCollection, but with requestProperties and depth 1.
			// getCollectionAll uses requestPropertiesAll and depth -1.
			CacheFile rootCollectionCacheFile = mCacheFileMgr.getCacheFile(collectionURL, 0);

			
			//下のコレクションも取得する。
			Reception reception = PlayClient.requestProperties(collectionURL);
			
			//キャッシュの新規作成・更新
			updateCacheFiles(reception, rootCollectionCacheFile, 1);

			return new FileMgr.ReceptionFile(rootCollectionCacheFile, reception);
		} catch (NonCacheException ex) {
			return new FileMgr.ReceptionFile(ex.getCacheFile(), null);
		}
	}
   
	/**
	 * コレクションを削除して取得する。
	 * 過去に作成したキャッシュファイルは削除される。
	 *
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public static FileMgr.ReceptionFile getCollectionAll(URL collectionURL) throws CacheException, ProtocolException, ConnectException {
		if (collectionURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}
		
		try {
			CacheFile rootCollectionCacheFile = mCacheFileMgr.getCacheFile(collectionURL, 0);

			//下のコレクションも取得する
			Reception reception = PlayClient.requestPropertiesAll(collectionURL);
			
			// -1 is the depth handed to createTempCacheMgr for the full listing.
			updateCacheFiles(reception, rootCollectionCacheFile, -1);
	
			return new FileMgr.ReceptionFile(rootCollectionCacheFile, reception);

		} catch (NonCacheException ex) {
			return new FileMgr.ReceptionFile(ex.getCacheFile(), null);
		}
	}

	/**
	 * 名前を指定してリソースを取得する。
	 *
	 * @param fileURL ファイル名<br>
	 *
	 * @return ReceptionFile<br>
	 *
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public static FileMgr.ReceptionFile getResource(URL fileURL) throws ProtocolException, ConnectException, CacheException {
		// Delegates with existCache false, so the request carries the cache file's current
		// timestamp.
		return getResource(fileURL, false);
	}
	
	/**
	 * 名前を指定してリソースを取得する。
	 *
	 * @param fileURL ファイル名<br>
	 *
	 * @return ReceptionFile<br>
	 *
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public static FileMgr.ReceptionFile getResource(URL fileURL, boolean existCache) throws ProtocolException, ConnectException, CacheException {
		if (fileURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}
		
		try {

			//キャッシュファイルを取得
			CacheFile cacheFile = mCacheFileMgr.getCacheFile(fileURL, 1);

			//リソースを取得し、キャッシュを更新
			Reception reception = updateCacheResource(fileURL, cacheFile, existCache);
		
			return new FileMgr.ReceptionFile(cacheFile, reception);

		} catch (NonCacheException ex) {
			return new FileMgr.ReceptionFile(getPath(fileURL), null);
		}
	}

	/**
	 * ZIPファイルとして転送をおこないキャッシュを作成する。
	 */
	public static void getZipResource(URL fileURL) throws ProtocolException, ConnectException,CacheException, MalformedURLException {
		if (fileURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}
		
		//キャッシュファイルを取得
		CacheFile cacheFile = mCacheFileMgr.getCacheFile(fileURL, 1);

		// A leftover sibling with the .zip suffix, e.g. /cache/docs.zip beside /cache/docs, is
		// removed before the new download.
		File cacheFile2 = new File(cacheFile.getAbsolutePath()+".zip");
		if(cacheFile2.exists() && cacheFile2.isFile()){
			cacheFile2.delete();
		}

		Reception reception = null;
		reception = PlayClient.getZipResource(fileURL);
		//キャッシュファイル作成
		if (updateCacheFilesZip(reception, cacheFile, 0) == false){
			// false comes only from a failed unzip, a failed local or server zip deletion, or a
			// failed setCheckedCacheFile. It surfaces here as a MalformedURLException with an
			// empty message.
			throw new MalformedURLException("");
		}
	}

	/**
	 * URLからファイル名を抜き出す。
	 * 
	 * @return String ファイル名(パス)
	 */
	public static String getPath(URL url) {
		//URLから名前を抜き出す
		String url_txt = url.toExternalForm();
		// For file URLs the path is located in the external form and returned with everything
		// after it, e.g. file:/tmp/a.txt gives /tmp/a.txt.
		if (url.getProtocol().equalsIgnoreCase("file") == true) {
			String path = url.getPath();

			return url_txt.substring(url_txt.indexOf(path), url_txt.length());
		} else {
			String authority = url.getAuthority();

			return url_txt.substring(url_txt.indexOf(authority) + authority.length(), url_txt.length());
		}
	}
	
	/**
	 * リソースをサーバーに転送してキャッシュを作成し、True or Falseを返す。<br>
	 * 
	 * <p>
	 * 
	 * @param fileURL 転送先のURL
	 * @param sourceFile 転送するファイルのアドレス
	 * @param overwrite 上書き許可 true 上書きON
	 * @return true => 転送成功 <br>
	 * 		   false => 転送失敗
	 */
	public final static boolean putResource(URL fileURL, File sourceFile, boolean overwrite) throws ProtocolException, ConnectException, CacheException {

		if (fileURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}
		
		// A missing source returns false before the cache lookup or any request.
		if(sourceFile == null || sourceFile.exists() == false){
			return false;
		}
		// Cache作成
		CacheFile cacheFile = mCacheFileMgr.getCacheFile(fileURL, 1);

		//リソースサーバーに投稿
		Reception reception = null;
		reception = PlayClient.put(fileURL, sourceFile, overwrite);

		if (reception == null) {
			return false;
		}
		if (reception.isSuccessed()) {
			FileProperties fileProperties = reception.getFileProperties();

			if (fileProperties.hasNextFileProperty()) {
				FileProperty fileProperty = fileProperties.getNextFileProperty();
				//ファイルをコピーを作成
				try {
					// The copy is skipped when source and cache resolve to the same canonical
					// file, e.g. when the caller uploads the cache copy itself. The timestamp is
					// still set.
					if (cacheFile.getCanonicalPath().equals(sourceFile.getCanonicalPath()) == false) {
						if (cacheFile.create(new BufferedInputStream(new FileInputStream(sourceFile)), true) == false) {
							return false;
						}
					}

					// Stamping the server's time means a later updateCacheFiles comparison (cache
					// older than server) finds equal times and does not refetch.
					cacheFile.setLastModified(fileProperty.getLastModifiedTime());

					return true;
				} catch (FileNotFoundException ex) {
					throw new CacheException(cacheFile, ex);
				} catch (IOException ex) {
					throw new CacheException(cacheFile, ex);
				}
			}
		}

		// A failed reply, or a successful one with no property, returns false and leaves the cache
		// untouched.
		return false;
	}

	/**
	 * リソースだけをサーバーに転送しTrue or Falseを返す。<br>
	 * キャッシュは作成しない。
	 *
	 * <p>
	 *
	 * @param fileURL 転送先のURL
	 * @param sourceFile 転送するファイルのアドレス
	 * @param overwrite 上書き許可 true 上書きON
	 * @return true => 転送成功 <br>
	 * 		   false => 転送失敗
	 */
	public final static boolean putResourceWithoutCacheCreation(URL fileURL, File sourceFile, boolean overwrite) throws ProtocolException, ConnectException, CacheException {
		if (fileURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}

		if(sourceFile == null || sourceFile.exists() == false){
			return false;
		}

		//リソースサーバーに投稿
		Reception reception = null;
		reception = PlayClient.put(fileURL, sourceFile, overwrite);

		if (reception != null) {
			// True only when the reply reports success; no cache lookup is made.
			return reception.isSuccessed();
		}

		return false;
	}

	/**
	 * 転送した後、キャッシュを作成する。
	 * 
	 * <p>
	 * 
	 * @param fileURL 転送先のURL
	 * @param sourceFile 転送するファイルのアドレス
	 * @param overwrite 上書き許可 true 上書きON
	 * @return ReceptionFile 転送結果とキャッシュファイル
	 */
	public final static FileMgr.ReceptionFile put(URL fileURL, File sourceFile, boolean overwrite) throws ProtocolException, ConnectException, CacheException {
		if (fileURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}

		// Cache作成
		CacheFile cacheFile = mCacheFileMgr.getCacheFile(fileURL, 1);
		Reception reception = null;

		// Without an existing source, no request is sent and the result holds the cache file
		// and a null reception.
		if (sourceFile != null && sourceFile.exists()) {
			//リソースサーバーに投稿
			reception = PlayClient.put(fileURL, sourceFile, overwrite);

			//キャッシュファイル作成
			if (reception == null) {
				// A null reception is returned as it is, together with the cache file, rather than
				// raised as an error.
				return new FileMgr.ReceptionFile(cacheFile, reception);
			}
			if(reception.isSuccessed()) {
				FileProperties fileProperties = reception.getFileProperties();
				if (fileProperties.hasNextFileProperty()) {
					FileProperty fileProperty = fileProperties.getNextFileProperty();

					//ファイルをコピーを作成
					try {
						// Unlike putResource, there is no same-file check and no setLastModified
						// call. A failed create is raised as a CacheException wrapping
						// SecurityException.
						if (cacheFile.create(new BufferedInputStream(new FileInputStream(sourceFile)), true) == false) {
							throw new CacheException(cacheFile, new SecurityException());
						}
					} catch (FileNotFoundException ex) {
						throw new CacheException(cacheFile, ex);
					} catch (IOException ex) {
						throw new CacheException(cacheFile, ex);
					}
				}
			}
		}
		return new FileMgr.ReceptionFile(cacheFile, reception);
	}

	/**
	 * ZIPで転送する。
	 * 
	 * @param fileURL 転送先のURL
	 * @param sourceFile 転送するファイルのアドレス
	 * @param overwrite 上書き許可 true 上書きON
	 * @return ReceptionFile 転送結果とキャッシュファイル
	 */
	public final static FileMgr.ReceptionFile zipPut(URL fileURL, File sourceFile, boolean overwrite) throws Exception {
		if (fileURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}

		//キャッシュファイルを取得
		CacheFile cacheFile = mCacheFileMgr.getCacheFile(fileURL, 1);
		Reception reception = null;

		if (sourceFile != null && sourceFile.exists()) {
			//リソースサーバーに投稿
			reception = PlayClient.zipPut(fileURL, sourceFile, overwrite);

			if (reception == null) {
				return new FileMgr.ReceptionFile(cacheFile, reception);
			}
			// A failed zip upload is logged and raised as a plain Exception, while a success
			// leaves the cache untouched.
			if(reception.isSuccessed() == false) {
				LoggerHolder.getLogger().error(new LogMessage("failed", "zipPut(" + fileURL + ")", "FileMgr"));
				throw new Exception("zip put failed");
			}
		}
		return new FileMgr.ReceptionFile(cacheFile, reception);
	}
	
	/**
	 * リモートに存在するフォルダ|ファイルを削除する。
	 *
	 * @return boolean サーバーに存在しない場合及び削除に失敗した場合Falseが戻る<br>
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public final static boolean delete(URL url) throws ProtocolException, ConnectException, CacheException {
		if (url == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}
		
		//キャッシュアクセス
		CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, -1);

		// The cache entry is looked up before the remote call and deleted only after the server
		// confirms. A server refusal returns false with the cache intact.
		if (PlayClient.delete(url) == true) {
			//キャッシュの削除
			if (cacheFile.deletes()) {
			} else {
				// The remote delete has already happened here, so a failed local delete is raised
				// as a CacheException rather than returned as false.
				throw new CacheException(cacheFile, new SecurityException());
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * リモートのみのリソースを削除する<br>
	 * キャッシュは削除しない。
	 * 
	 * @return boolean サーバーに存在しない場合及び削除に失敗した場合Falseが戻る
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public final static boolean deleteWithoutCacheDeletion(URL url) throws ProtocolException, ConnectException {
		if (url == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}

		//リモート通信
		return PlayClient.delete(url);
	}

	/**
	 * 名前を指定してフォルダを作成する。
	 *
	 * @param url フォルダ名<br>
	 * 例)Wap2.0のとき<br>
	 * type=file CREATEされるフォルダの物理パス<br>
	 *
	 * @return boolean サーバーで作成できない場合Falseが戻る<br>
	 * true  = 作成できた<br>
	 * false = 作成に失敗しました<br>
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public final static boolean createCollection(URL url) throws ProtocolException, ConnectException, CacheException {
		if (url == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}

		//キャッシュアクセス
		CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, 0);
		//リモートにフォルダを作成
		Reception reception = PlayClient.createFolder(url);

		// Only the first property is read, and its time stamps the new local directory.
		if (reception != null && reception.isSuccessed()) {
			FileProperty property = reception.getFileProperties().getNextFileProperty();
	
			// Any existing entry is cleared first so that mkdirs builds the directory in its
			// place.
			if(cacheFile.exists()) {
				cacheFile.deleteCache();
			}
			
			if (cacheFile.mkdirs(property.getLastModifiedTime()) == false) {
				throw new CacheException(cacheFile, new SecurityException());
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * フォルダを作成する。
	 *
	 * @param url フォルダ名<br>
	 * 例)Wap2.0のとき<br>
	 * type=file CREATEされるフォルダの物理パス<br>
	 *
	 * @return ReceptionFile 作成結果とキャッシュフォルダ<br>
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public final static FileMgr.ReceptionFile mkdir(URL url) throws ProtocolException, ConnectException, CacheException {
		if (url == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}
		
		//キャッシュアクセス
		CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, 0);

		//リモートにフォルダを作成
		Reception reception = PlayClient.createFolder(url);

		// Same steps as createCollection, but the result is returned even on failure so the caller
		// can inspect the Reception.
		if (reception != null && reception.isSuccessed()) {
			
			FileProperty property = reception.getFileProperties().getNextFileProperty();
	
			if(cacheFile.exists()) {
				cacheFile.deleteCache();
			}
			
			if (cacheFile.mkdirs(property.getLastModifiedTime()) == false) {
				throw new CacheException(cacheFile, new SecurityException());
			}
		}
		
		return new FileMgr.ReceptionFile(cacheFile, reception);
	}
	
	/**
	 * Copy
	 */
	public final static boolean copy(URL srcURL, URL destURL) throws CacheException, ProtocolException, ConnectException {
		// Null URLs give false here, not the ConnectException used elsewhere, and no cache entry
		// is touched.
		if (srcURL == null || destURL == null)
			return false;

		boolean isSuc = PlayClient.copy(srcURL, destURL);

		return isSuc;
	}

	/**
	 * 従来のコピーを行う。<br>
	 * コピー先のキャッシュはDELETEされる。
	 *
	 * @param srcURL コピー元のURL
	 * @param destURL コピー先のURL
	 * 
	 * @return ReceptionFile コピーエラーのReceptionが戻る時もある。<br>
	 * Reception.isSuccessed()はコピーの成否を表す。
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public static FileMgr.ReceptionFile copyFile(URL srcURL, URL destURL) throws CacheException, ProtocolException, ConnectException {
		// Passes an empty list for urlList.
		return copyFile(srcURL, destURL, new ArrayList());
	}

	/**
	 * 複数のリソースを従来のコピーを行う。<br>
	 * コピー先のキャッシュはDELETEされる。
	 *
	 * @param srcURL コピー元のURL
	 * @param destURL コピー先のURL
	 * 
	 * @return ReceptionFile コピーエラーのReceptionが戻る時もある。<br>
	 * Reception.isSuccessed()はコピーの成否を表す。
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public static FileMgr.ReceptionFile copyFile(URL srcURL, URL destURL, List urlList) throws CacheException, ProtocolException, ConnectException {
		if (srcURL == null || destURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}

		Reception reception = null;
		CacheFile cacheFile = null;

		reception = PlayClient.copy2(srcURL, destURL, urlList);

		// A null reply is raised as a CacheException with a null cache file, since no lookup has
		// happened yet.
		if(reception == null) {
			throw new CacheException(cacheFile, new SecurityException());
		}

		if(reception.isSuccessed()) {
			FileProperties props = reception.getFileProperties();
			FileProperty property = props.getNextFileProperty();
			mCacheFileMgr.getCacheFile(srcURL, -1);

			cacheFile = mCacheFileMgr.getCacheFile(destURL, -1);

			// The destination's cache entry is cleared, then given the first property's
			// last-modified time. Any failure becomes a CacheException wrapping SecurityException.
			if(cacheFile.exists()) {
				cacheFile.deleteCache();
			}

			try {
				cacheFile.setLastModified(property.getLastModifiedTime());
			}  catch (Exception e) {
				e.printStackTrace();
				throw new CacheException(cacheFile, new SecurityException());
			}

		}

		// On failure cacheFile is still null, so the result pairs an empty path with the failing
		// Reception.
		return new FileMgr.ReceptionFile(cacheFile==null?"":cacheFile.getPath(), reception);
	}
	
	/**
	 * MOVE
	 */
	public static FileMgr.ReceptionFile move(URL srcURL, URL destURL) throws CacheException, ProtocolException, ConnectException {
		if (srcURL == null || destURL == null) {
			throw new ConnectException(new NullPointerException("URL is null."));
		}

		Reception reception = null;
		CacheFile cacheFile = null;

		reception = PlayClient.move2(srcURL, destURL);

		if(reception == null) {
			throw new CacheException(cacheFile, new SecurityException());
		}

		if(reception.isSuccessed()) {
			FileProperties property = reception.getFileProperties();
			property.getNextFileProperty();

			try {
				// After a successful move, the source entry is removed with deletes and the
				// destination with deleteCache. Any exception is rewrapped as a CacheException.
				CacheFile srcCacheFile = mCacheFileMgr.getCacheFile(srcURL, -1);
				if (srcCacheFile.exists()) {
					srcCacheFile.deletes();
				}
				cacheFile = mCacheFileMgr.getCacheFile(destURL, -1);
				if (cacheFile.exists()) {
					cacheFile.deleteCache();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new CacheException(cacheFile, new SecurityException());
			}
		}
		
		return new FileMgr.ReceptionFile(cacheFile==null?"":cacheFile.getPath(), reception);
	}

	/**
	 * リモートのリソースと整合性のとれたキャッシュを作成する。
	 *
	 * @param reception リモートから転送されてきたリソース
	 * @param metaFile リソースを転送した際のメタファイル
	 * @param depth 下の階層も処理する事が出来る。
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public final static void updateCacheFiles(Reception reception, CacheFile metaFile, int depth) throws ProtocolException, ConnectException, CacheException {
		// A null reply is only reported on standard error and an unsuccessful one is ignored, so
		// in both cases the cache is left as it was.
		if(reception == null) {
			System.err.println("Resception is null.");
			return ;
		}

		//受信結果を扱うかどうかの判定
		if(reception.isSuccessed() != true) {
			return ;
		}

		//キャッシュメタデータを新規作成
		CacheComparison chrono = mCacheFileMgr.createTempCacheMgr(metaFile, depth);

		FileProperties props = reception.getFileProperties();

		// Every listed entry is registered with setCheckedCacheFile before
		// removeUnCheckedCacheFile runs, so the sweep sees the whole reply. For example, if the
		// cache holds a.txt and b.txt but the reply lists only a.txt, b.txt is never registered.
		while(props.hasNextFileProperty() == true) {
			FileProperty property = props.getNextFileProperty();
			URL url = property.getHref();

			//ディレクトリまたはファイル
			if(property.isCollection() == true) {
				CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, 0);

				//ディレクトリ作成
				cacheFile.mkdirs(property.getLastModifiedTime());
				try {
					chrono.setCheckedCacheFile(cacheFile);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} else {
				CacheFile cacheFile = mCacheFileMgr.getCacheFile(url, 1);

				// Files are refetched only when the cache is older. Cache 1000 against server 2000
				// refetches; equal times skip the request.
				if (cacheFile.lastModified() < property.getLastModifiedTime()) {
					updateCacheResource(url, cacheFile, false);
				}
				// An IOException while registering is swallowed here (printed for directories), so
				// that entry stays unregistered when the sweep runs.
				try {
					chrono.setCheckedCacheFile(cacheFile);
				} catch (IOException ex) {
				}
			}
		}
		//チェックのついていないキャッシュファイルを削除
		chrono.removeUnCheckedCacheFile();
	}


	
	
	/**
	 * リモートのリソースと整合性のとれたキャッシュを作成する。
	 *
	 * @param reception リモートから転送されてきたリソース
	 * @param metaFile リソースを転送した際のメタファイル
	 * @param depth 下の階層も処理する事が出来る。
	 * 
	 * @throws ProtocolException サポートしていないプロトコルであった場合Throw
	 */
	public final static boolean updateCacheFilesZip(Reception reception, CacheFile metaFile, int depth) throws ProtocolException, ConnectException, CacheException, MalformedURLException {

		// Unlike updateCacheFiles, this returns true for a null or unsuccessful reply, so
		// getZipResource treats it as success.
		if (reception == null) {
			System.err.println("Resception is null.");
			return true;
		}

		//受信結果を扱うかどうかの判定
		if (reception.isSuccessed() != true) {
			return true;
		}

		//キャッシュメタデータを新規作成
		CacheComparison chrono = mCacheFileMgr.createTempCacheMgr(metaFile, depth);

		FileProperties props = reception.getFileProperties();
		while (props.hasNextFileProperty() == true) {
			FileProperty property = props.getNextFileProperty();
			URL url = property.getHref();
			//ZIPディレクトリまたはファイルの取得
			URL url2;
			try {
				// Each entry is fetched as its .zip counterpart, e.g. .../docs becomes
				// .../docs.zip, and is looked up as a file with 1.
				url2 = new URL(url.toString() + ".zip");
			} catch (MalformedURLException e) {
				throw e;
			}

			CacheFile cacheFile = mCacheFileMgr.getCacheFile(url2, 1);

			//リソースを取得して解凍する。
			if (cacheFile.lastModified() < property.getLastModifiedTime()) {
				// Parent directories are created first. The download sits outside the try, so its
				// exceptions propagate instead of turning into false.
				cacheFile.getParentFile().mkdirs();
				updateCacheResource(url2, cacheFile, false);
				ZipDecompresser decomp = new ZipDecompresser();
				try {
					//ZIPを解凍して格納するディレクトリパスを算出
					String url3 = cacheFile.getPath();

					// The extract directory is the cache path cut at its last .zip, e.g.
					// /cache/docs.zip unzips into /cache/docs.
					String zipDir = url3.substring(0, url3.lastIndexOf(".zip"));
					//ZIPを解凍
					decomp.unZip(cacheFile.getPath(), zipDir);
					//ZIPファイルを削除
					cacheFile.delete();
					//サーバに置いたZIPを削除
					delete(url2);
				} catch (IOException e) {
					// Any failure in the unzip or in either deletion returns false at once,
					// skipping removeUnCheckedCacheFile for the whole reply.
					return false;
				} catch (Exception e) {
					return false;
				}
			}
			try {
				chrono.setCheckedCacheFile(cacheFile);
			} catch (IOException ex) {
				return false;
			}
		}
		//チェックのついていないキャッシュファイルを削除
		chrono.removeUnCheckedCacheFile();

		return true;
	}
	
	/**
	 * Recursively adds the number of non-directory entries under dir to count. For a.txt plus
	 * sub/b.txt and sub/c.txt, a start of 0 gives 3; an unreadable directory (listFiles null) adds
	 * nothing.
	 */
	private static int getTargetFolderListSize(int count, File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return count;
		}
		for (int i=0; i<files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				count = getTargetFolderListSize(count, file);
			} else {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * キャッシュリソースを更新する。
	 * 
	 * @return Reception 受信結果
	 */
	public final static Reception updateCacheResource(URL srcURL, CacheFile cacheFile, boolean existCache) throws ProtocolException, ConnectException, CacheException {
		//リモート通信
		Reception reception = null;

		// existCache sends 0 instead of the cache file's timestamp.
		if (existCache)
			reception = PlayClient.requestGetFile(srcURL, 0L);
		else
			reception = PlayClient.requestGetFile(srcURL, cacheFile.lastModified());
		
		if(reception == null) {
			// A null reply is raised as ConnectException, unlike the quiet return in
			// updateCacheFiles.
			throw new ConnectException(new IOException("time out ?"));
		}
		
		if(reception.isSuccessed() == true) {
			FileProperties fileProperties = reception.getFileProperties();
			FileProperty fileProperty;


			//キャッシュファイル作成
			while(fileProperties.hasNextFileProperty() == true) {
				// Each property's document is written over the same cache file from the start, so
				// with several properties the last one is what remains.
				fileProperty = fileProperties.getNextFileProperty();
				
				BufferedOutputStream os = null;
				try {
					cacheFile.getParentFile().mkdirs();

					//ファイルをコピーを作成
					os = new BufferedOutputStream(new FileOutputStream(cacheFile));
					byte[] buf = new byte[8192];

					long startTime = System.currentTimeMillis();

					int len = -1;
					while(true) {
						// A negative count from readDocument ends the copy, while a zero-length
						// read loops again.
						len = fileProperty.readDocument(buf);

						if(len > -1) {
							os.write(buf, 0, len);
						} else {
							break;
						}
					}
					os.flush();
				} catch (IOException ex) {
					// A write failure is raised as a CacheException; errors from close in finally
					// are dropped.
					throw new CacheException(cacheFile);
				} finally {
					try {
		                if (os != null) {
							os.close();
		                }
					} catch (Exception e) {
						os = null;
					}
				}

				// The time is set only after the stream is closed, so the server's time is what
				// stays on the file.
				cacheFile.setLastModified(fileProperty.getLastModifiedTime());
			}
		} else if (reception.isRedirected()) {
			FileProperties fileProperties = reception.getFileProperties();

			while(fileProperties.hasNextFileProperty() == true) {
				FileProperty fileProperty = fileProperties.getNextFileProperty();
				long len = fileProperty.getContentLength();

				//サイズが変更されている可能性があるのでキャッシュチェックする
				if (len != cacheFile.length()) {
					updateCacheResource(srcURL, cacheFile, true);
				}
			}
		} else if (reception.isClientError()) {
			//=========
			//存在しないファイルに対しGETしたので、Cacheされたファイルがあれば削除する。
			//=========
			cacheFile.deletes();
		}

		// A 400-class reply has already removed the cache file via deletes by the time the
		// Reception is returned.
		return reception;
	}


	/**
	 * Moves the URL's cache entry aside to a trash file and deletes the trash on a background
	 * thread, so the call returns before the deletion finishes.
	 */
	public final static void invalidateCache(final URL inURL) throws CacheException, ConnectException {

		//キャッシュアクセス
		CacheFile cacheFile = mCacheFileMgr.getCacheFile(inURL, -1);

		//キャッシュファイルを無効化するため、キャッシュファイルを退避する
		final CacheFile tempFile;
		try {
			tempFile = mCacheFileMgr.createTrashCacheFile(cacheFile);
		} catch (IOException ex1) {
			LoggerHolder.getLogger().notice(
					new LogMessage(
						ex1.toString(), 
						"invalidateCache(" + inURL + ")", 
						"FileMgr"
					)
				);
			return;	// 保存するファイルが作れないなら、無効化も削除もできない
		} // try-catch

		// A null trash file or a failed rename leaves the entry where it was, without logging; the
		// trash check below still runs.
		if (tempFile != null && cacheFile.renameTo(tempFile)) {
			LoggerHolder.getLogger().notice(
					new LogMessage(
						"moved " + cacheFile + " to " + tempFile, 
						"invalidateCache(" + inURL + ")", 
						"FileMgr"
					)
				);
		} // if
		
		// 別スレッドからキャッシュファイルを削除する
		if (mCacheFileMgr.existsTrashCacheFile()) {
			// tempFile is final so this thread can read it. Failures inside the thread are only
			// logged and never reach the caller.
			new Thread() {
				public void run() {
					try {
						if(mCacheFileMgr.deleteTrashCacheFile() && tempFile != null) {
							LoggerHolder.getLogger().notice(
									new LogMessage(
										"deleted " + tempFile.getCanonicalPath(), 
										"invalidateCache(" + inURL + ")", 
										"FileMgr"
									)
								);
						} // if
					} catch (Exception ex) {
						LoggerHolder.getLogger().notice(
								new LogMessage(
									ex.toString(), 
									"invalidateCache(" + inURL + ")", 
									"FileMgr"
								)
							);
					} // try-catch
				} // run
			}.start();
		} // if
	}

	/**
	 * キャッシュの保存先を獲得する
	 */
	public static File getCachePath(URL url) {

		// A NonCacheException still yields its cache file; a ConnectException yields null.
		try {
			return mCacheFileMgr.getCacheFile(url, -1);
		} catch (NonCacheException ex) {
			return ex.getCacheFile();
		} catch (ConnectException ex) {
		}

		return null;
	}

}
