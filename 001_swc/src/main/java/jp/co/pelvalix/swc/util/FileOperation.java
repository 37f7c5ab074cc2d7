package jp.co.pelvalix.swc.util;

/**
 * File path string operations.
 */
public class FileOperation {

	/**
	 * Turns every path separator the code knows (backslash, yen mark, slash) into "/".
	 * @param path String パス
	 * @return String セパレータ置換後パス、null はそのまま
	 */
	public static String conv_Separator(String path) {
		if (path == null) {
			return null;
		}
		return path.replace('\\', '/').replace('\u00A5', '/');
	}
}
