/*
 * Converts path strings between a unit form and a view form. In the unit form every separator is
 * BACK_SLASH and a file or http protocol prefix is added. The view form uses one locale-dependent
 * separator. A lazily created singleton fixes that separator once: EN_MARK when the default
 * language is Japanese and os.name contains "Mac", BACK_SLASH otherwise. formatUnitPath unifies
 * separators and then calls appendProtocol. formatViewPath and formatPath go the other way: they
 * strip the protocol, and a leading drive letter decides whether the path keeps leading
 * separators. The character constants are built in the static block before any instance exists.
 */
package jp.co.pelvalix.swc.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * パス処理パーサクラスです。<br>
 * パスセパレータの判定判断処理クラスです。<br>
 * 日本語環境のMacOSに限り、セパレータは（¥）に変換されます。<br>
 * その他の環境では（\）のまま処理されます。<br>
 *
 *
 **/

public class PathSolver {

	/** パス区切り文字 */
	public static final String DIRECTORY_PATH_PAUSE = System.getProperty("file.separator");

	/** 文字コード */
	public static final String UNICODE = "UNICODE";

	/** クラス名 */
	public static final String CLASS_NAME = "PathSeparationSolver";



	/** スラッシュ(UNICODE-002F) */
	public static String SLASH = null;

	/** 半角バックスラッシュ(UNICODE-005C) */
	public static String BACK_SLASH = null;

	/** 円記号(UNICODE-00A5)(¥) */
	public static String EN_MARK = null;

	/** ファイルプロトコル */
	public static String FILE_PROTOCOL = null;

	/** HTTPプロトコル */
	public static String HTTP_PROTOCOL = null;

	// 全角ハイフン、マイナスに対する作業
	/** UNICODE-2013 ENダッシュ (EN Dash)(-) */
	public static String HYPHEN_UNI2013 = null;

	/** UNICODE-2014 EMダッシュ (EM Dash)(-)(全角ハイフン) */
	public static String HYPHEN_UNI2014 = null;

	/** UNICODE-2212 全角マイナス記号(-) */
	public static String HYPHEN_UNI2212 = null;

	static {
		// Each constant is decoded from a byte array with the UNICODE charset; later code compares
		// whole constants with startsWith and indexOf and uses charAt(0) of the separator
		// constants for replace.
		try {
			SLASH = new String(new byte[]{(byte)0xFE, (byte)0xFF, 0x00, '/'}, UNICODE);
			BACK_SLASH = new String(new byte[]{(byte)0xFE, (byte)0xFF, 0x00, '\\'}, UNICODE);
			EN_MARK = new String(new byte[]{(byte)0xFE, (byte)0xFF, 0x00, (byte)0xA5}, UNICODE);
			FILE_PROTOCOL = new String(new byte[]{(byte)0xFF, (byte)0xFE, 'f', 0x00, 'i', 0x00, 'l', 0x00, 'e', 0x00, ':', 0x00}, UNICODE);
			HTTP_PROTOCOL = new String(new byte[]{(byte)0xFF, (byte)0xFE, 'h', 0x00, 't', 0x00, 't', 0x00, 'p', 0x00, ':', 0x00}, UNICODE);
			HYPHEN_UNI2013 = new String(new byte[]{(byte)0xFF, (byte)0xFE, 0x13, 0x20}, UNICODE);
			HYPHEN_UNI2014 = new String(new byte[]{(byte)0xFF, (byte)0xFE, 0x14, 0x20}, UNICODE);
			HYPHEN_UNI2212 = new String(new byte[]{(byte)0xFF, (byte)0xFE, 0x12, 0x22}, UNICODE);
		} catch (UnsupportedEncodingException e) {
			// If that charset is unavailable, a warning is logged and the same arrays are decoded
			// with the platform default charset, so the resulting constants depend on that
			// charset.
			String message = "Catch UnsupportedEncodingException : " + e.getMessage();
			LoggerHolder.getLogger().warning(new LogMessage(message, "static", CLASS_NAME));
			SLASH = new String(new byte[]{(byte)0xFE, (byte)0xFF, 0x00, '/'});
			BACK_SLASH = new String(new byte[]{(byte)0xFE, (byte)0xFF, 0x00, '\\'});
			EN_MARK = new String(new byte[]{(byte)0xFE, (byte)0xFF, 0x00, (byte)0xA5});
			FILE_PROTOCOL = new String(new byte[]{(byte)0xFF, (byte)0xFE, 'f', 0x00, 'i', 0x00, 'l', 0x00, 'e', 0x00, ':', 0x00});
			HTTP_PROTOCOL = new String(new byte[]{(byte)0xFF, (byte)0xFE, 'h', 0x00, 't', 0x00, 't', 0x00, 'p', 0x00, ':', 0x00});
			HYPHEN_UNI2013 = new String(new byte[]{(byte)0xFF, (byte)0xFE, 0x13, 0x20});
			HYPHEN_UNI2014 = new String(new byte[]{(byte)0xFF, (byte)0xFE, 0x14, 0x20});
			HYPHEN_UNI2212 = new String(new byte[]{(byte)0xFF, (byte)0xFE, 0x12, 0x22});
		}
	}


	/* セパレータ
	 * 日本語環境のMacOSではEN_MARK(¥:UNICODE-00A5)
	 * その他の環境ではBACK_SLASH(\:UNICODE-005C)
	 * */
	/** 置換後セパレータ */
	private String mReplacePathSeparation;
	/** ファイルセパレータ(file.separator) */
	private String mFileSeparation;
	/** Path解析クラス */
	private static PathSolver mSolver = null;

	/**
	 * コンストラクタ。
	 * <br>シングルトンのため外部からのインスタンス化は許可しません。
	 */
	private PathSolver() {
		// The separator is chosen here only, so a later change of default locale does not affect
		// an existing instance.
		setSeparation();
	}

	/**
	 * ファイルプロトコル判定
	 * @return boolean ファイルプロトコルで始まる場合true
	 **/
	public boolean isFileProtocol(String path) {
		// Case-sensitive prefix test on the string as given; a null path throws
		// NullPointerException.
		return path.startsWith(FILE_PROTOCOL);
	}

	/**
	 * HTTPプロトコル判定
	 * @return boolean HTTPプロトコルで始まる場合true
	 **/
	public boolean isHttpProtocol(String path) {
		return path.startsWith(HTTP_PROTOCOL);
	}

	/**
	 * 文字列パスから単位が統一されたセパレータ区切りのURL系の文字列に変換します。
	 * @return String 単位が統一されたURL系文字列
	 **/
	public String formatUnitPath(String path) {
		// An empty string comes back empty; otherwise the result is a protocol, two SLASH
		// characters and a body separated by BACK_SLASH.
		path = replaceSepalationAsUnitPath(path);
		path = appendProtocol(path);
		return path;
	}

	/**
	 * 文字列パスから対象の表示環境毎のセパレータ区切りの文字列に変換します。<br>
	 * <p>
	 * ドライブ情報とセパレータは元の環境のまま<br>
	 * 表示する環境毎に見え方を調整された文字列を返します。<br>
	 * </p>
	 * @return String 空文字は変化なし、ドライブ情報を含まない場合は先頭にセパレータを2つ付与する。
	 **/
	public String formatViewPath(String path) {
		String newPath = "";
		// Null and empty input both give an empty string without further work.
		if (path != null && !path.equals("")) {
			path = replaceSeparationAsViewPath(path);
			boolean isFileProtocl = isFileProtocol(path);
			path = removeProtocol(path);
			// removePathSeparation strips every separator before the drive test, so \\C:\dir is
			// tested as C:dir. Only a file-protocol path can drop its leading separators; without
			// a protocol even C:\dir gets two leading separators.
			if (isFileProtocl && isIncludeDrive(removePathSeparation(path)) ) {
				path = removeStarsBackSlash(path);
			} else {
				path = appendStartsBackSlash(path);
			}
			// The body comes back from removeProtocol in unit form, so it is converted to the view
			// separator again, e.g. C:\dir stays C:\dir unless the separator is EN_MARK.
			newPath = replaceSeparationAsViewPath(path);
		}
		return newPath;
	}

	/**
	 * 文字列パスから対象の表示環境毎のセパレータ区切りの文字列に変換します。<br>
	 * <p>
	 * 先頭のセパレータを除いた形式で扱います。<br>
	 * </p>
	 * @return String 空文字は変化なし、先頭のセパレータは除去される。<br>
	 **/
	public String formatPath(String path) {
		path = formatViewPath(path);
		// Same as formatViewPath but with every leading separator removed, e.g. \\server\share
		// becomes server\share.
		return removeStarsBackSlash(path);
	}

	/**
	 * 文字列パスからドライブ情報を除外します。<br>
	 * パスセパレータはそのまま変換処理しません。<br>
	 * @param path 解析パス
	 * @return パス(ドライブ情報を除外)
	 **/
	public String removeDrive(String path) {
		String newPath = path;
		// Only a path starting with one letter and a colon is changed, e.g. C:\a gives \a;
		// separators are left as they are.
		if ( isIncludeDrive(newPath) ) {
			newPath = deleteDrive(newPath);
		}
		return newPath;
	}

	/**
	 * back slash
	 * 文字列パスからセパレータを全て取り払った内容を返します。
	 * @return String 文字列パス
	 **/
	public String removePathSeparation(String path) {
		path = replaceSepalationAsUnitPath(path);
		// Unifying first lets one loop delete every separator kind, e.g. C:\a\b gives C:ab; an
		// input of only separators gives an empty string.
		StringBuffer buffer = new StringBuffer(path);
		int index = -1;
		while ((index = buffer.indexOf(BACK_SLASH)) != -1) {
			buffer.deleteCharAt(index);
		}
		return buffer.toString();
	}

	/**
	 * 文字列パスからFileProtocolを除去したパスを返します。
	 * @return String 文字列パス
	 **/
	public String removeProtocol(String path) {
		path = replaceSepalationAsUnitPath(path);
		StringBuffer buffer = new StringBuffer(path);
		int index = -1;

		// FILE_PROTOCOL is removed only when it starts the string, while HTTP_PROTOCOL is removed
		// at its first occurrence anywhere.
		if ((index = buffer.indexOf(FILE_PROTOCOL)) == 0) {
			buffer.delete(index, FILE_PROTOCOL.length());
		} else if ((index = buffer.indexOf(HTTP_PROTOCOL)) != -1) {
			buffer.delete(index, index + HTTP_PROTOCOL.length());
		}

		//2を超える先頭セパレータ(\)を2つに減らす
		int head = getBackSlashCountOfStart(buffer.toString());
		// E.g. five leading separators give head 5, so three are deleted and two remain; a head of
		// 0 to 2 leaves the buffer unchanged.
		if ((head - 2) > 0) {
			buffer.delete(0, (head - 2));
		}

		return buffer.toString();
	}

	/**
	 * 文字列パスに対して、プロトコル付加を行います。<br>
	 * @return プロトコルの付加された文字列パス
	 **/
	public String appendProtocol(String path) {
		String newPath = "";

		if (path != null && !path.equals("")) {
			// Trimming first lets an HTTP_PROTOCOL preceded by spaces still be detected.
			path = new String(path.trim());
			boolean isHttp = path.startsWith(HTTP_PROTOCOL);

			String body = removeProtocol(path);
			// The body now starts with exactly two BACK_SLASH, e.g. server\share becomes
			// \\server\share, which for the file protocol follows the protocol and two SLASH
			// characters.
			body = appendStartsBackSlash(body);

			if (isHttp) {
				// The http branch keeps both leading separators and never tests for a drive.
				newPath = new StringBuffer(HTTP_PROTOCOL).append(SLASH).append(SLASH).append(body).toString();
			} else {
				if (isIncludeDrive(removeStarsBackSlash(body))) {
					// A drive path drops the leading backslashes added above, so "C:\a" follows
					// the two slashes directly.
					body = removeStarsBackSlash(body);
				}
				newPath = new StringBuffer(FILE_PROTOCOL).append(SLASH).append(SLASH).append(body).toString();
			}
		}
		return newPath;
	}

	/**
	 * private
	 * 文字列パスの先頭セパレータを除去し、2つのセパレータを先頭につけます。<br>
	 * @return String 2つのセパレータの付加された文字列
	 **/
	private String appendStartsBackSlash(String path) {
		// Whatever mix of leading separators the path had, the result starts with exactly two
		// BACK_SLASH.
		return new StringBuffer(BACK_SLASH).append(BACK_SLASH).append(removeStarsBackSlash(path)).toString();
	}

	/**
	 * 文字列パスからドライブ名を削除します。<br>
	 * ドライブ名は、アルファベット＋":"の形式が対象です。<br>
	 **/
	private String deleteDrive(String path) {
		// Called only after isIncludeDrive matched, so the first colon is the drive colon and
		// everything up to it is cut.
		return new StringBuffer(path).delete(0, path.indexOf(":") + 1).toString();
	}

	/**
	 * 文字列パスから先頭部分の\記号の数を返します。
	 * @return int 先頭部分の\記号の数
	 **/
	private int getBackSlashCountOfStart(String path) {
		int count = 0;
		StringBuffer buffer = new StringBuffer(path);
		int index = -1;
		// Counts BACK_SLASH only, so callers convert to unit form first, as removeProtocol does.
		while ((index = buffer.indexOf(BACK_SLASH)) == 0) {
			count++;
			buffer.deleteCharAt(0);
		}
		return count;
	}

	/**
	 * private
	 * セパレータを提供する
	 * @return セパレータ
	 **/
	private String getSeparation() {
		return mReplacePathSeparation;
	}

	/**
	 * パスに対してドライブ名(Windows環境のC:等の表現(アルファベット一文字+":")が含まれているか否かを判断します。
	 * マルチバイトアルファベットの存在有無は判断いたしません。
	 */
	private boolean isIncludeDrive(String path) {
		boolean drive = false;

		// 記号判定
		String pattern = "(^(\\p{Alpha}{1}:)).*";

		// In Java regex \p{Alpha} means ASCII letters only: C:x matches, while CD:x and :x do not.
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(path);
		if ( m.matches() ) {
			drive = true;
		}

		return drive;
	}

	/**
	 * MacOSか否かを判断します。<br>
	 *
	 *
	 * @return true:MacOS  false:その他
	 */
	private boolean isMacOS() {
		String name = System.getProperty("os.name");
		if (name != null && name.indexOf("Mac") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * private、パス文字列の先頭からセパレータを検出した場合、削除します。
	 * @param path String 文字列パス
	 * @return String 文字列パス
	 **/
	private String removeStarsBackSlash(String path) {
		StringBuffer buffer = new StringBuffer(path);
		// Stops at the first character that is none of the four separator kinds, so a string made
		// only of separators becomes empty.
		while (new String(buffer).startsWith(BACK_SLASH)
				   || new String(buffer).startsWith(mReplacePathSeparation)
				   || new String(buffer).startsWith(EN_MARK)
				   || new String(buffer).startsWith(SLASH)
				){
			buffer.deleteCharAt(0);
		}
		return buffer.toString();
	}

	/**
	 * 文字列パスからセパレータをバックスラッシュに置換するパスを取得します。<br>
	 * ¥、/、置換後セパレータがバックスラッシュに統一されます。
	 * @return String セパレータ置換後パス
	 **/
	private String replaceSepalationAsUnitPath(String path) {
		// Maps EN_MARK, SLASH and the chosen view separator to BACK_SLASH; unlike the view
		// conversion, file.separator is not mapped here.
		char ape = BACK_SLASH.charAt(0);
		return path.replace(EN_MARK.charAt(0), ape)
				   .replace(SLASH.charAt(0), ape)
				   .replace(mReplacePathSeparation.charAt(0), ape);
	}

	/**
	 * 文字列パスからセパレータを対象環境毎のセパレータ(¥:日本語環境のMac,\:その他)に置換します。
	 * @return String セパレータ置換後パス
	 **/
	private String replaceSeparationAsViewPath(String path) {
		// Every separator kind, file.separator included, becomes the view separator, so on a
		// Japanese-language Mac a/b\c becomes a, b and c joined by EN_MARK.
		char ape = mReplacePathSeparation.charAt(0);
		return path.replace(EN_MARK.charAt(0), ape)
				   .replace(SLASH.charAt(0), ape)
				   .replace(BACK_SLASH.charAt(0), ape)
				   .replace(mFileSeparation.charAt(0), ape);
	}

	/**
	 * 対象パスに表記されるセパレータは、初回のみ設定される。
	 **/
	private void setSeparation() {
		mFileSeparation = System.getProperty("file.separator");
		// Only the language is compared, so any Japanese-language locale qualifies whatever its
		// country.
		if ( !Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage())) {
			mReplacePathSeparation = BACK_SLASH;
		} else if (isMacOS()) {
			mReplacePathSeparation = EN_MARK;
		} else {
			mReplacePathSeparation = BACK_SLASH;
		}
	}

	/**
	 * Path解析クラス
	 * @return 解析クラス
	 **/
	public static PathSolver getInstance() {
		// The first call creates the instance, so the default locale at that moment decides the
		// separator for all later callers.
		if (mSolver == null) mSolver = new PathSolver();
		return mSolver;
	}

}
