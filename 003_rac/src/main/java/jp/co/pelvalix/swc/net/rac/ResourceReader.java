/*
 * Holds one URL and fetches it through FileMgr.getResource, keeping the returned file. getResource
 * records that file's last-modified time and length as a baseline, and isUpdatedResource reports
 * whether either value differs now. The order is: read, call getResource, read again, then
 * compare.
 */
package jp.co.pelvalix.swc.net.rac;

import java.io.File;
import java.net.URL;

import jp.co.pelvalix.swc.net.rac.cache.CacheException;

public class ResourceReader {
	
	private URL				mURL;
	private File			mCacheFile;
	
	private long			mLocalAppLastModifiedTime;
	private long			mLocalAppSize;
	
	public ResourceReader(URL url) {
		if(url == null) {
			throw new NullPointerException("url can not null.");
		}
		mURL = url;
	}
	
	/**
	 * リソースを取得する。
	 */
	public void readResource() throws ProtocolException, ConnectException, CacheException {
		readResource(false);
	}
	
	/**
	 * リソースを取得する。
	 */
	public void readResource(boolean existCache) throws ProtocolException, ConnectException, CacheException {
		mCacheFile = FileMgr.getResource(mURL, existCache);
	}
	
	/**
	 * リソースを取得する。
	 */
	public void readResource(long proclamationTime) throws ProtocolException, ConnectException, CacheException {
		// Only the time baseline is set here; the size baseline keeps its previous value, which
		// starts at 0.
		mLocalAppLastModifiedTime = proclamationTime;
		readResource();
	}
	
	/**
	 * リソースを取得した際、新しいリソースがあれば、TRUEが返る。<br>
	 * 
	 * @return true リソースを取得した際、新しいリソースがあれば、TRUE
	 */
	public boolean isUpdatedResource() {
		
		if(mCacheFile != null) {
			// Returns false before any read. A baseline of time 1000 and size 200 against a file
			// of 1000 and 250 returns true.
			return (mLocalAppLastModifiedTime != mCacheFile.lastModified()) || (mLocalAppSize != mCacheFile.length());
		} else {
			return false;
		}
	}
	
	/**
	 * 取得したキャッシュファイルが存在するかどうかを返す。<br>
	 * @return true キャッシュファイルが存在する場合
	 */
	public boolean isRemovedResource() {
		
		if(mCacheFile != null) {
			// Returns exists() as it is: true while the cached file is still present.
			return mCacheFile.exists();
		} else {
			return false;
		}
	}
	
	/**
	 * リソースを戻す。<br>
	 * 
	 * @return mCacheFile キャッシュの物理ファイル
	 */
	public File getResource() {
		if(mCacheFile != null) {
			mLocalAppLastModifiedTime = mCacheFile.lastModified();
			mLocalAppSize = mCacheFile.length();
		}
		
		return mCacheFile;
	}
	
	public URL getURL() {
		return mURL;
	}
}
