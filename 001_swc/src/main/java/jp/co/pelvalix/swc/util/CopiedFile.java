package jp.co.pelvalix.swc.util;

import java.io.File;

/**
 * コピーされたファイルを保持します。
 *
 */
public class CopiedFile {

	/** コピーされたファイル */
	private File mFile;
	
	/** 最終アクセス日時 */
	private long mLastAccessTime;
	
	/**
	 * コピーされたファイルを返します。
	 * @return コピーされたファイル
	 */
	public File getFile() {
		return mFile;
	}
	
	/**
	 * 最終アクセス日時を返します。
	 * @return 最終アクセス日時
	 */
	public long getLastAccessTime() {
		return mLastAccessTime;
	}
	
	/**
	 * コピーされたファイルを設定します。
	 * @param file コピーされたファイル
	 */
	public void setFile(File file) {
		mFile = file;
	}
	
	/**
	 * 最終アクセス日時を設定します。
	 * @param lastAccessTime 最終アクセス日時
	 */
	public void setLastAccsessTime(long lastAccessTime) {
		// Stores the value exactly as given. Nothing here reads the clock, so the caller has to
		// supply the access time.
		mLastAccessTime = lastAccessTime;
	}
}
