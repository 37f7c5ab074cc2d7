/*
 * Loads a hexa color resource file into the inherited property definition and exposes four color
 * names, each read by a fixed key. The folder for the default file is held in a static field set
 * through setHexaColorResFolderPath. The constructor uses that folder only when no explicit path
 * is given, so the setter must be called before such a construction. Any failure while reading is
 * logged and the instance is still built, without the file's entries.
 */
package jp.co.pelvalix.swc.util;

import java.io.File;

import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * デフォルトカラー名を定義した"hexacolor.res"にアクセスします.<br>
 * <ol>
 * <li>このファイルはクライアントテンプレートなどで使用されています.</li>
 * </ol>
 *
 */
public class HexaColorResourceDef extends DefaultColorResourceDef {

	////////////
	// 定数//
	////////////
	/** クラス名 */
	public static final String CLASS_NAME = "HexaColorResourceDef";

	/** HexaColorResourceファイル名 */
	public static final String sHEXA_COLOR_RES_FILENAME = "hexacolor.res";

	// "system"ディレクトリのパス
	// - アプリケーション開発者がnew CLASS以前にsetHexaColorResFolderPath()を呼ぶことで変更可能
	/** HexaColorResourceを格納しているフォルダのパス */
	public static String sHexaColorResFolderPath;

	/**
	 * Read once when the class loads, and used only to terminate the folder path.
	 */
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * リソースファイルを格納するフォルダのパスを設定します.
	 * 引数は[アプリケーションルート]/config/ ディレクトリを指定してください.
	 * @param appRootPath アプリケーションルートのパス
	 */
	public static void setHexaColorResFolderPath(String appRootPath) {
		// Nothing is inserted between appRootPath and "system", so appRootPath must already end
		// with a separator; for example "/app/config/" becomes "/app/config/system/".
		HexaColorResourceDef.sHexaColorResFolderPath = (appRootPath + "system" + FILE_SEPARATOR);
	}

	/**
	 * ファイルパスを取得します.
	 * @return ファイルパス
	 */
	public static String getHexaColorResFilePath() {
		// Without this check, string concatenation would quietly build the path
		// "nullhexacolor.res".
		if (sHexaColorResFolderPath == null) {
			throw new NullPointerException(HexaColorResourceDef.class.getName() + ": folder path is not set.");
		}
		return sHexaColorResFolderPath + sHEXA_COLOR_RES_FILENAME;
	}

	/** Propertyクラス */
	private ColorResProperties mColorResProperties;

	/**
	 * コンストラクタ
	 *
	 * @param inPath ファイルパス
	 */
	public HexaColorResourceDef(String inPath) {
		super();

		String path = null;
		try {
			// An explicit inPath takes priority. A null inPath falls back to the static folder,
			// and the NullPointerException thrown when that folder is unset is caught below like
			// any read error.
			path = (inPath == null) ? getHexaColorResFilePath() : inPath;

			// プロパティインスタンスを生成する
			mColorResProperties = ColorResPropertiesDocument.readFile(new File(path));

			// 外部プロパティインスタンスをプロパティ定義に追加する
			addProperties(mColorResProperties.getProperties());
		} catch (Exception e) {
			// hexacolor.resの読み込み失敗時、デフォルト表示
			StringBuilder logerror = new StringBuilder();
			logerror.append("Not Found hexacolor.res or Failed to read hexacolor.res. : ").append(e.getMessage());
			// The error is logged and not rethrown, so construction never fails on a missing or
			// unreadable file. The lookups then see none of the file's entries.
			LoggerHolder.getLogger().error(
					new LogMessage(logerror.toString(), "HexaColorResourceDef(String inPath)", CLASS_NAME));
		}
	}

	/**
	 * Cyanに相当するHexa値のカラー名を取得します.
	 * @return Cyanに相当するHexa値のカラー名
	 */
	public String getCyanHexaName() {
		// Looks the name up through the inherited get by key; the three getters below differ only
		// in their key.
		return get("Cyan.Hexa.Name");
	}

	/**
	 * Magentaに相当するHexa値のカラー名を取得します.
	 * @return Magentaに相当するHexa値のカラー名
	 */
	public String getMagentaHexaName() {
		return get("Magenta.Hexa.Name");
	}

	/**
	 * Yellowに相当するHexa値のカラー名を取得します.
	 * @return Yellowに相当するHexa値のカラー名
	 */
	public String getYellowHexaName() {
		return get("Yellow.Hexa.Name");
	}

	/**
	 * Blackに相当するHexa値のカラー名を取得します.
	 * @return Blackに相当するHexa値のカラー名
	 */
	public String getBlackHexaName() {
		return get("Black.Hexa.Name");
	}

}
