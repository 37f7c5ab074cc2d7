package jp.co.pelvalix.swc.util;

import java.io.File;

/**
 * URLパスとファイルパスを変換するインターフェースです。
 *
 */
public interface PathConverter {

	/**
	 * ローカルパスからURL又はUNCパスへ変換。
	 * @param localPath ローカルパス
	 * @return URL又はUNCパス
	 */
	public String localPathToUrlUnc(String localPath);

	/**
	 * ローカルパスからURL又はUNCパスへ変換。
	 * @param localPath ローカルパス
	 * @return URL又はUNCパス
	 */
	public String localPathToUrlUnc(File localPath);

	/**
	 * URL又はUNCパスからローカルパスへ変換。
	 * @param urlUnc URL又はUNCパス
	 * @return ローカルパス
	 */
	public File UrlUncToLocalPath(String urlUnc);
}
