/*
 * Holds one shared PathConverter in a static field; getPathConverter installs DefaultPathConverter
 * whenever the field is null, so even after setPathConverter(null) callers still get a converter.
 * The default maps by identity: a string becomes a File or is returned unchanged, a File becomes
 * its absolute path, and null gives null.
 */
package jp.co.pelvalix.swc.util;

import java.io.File;

/**
 * URLパスとファイルパスを変換するPathConverterを保持するクラスです。
 *
 */
public class PathConverterHolder {

	private static PathConverter mPathConverter = null;

	/**
	 * @return pathConverter
	 */
	public static PathConverter getPathConverter() {
		if(mPathConverter == null) {
			mPathConverter = new DefaultPathConverter();
		}
		return mPathConverter;
	}

	/**
	 * @param pathConverter セットする pathConverter
	 * @return セットされた pathConverter
	 */
	public static PathConverter setPathConverter(PathConverter pathConverter) {
		PathConverter oldPathConverter = mPathConverter;
		mPathConverter = pathConverter;
		return mPathConverter;
	}

	/**
	 * デフォルトPath変換実装クラス
	 *
	 */
	static class DefaultPathConverter implements PathConverter {

		@Override
		public File UrlUncToLocalPath(String urlUnc) {
			if(urlUnc == null) {
				return null;
			}
			return new File(urlUnc);
		}

		@Override
		public String localPathToUrlUnc(String localPath) {
			return localPath;
		}

		@Override
		public String localPathToUrlUnc(File localPath) {
			if(localPath == null) {
				return null;
			}
			return localPath.getAbsolutePath();
		}

	}
}
