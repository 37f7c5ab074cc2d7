/*
 * Tells the running OS apart by looking for "Mac" or "Windows" anywhere in the os.name system
 * property; the match is case-sensitive, and a missing property answers false.
 */
package jp.co.pelvalix.swc.util;

/**
 * OSの種類判別クラスです。
 */

public class OsJudge {

	/**
	 * MacOSか否かを判断します。<br>
	 *
	 *
	 * @return true:MacOS  false:その他
	 */
	public static boolean isMacOS() {
		String name = System.getProperty("os.name");
		if (name != null && name.indexOf("Mac") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * WindowsOSか否かを判断します。<br>
	 *
	 *
	 * @return true:WindowsOS  false:その他
	 */
	public static boolean isWinOS() {
		String name = System.getProperty("os.name");
		if (name != null && name.indexOf("Windows") >= 0) {
			return true;
		}
		return false;
	}
}
