/*
 * Loads a colour resource file from a folder path set once per process and answers lookups of
 * colour names by fixed keys. setDefaultColorResFolderPath must run before construction: the
 * constructor resolves the file path statically, reads it through ColorResPropertiesDocument and
 * keeps its Properties, and each named getter is a single get call with its own key.
 * DefaultColorUtil compares input colour names against these values.
 */
package jp.co.pelvalix.swc.util;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * デフォルトカラーリソースの定義を保持する。
 *
 */
public class DefaultColorResourceDef
{
	/** クラス名 */
	public static final String CLASS_NAME = "DefaultColorResourceDef";
	
	/** デフォルトカラーリソースのフォルダパス */
	private static String sDefaultColorResFolderPath;
	
	/** デフォルトカラーリソースのファイル名 */
	private static final String DEFAULT_COLOR_RES_FILENAME = "defaultcolor.res";
	
	/**　ファイルセパレータ */
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	
	/** カラーリソースプロパティ */
	private ColorResProperties mColorResProperties;
	
	/** プロパティ */
	private Properties mProperties;
	
	/**
	 * デフォルトカラーリソースのフォルダパスを設定する。
	 * @param folderPath デフォルトカラーリソースのフォルダパス
	 */
	public static void setDefaultColorResFolderPath(String folderPath)
	{	
		// The default locale's language is read when this setter runs, not at lookup; example:
		// folder "/opt/app" with language "ja" and separator "/" gives "/opt/app/lang/ja/common/",
		// ending in a separator so the file name can be appended directly.
		sDefaultColorResFolderPath = folderPath + FILE_SEPARATOR +
										"lang" + FILE_SEPARATOR +
										Locale.getDefault().getLanguage() +
										FILE_SEPARATOR + "common" + FILE_SEPARATOR;
	}
	
	/** 
	 * デフォルトカラーリソースファイルのパスを取得する。
	 * @return デフォルトカラーリソースファイルのパス
	 */
	public static String getDefaultColorResourceFilePath()
	{
		if(sDefaultColorResFolderPath == null)
		{
			// When reached from the constructor, this exception is caught there and only logged.
			throw new NullPointerException(DefaultColorResourceDef.class.getName() + ": folder path is not set.");
		}
		
		return sDefaultColorResFolderPath + DEFAULT_COLOR_RES_FILENAME;
	}
	
	/**
	 * コンストラクタ
	 */
	public DefaultColorResourceDef()
	{
		// Any failure, including an unset folder path or an unreadable file, is caught below and
		// logged; mProperties then stays null.
		try
		{
			// カラーリソースファイルを読込み
			mColorResProperties = ColorResPropertiesDocument.readFile(
						new File(DefaultColorResourceDef.getDefaultColorResourceFilePath()));
			
			// カラーリソースのマッピング情報を取得
			mProperties = mColorResProperties.getProperties();
		}
		catch (Exception ex)
		{
			// 例外はログ出力するのみに留める。
			String logMessage = "Not Found defaultcolor.res or Failed to read defaultcolor.res. : " + ex.getMessage();
			LoggerHolder.getLogger().error(
					new LogMessage(logMessage,
							"DefaultColorResourceDef()",
							CLASS_NAME));
		}
	}
	
	
	/**
	 * ColorResPropertiesでは対応していないプロパティを、追加できるようにする。
	 * @param properties プロパティ
	 */
	public void addProperties(Properties properties)
	{
		// Returns silently when loading failed or no properties are given; otherwise putAll adds
		// the entries and replaces values of keys already present, so callers can override file
		// entries.
		if(mProperties == null || properties == null)
		{
			return;
		}
		
		mProperties.putAll(properties);
	}

	/**
	 * 指定されたプロパティキーに対するプロパティ値を 取得する。
	 * @param key プロパティキー
	 * @return プロパティの値
	 */
	public String get(String key)
	{
		// Unlike addProperties, this does not check mProperties, so it relies on the constructor
		// having loaded the file; a key absent from the file yields null.
		return mProperties.getProperty(key);
	}
	
	/**
	 * シアンの名称を取得する。
	 * @return シアンの名称
	 */
	public String getCyanName()
	{
		// A null result here never equals a non-null name in DefaultColorUtil's equals
		// comparisons.
		return get("Cyan.Name");
	}
	
	/**
	 * シアンの片仮名一文字の名称を取得します。
	 * @return シアンの片仮名一文字の名称
	 */
	public String getCyanSingleKanaName()
	{
		return get("Cyan.Single.Kana.Name");
	}
	
	/**
	 * シアンの片仮名(Em幅の１字)の名称を取得します。
	 * @return シアンの片仮名(Em幅の１字)の名称
	 */
	public String getCyanEmKanaName()
	{
		return get("Cyan.Em-size.Kana.Name");
	}

	/**
	 * マゼンタの名称を取得する。
	 * @return マゼンタの名称
	 */
	public String getMagentaName()
	{
		return get("Magenta.Name");
	}
	
	/**
	 * マゼンタの片仮名(1字)の名称を取得します。
	 * @return マゼンタの片仮名(1字)の名称
	 */
	public String getMagentaSingleKanaName()
	{
		return get("Magenta.Single.Kana.Name");
	}
	
	/**
	 * マゼンタの片仮名(Em幅の１字)の名称を取得します。
	 * @return マゼンタの片仮名(Em幅の１字)の名称
	 */
	public String getMagentaEmKanaName()
	{
		return get("Magenta.Em-size.Kana.Name");
	}

	/**
	 * イエローの名称を取得する。
	 * @return イエローの名称
	 */
	public String getYellowName()
	{
		return get("Yellow.Name");
	}
	
	/**
	 * イエローの片仮名(1字)の名称を取得する。
	 * @return イエローの片仮名(1字)の名称
	 */
	public String getYellowSingleKanaName()
	{
		return get("Yellow.Single.Kana.Name");
	}

	/**
	 * イエローの片仮名(Em幅の１字)の名称を取得する。
	 * @return イエローの片仮名(Em幅の１字)の名称
	 */
	public String getYellowEmKanaName()
	{
		return get("Yellow.Em-size.Kana.Name");
	}
	
	/**
	 * イエローを示す小ゲルブの名称を取得する。
	 * @return イエローを示す小ゲルブの名称
	 */
	public String getYellowSmallGelbName()
	{
		// Yellow and black have extra alternative-name keys beyond the name, single-kana and
		// Em-width kana keys that every process colour has.
		return get("Yellow.Small.Gelb.Name");
	}
	

	/**
	 * イエローを示す大ゲルブの名称を取得する。
	 * @return イエローを示す大ゲルブの名称
	 */
	public String getYellowCapitalGelbName()
	{
		return get("Yellow.Capital.Gelb.Name");
	}

	/**
	 * ブラックの名称を取得する。
	 * @return ブラックの名称
	 */
	public String getBlackName()
	{
		return get("Black.Name");
	}
	
	/**
	 * ブラックを示す片仮名(1字)の名称を取得する。
	 * @return ブラックを示す片仮名(1字)の名称
	 */
	public String getBlackSingleKanaName()
	{
		return get("Black.Single.Kana.Name");
	}
	
	/**
	 * ブラックを示す片仮名(Em幅の１字)の名称を取得する。
	 * @return ブラックを示す片仮名(Em幅の１字)の名称
	 */
	public String getBlackEmKanaName()
	{
		return get("Black.Em-size.Kana.Name");
	}
	
	/**
	 * ブラックを示すシュバルツの名称を取得する。
	 * @return ブラックを示すシュバルツの名称
	 */
	public String getBlackSchwarzName()
	{
		return get("Black.Schwarz.Name");
	}
	
	/**
	 * レジストレーションの片仮名(1字)の名称を取得します。
	 * @return レジストレーションの片仮名(1字)の名称
	 */
	public String getRegSingleKanaName()
	{
		// Registration uses the same three key forms as the process colours, under the prefix
		// "Registration.".
		return get("Registration.Single.Kana.Name");
	}
	
	/**
	 * レジストレーションの片仮名(Em幅の１字)の名称を取得する。
	 * @return レジストレーションの片仮名(Em幅の１字)の名称
	 */
	public String getRegEmKanaName()
	{
		return get("Registration.Em-size.Kana.Name");
	}
	
	/**
	 * レジストレーションの名称を取得する。
	 * @return レジストレーションの名称
	 */
	public String getRegName()
	{
		return get("Registration.Name");
	}
}
