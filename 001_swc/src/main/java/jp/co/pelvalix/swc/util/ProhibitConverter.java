/*
 * Replaces prohibited strings in names with substitute strings, and checks texts, paths and macro
 * strings for those strings. The constructor reads a properties resource whose keys are prohibited
 * strings and whose quoted values are their replacements. It rebuilds the static PUNCTUATE,
 * DEF_PUNCTUATE and sConvPunc arrays from that resource, and picks an OS-specific ContainChecker
 * that punctuateConvert uses to find each occurrence. Because these arrays and the checker are
 * static, every new instance replaces them for all instances. setResourceFolderPath has to run
 * before a constructor that gets no path property, otherwise the built-in replacements are used.
 */
package jp.co.pelvalix.swc.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 禁則文字、スペース、ピリオド 機能<BR>
 * 
 * <P>DBにパス`ファイル名を保存する際、SJISへ変換できない禁則文字は変換が必要。<P>
 */
public class ProhibitConverter
{

	/** 変換文字 */
	protected static String [] DEF_PUNCTUATE =
							{"#", "#", "#", "#", "#", "#", "#", "#", "#",
							"#", "#", "#", "#", "#", "#", "#", "#", "#",
							"#", "#" };
	/** 禁則文字 */
	protected static String [] PUNCTUATE =
							{",", "\\", "/", ";", "*", "?", "\"", "<", ">",
							"|", ":", "%", "=", "&", PathSolver.HYPHEN_UNI2013, 
							            PathSolver.HYPHEN_UNI2014,
							            PathSolver.HYPHEN_UNI2212, 
							            PathSolver.BACK_SLASH,
							            PathSolver.EN_MARK, 
							            PathSolver.DIRECTORY_PATH_PAUSE};

	/** 禁則文字述語ファイルのパス・キー */
	public static final String RES_PATH_KEY = "PROHIBITED_RES_PATH";

	/** スペースのキー */
	private static final String KEY_SPACE = "SPACE";

	/** ピリオドのキー */
	private static final String PERIOD = ".";

	/** マクロ一覧のキー */
	private static final String KEY_MACRO_LIST = "MacroList";

	/**
	 * Folder holding the resource file, always ending with the platform separator; null until
	 * setResourceFolderPath runs, and shared by all instances.
	 */
	private static String sResFolderPath;
	/** 禁則文字述語ファイル名 */
	private static final String FILENAME = "prohibitedcharacter.res";

	/** Properties オブジェクト */
	private Properties mResProp = null;

	/** 禁則文字述語ファイルのパス */
	private String mPropPath = null;


	/** 変換文字の確認処理するインターフェース */
	private static ContainChecker sChecker = null;

	/** Properties因り読み込み文字から、逆変換時に使う */
	private static String [] sConvPunc = null;
	/** マクロ一覧 */
	private List mMacroList;

	/** マクロ一覧のデフォルト値 */
	private static final String DEF_MACRO_LIST = 
							"%n;%j;%o;%f;%p;%t;%l;%c;%w";
		
	/** マクロ区切り文字 */
	private static final String MACRO_SEPARATOR = ";";
	/** システム別フォルダ区切り文字*/
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/** 拡張文字 ：空白文字 */
	private static final int EX_SPACE = 165;
	/** 拡張文字 ：バッククォーテーション */
	private static final int EX_BACKQUOTE = 96;

	/** 拡張文字 ：6 */
	private static final int EX_6 = 54;

	/** 拡張文字 ：O（英字の大文字） */
	private static final int EX_0 = 79;

	/**
	 * Builds a converter with no properties and no folder set, so getResourceFilePath throws
	 * inside the constructor and the default replacements and macros apply.
	 */
	public static void main(String[] args) {
		ProhibitConverter pro = new ProhibitConverter(null);
		System.out.println(pro.getMacroListAsString());
	}
	
	/**
	 * リソースから変換文字列テキストのフォルダパスを登録する。
	 * setupClient実行時に使用してもらう。
	 * @param sFolderPath フォルダパス
	 */
	public static void setResourceFolderPath(String sFolderPath){
		// Example: "/opt/app" on a '/' platform gives "/opt/app/system/common/", and
		// getResourceFilePath then appends the resource file name to it.
		sResFolderPath = sFolderPath + FILE_SEPARATOR + "system" + FILE_SEPARATOR + "common" + FILE_SEPARATOR;
		
	}
	
	/**
	 * リソースファイルのフルパスを返す。
	 * @return フォルダパス
	 * @exception NullPointerException resFolderPathがセットされていないとき
	 */
	public static String getResourceFilePath(){
		// The constructor relies on this exception: with no folder set it lands in its catch and
		// uses DEF_PUNCTUATE.
		if (sResFolderPath == null)
			throw new NullPointerException (ProhibitConverter.class.getName()+" : folder path is not set. " );
		return sResFolderPath + FILENAME;
	}
	/**
	 * コンストラクタ 
	 */
	public ProhibitConverter() {
		this(null);
	}

	/**
	 * コンストラクタ 
	 * @param prop プロパティ
	 */
	public ProhibitConverter(Properties prop) {
		// 変換文字
		try {
			// Any failure below drops to the catch, which falls back to DEF_PUNCTUATE. Failures
			// include no folder set, an unreadable file that leaves mResProp null, or a missing
			// key, since removeDoubleQuotation dereferences its argument.
			String resPath = null;

			// PROHIBITED_RES_PATH因り設定してみる
			if (prop != null)
				resPath = prop.getProperty(RES_PATH_KEY);

			// リソースパスからルードパスを取って、再度設定
			if (resPath == null)
				resPath = getResourceFilePath();

			// 禁則文字述語ファイルのプロパティ読込
			mResProp = readProperties(resPath);

			// 禁則文字バッファの設定
			_setPunctuate();

			// 読み込み文字から、逆変換時に使う
			sConvPunc = new String[PUNCTUATE.length];

			// スペースの変換文字を設定
			String sapceText = mResProp.getProperty(KEY_SPACE);

			// 禁則文字ごとの変換文字を設定する
			for (int i = 0; i < DEF_PUNCTUATE.length; i++) {

				// 記号を取得
				String punText = removeDoubleQuotation(mResProp.getProperty(PUNCTUATE[i]));

				// 記号がTextであるの場合
				if (punText != null) {
					// sConvPunc[i] is the replacement for PUNCTUATE[i]; punctuateConvert and
					// restoreConvert pair the two arrays by index.
					sConvPunc[i] = punText;
					continue;
				}
				else {
					sConvPunc[i] = sapceText;
					continue;
				}
			}

		} catch (Exception e) {
			// The fallback shares the DEF_PUNCTUATE array itself, so sConvPunc holds the built-in
			// replacements, or whatever _setPunctuate had already written into that array before
			// the failure.
			sConvPunc = DEF_PUNCTUATE;
		}
		// Without a readable resource file the default macros apply.
		if (mMacroList == null)
			createMacroList(null);

		// OSを判定し、呼ぶアルゴリズムのクラスを決める
		if (OsJudge.isMacOS()) {
			// The checker is chosen per instance but stored statically; when neither OS test
			// holds, sChecker keeps whatever value it had, null if no earlier instance set it.
			sChecker = new MacContainChecker();
		}
		else if (OsJudge.isWinOS()) {
			sChecker = new WinContainChecker();
		}
	}

	/**
	 * ファイルから、プロパティを読み込む
	 * @param fileName リソースファイルパス
	 * @return プロパティ
	 */
	private Properties readProperties(String fileName) {
		Properties props = null;
		BufferedInputStream bis = null;

		try {
			// The path is recorded in mPropPath before the file is opened, so it is kept even when
			// the file is missing.
			mPropPath = fileName;

			// 入出力ストリームオブジェクト生成
			props = new Properties();
			// Once the file is loaded, the MacroList entry is taken out of the properties so
			// _setPunctuate does not treat it as a prohibited key; a missing entry yields null and
			// hence the default macro list.
			bis = new BufferedInputStream(new FileInputStream(new File(mPropPath)));

			// プロパティファイルの読込
			props.load(bis);

			// マクロ一覧を生成
			createMacroList((String)props.remove(KEY_MACRO_LIST));

			// ストリームクローズ
			bis.close();
			bis = null;

		}
		catch (FileNotFoundException fexp) {

			// 禁則ファイルが無い時、最初からの禁則文字を使う
			props = null;
		}
		catch (Exception exp) {

			// Any other read error also returns null, so the constructor fails on mResProp and
			// uses the defaults.
			props = null;
		}
		finally {

			// ストリーム クローズ
			if (bis != null) {

				// An open stream reaches this point only when load or createMacroList threw; close
				// errors are ignored so the null result is still returned.
				try {

					bis.close();
					bis = null;
				}
				catch (Exception e) {
				}
			}
		}

		return props;
	}


	/**
	 * ダブルクォーテーションで囲まれているか判定する
	 * @param str String
	 * @return boolean
	 */
	public static boolean isText(String str) {

		// Needs a non-null argument. A lone "\"" counts as enclosed, since it both starts and ends
		// with a quote.
		return (str.startsWith("\"") && str.endsWith("\""));
	}

	/**
	 * 前後のダブルクォーテーションを消して、戻る
	 * @param text String
	 * @return ダブルクォーテーションを消した文字列
	 */
	private String removeDoubleQuotation(String text) {

		// Examples: "\"#\"" gives "#", "\"\"" gives "", and a lone "\"" comes back unchanged
		// because its length is 1.
		if (isText(text)) {
			if (text.length() == 2) {
				text = "";
			}
			else if (text.length() > 2) {
				text = text.substring(1, text.length() - 1);
			}
		}

		return text;
	}

	/**
	 * 禁則文字を変換文字に処理
	 * @param sParam 　テキスト
	 * @param encodeMode エンコードモード フラグ
	 * @return 文字を処理したテキスト
	 */
	public String punctuateConvert(String sParam, boolean encodeMode) {
		if (sParam == null)
			return null;

		// Encoding maps PUNCTUATE[i] to sConvPunc[i]; restoreConvert passes the same arrays in the
		// opposite order.
		String [] cparams = new String[PUNCTUATE.length];
		for (int i = 0; i < PUNCTUATE.length; i++) {
			cparams[i] = PUNCTUATE[i];
		}
		return punctuateConvert(sParam, cparams, sConvPunc, encodeMode);
	}

	/**
	 * 変換文字を元の文字に回復する 
	 * @param text テキスト
	 * @return 回復文字列
	 */
	public String restoreConvert(String text) {
		if (text == null)
			return null;

		String [] cparams = new String[PUNCTUATE.length];

		String [] sconvptn = sConvPunc;

		for (int i = 0; i < PUNCTUATE.length; i++) {
			cparams[i] = PUNCTUATE[i];
		}

		// Patterns and replacements are swapped, so each replacement is turned back into a
		// prohibited string. Because patterns are applied in index order, every "#" becomes the
		// first prohibited string whose replacement is "#".
		return punctuateConvert(text, sconvptn, cparams, false);
	}


	/**
	 * indexOf言語仕様が使用できない場合、このサブ・メソッドで変換文字があるかどうか検査の責任を持って行く。
	 * 判定しようとするテキストに、検出対象のパターンが含まれているかを確認
	 *  @param text Str
	 *  @param ptn Ptn
	 *  @param encodeMode boolean
	 *  @return -1: 含まれていない, -1以外: 含まれている
	 */
	protected int contain(String text, String ptn, boolean encodeMode) {

		// Delegates to the OS-specific checker chosen in the constructor; the result is the start
		// index of the first match, or -1.
		return sChecker.indexOf(text, ptn, encodeMode);
	}

	/**
	 * 検出対象の文字列をパターンのテキストパターンに置いて 
	 * (case statementのように動いてもらう)  
	 * @param sParam 	加工対象文字列
	 * @param cparams 	検出対象の文字列のパターン
	 * @param convs 	検出対象のテキストに対して、変換される対応の文字列のパターン
	 * @param encodeMode エンコードモード フラグ
	 * @return 置換完了された対象文字列
	 */
	protected String punctuateConvert(String sParam, String [] cparams, 
										String [] convs, boolean encodeMode) {

		String retVal = sParam;

		// Only the shorter array's length is used, so extra patterns or replacements are ignored.
		int size = convs.length < cparams.length ? convs.length : cparams.length;
		int frag = 0;
		for (int i = 0; i < size; i++) {
 	  		// Each pattern is applied to the output of the earlier ones and replaced until the
 	  		// checker finds no more. Example with "/" to "#": "a/b/c" gives frag 1, then "a#b/c",
 	  		// frag 3, then "a#b#c", then -1.
 	  		frag = contain(retVal, cparams[i], encodeMode);

			// 禁則文字が有った場合
			while (frag != -1) {

				if (frag == 0) {
					// Match at the start: the replacement is prefixed to the text after the
					// pattern.
					retVal = convs[i].concat(retVal.substring(cparams[i].length()));
				}
				else if (frag == (retVal.length() - 1)) {
					// A match at the last index is only possible for a one-character pattern, so
					// the result is the text before it plus the replacement.
					String head = retVal.substring(0, frag);
					retVal = head.concat(convs[i]);
				}
				else {
					String tail = retVal.substring(frag + cparams[i].length(), retVal.length());
					String head = retVal.substring(0, frag);
					retVal = head.concat(convs[i]).concat(tail);
				}

	 	  		frag = contain(retVal, cparams[i], encodeMode);
			}
		}			

		return retVal;
	}

	/**
	 * エンコード（特殊文字→変換文字）
	 * @param text テキスト
	 * @return 変換後文字列
	 */
	public synchronized String encode(String text) {

		// Forward direction with encodeMode true; the Windows checker uses that flag to skip
		// matches followed by part of an existing replacement.
		return punctuateConvert(text, true);
	}

	/**
	 * デコード（変換せずにそのまま返す）
	 * @param text テキスト
	 * @return 引数の文字列
	 */
	public synchronized String decode(String text) {

		// Returns its argument unchanged; restoreConvert is the method that maps replacements
		// back.
		return text;
	}

	/**
	 * 禁則文字を含むか判定 
	 * @param text Str
	 * @return 禁則文字のひとつでも含む場合 true
	 */
	public synchronized boolean contain(String text) {

		boolean bRet = false;

		// 禁則文字含むか？
		int size = PUNCTUATE.length;

		for (int i = 0; i < size; i++) {

			// Plain String.indexOf is used here, so the checker's EX_SPACE and EX_BACKQUOTE
			// handling does not apply; a null text throws NullPointerException.
			if (text.indexOf(PUNCTUATE[i]) != -1) {

				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * 禁則文字のチェック（マクロ遷移）
	 * @param text Str
	 * @return 禁則文字有り：true
	 */
	public boolean containMacroPass(String text) {

		// Known macros are removed first so their characters are not reported as prohibited; the
		// check then runs on the lowercased remainder.
		String removeMacroText = removeMacro(text);
		return contain(removeMacroText);
	}


	/**
	 * マクロのチェック（マクロのみ遷移）
	 * @param text Str
	 * @return マクロのみの時：true
	 */
	public boolean validateMacro(String text) {

		boolean ret = false;

		// 一旦マクロを除去して、「%」があるかチェック
		text = removeMacro(text);
		// Any "%" left after removing known macros means an unknown macro: with the default list,
		// "%n-%j" gives true and "%n%x" gives false.
		ret = text.indexOf("%") == -1;

		return ret;
	}

	/**
	 * マクロ一覧を取得します。
	 * @return マクロ一覧
	 */
	public String getMacroListAsString() {
		StringBuffer sb = new StringBuffer();
		String element = null;
		for (int i = 0; i < mMacroList.size(); i++) {
			element = (String)mMacroList.get(i);
			sb.append(element).append(", ");
			// Each macro is listed as stored and uppercased, so the default list yields "%n, %N,
			// %j, %J, ...".
			sb.append(element.toUpperCase()).append(", ");
			
		}
		// Cuts the final ", "; the list must hold at least one macro, or substring(0, -2) throws.
		return sb.substring(0, sb.length() - 2);
	}
	
	/**
	 * 禁則文字一覧を取得します。
	 * @return 禁則文字一覧
	 */
	public String[] getProhibitStrList() {
		if(OsJudge.isWinOS() == true) {
			// The array is one shorter than PUNCTUATE, which assumes EN_MARK appears exactly once
			// in it.
			String[] ret = new String[PUNCTUATE.length - 1];
			int count = 0;
			
			for(int i = 0; i < PUNCTUATE.length; i++) {
				if(PUNCTUATE[i].equals(PathSolver.EN_MARK) == false) {
					ret[count] = PUNCTUATE[i];
					count++;
				}
			}
			return ret;
		} else {
			// Returns the static array itself, not a copy.
			return PUNCTUATE;
		}
	}
	

	/**
	 * テキストからマクロ記述を除去（取得可能なマクロ情報はすべて除去）
	 * @param text string
	 * @return 文字列
	 */
	private String removeMacro(String text) {
		// Lowercasing lets lowercase macros match either case, so "%N" is removed like "%n"; the
		// returned text is lowercased too.
		StringBuffer source = new StringBuffer(text.toLowerCase());
		String macro = null;
		int pos = -1;

		for (int i = 0; i < mMacroList.size(); i++) {

			macro = (String)(mMacroList.get(i));

			// Searching again from the deletion point catches adjacent repeats: "a%n%nb" becomes
			// "a%nb", then "ab". The loop ends with pos at -1, which StringBuffer.indexOf treats
			// as 0 for the next macro.
			while ((pos = source.indexOf(macro, pos)) != -1) {
				source.delete(pos, pos + macro.length());
			}
		}

		return source.toString();
	}

	/**
	 * パス文字列に禁則文字を含むか判定 
	 * @param text Str
	 * @return 禁則文字のひとつでも含む場合 true
	 */
	public boolean containPath(String text) {

		boolean ret = false;
		// StringTokenizer splits on each character of BACK_SLASH and drops empty segments, so the
		// separators themselves never reach contain and only segment text is checked.
		StringTokenizer st = new StringTokenizer(PathSolver.getInstance().removeProtocol(text), PathSolver.BACK_SLASH);

		while (st.hasMoreTokens()) {

			if (contain(st.nextToken())) {

				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * 文字列の空白、ピリオドを判定
	 * @param text 	対象テキスト
	 * @return true 該当条件に適合する場合
	 */
	public boolean checkSpaceOrPeriod(String text) {

		// 1) 未入力の場合
		if (text == null)
			return true;

		// 2) 前後に空白文字がある場合
		if (text.length() != text.trim().length())
			return true;

		// 3) 最初がピリオドの場合
		if (text.indexOf(PERIOD) == 0)
			return true;

		// 4) 最後がピリオドの場合
		if (text.lastIndexOf(PERIOD) == (text.length() - 1))
			return true;

		// An empty string never gets here: lastIndexOf returns -1, which equals length - 1, so
		// case 4 returns true.
		return false;
	}

	/**
	 * １つ以上のフォルダ名が、スペース、ピリオドを含むか判定する
	 * @param text 	パス文字列
	 * @return ｔｒｕｅ 該当条件に適合する場合
	 */
	public boolean checkSpaceOrPeriod4Path(String text) {

		boolean ret = false;
		String folder = PathSolver.getInstance().removeProtocol(text);
		// Same segment split as containPath; the first segment that fails checkSpaceOrPeriod
		// decides the result.
		StringTokenizer st = new StringTokenizer(folder, PathSolver.BACK_SLASH);
		String buf = null;

		while (st.hasMoreTokens()) {
			buf = st.nextToken();

			if (checkSpaceOrPeriod(buf)) {
				ret = true;
				break;
			}
		}

		return ret;
	}
	
	/**
	 * マクロ一覧を生成します。
	 * @param str マクロ一覧（文字列）
	 */
	private void createMacroList(String str) {
		// Each call replaces the list. Quotes are stripped before splitting on ";" and empty items
		// are skipped, so "\"%a;;%b\"" gives [%a, %b].
		mMacroList = new ArrayList();
		if (str == null) {
			str = DEF_MACRO_LIST;
		}

		StringTokenizer st = new StringTokenizer(
								removeDoubleQuotation(str), MACRO_SEPARATOR);

		while (st.hasMoreTokens()) {
			mMacroList.add(st.nextToken());
		}
	}

	/**
	 * Punctuateの値を再設定
	 */
	private void _setPunctuate() {
		if (mResProp != null) {
			// On failure PUNCTUATE is put back, but entries already written into DEF_PUNCTUATE
			// stay.
			String [] oldPunctuate = PUNCTUATE;
			try {
				// パス区切り文字類を#に変換
				mResProp.setProperty(PathSolver.BACK_SLASH, "\"" + "#" + "\"");
				mResProp.setProperty(PathSolver.EN_MARK, "\"" + "#" + "\"");
				mResProp.setProperty(PathSolver.DIRECTORY_PATH_PAUSE, "\"" + "#" + "\"");
				
				//禁則文字のハイフン類を#に変換
				mResProp.setProperty(PathSolver.HYPHEN_UNI2013, "\"" + "#" + "\"");
				mResProp.setProperty(PathSolver.HYPHEN_UNI2014, "\"" + "#" + "\"");
				mResProp.setProperty(PathSolver.HYPHEN_UNI2212, "\"" + "#" + "\"");

				// After the forced entries, every key in the properties becomes a prohibited
				// string, and its unquoted value becomes the paired replacement. The order follows
				// the Properties enumeration, not the file.
				Enumeration enProp = mResProp.propertyNames();
				String key = null, value = null;
				int i = 0;
				PUNCTUATE = new String[mResProp.size()];

				while (enProp.hasMoreElements()) {
					key = (String)enProp.nextElement();
					value = mResProp.getProperty(key);
					PUNCTUATE[i] = key;
					DEF_PUNCTUATE[i] = removeDoubleQuotation(value);
					i++;
				}
			}
			catch (Exception e) {
				PUNCTUATE = oldPunctuate;
				e.printStackTrace();
			}
		}
	}
	/**
	 * 変換文字の確認処理するインターフェース
	 */
	private interface ContainChecker {

		/**
		 * Not called by this class; contain uses only the three-argument form.
		 */
		int indexOf(String text, String ptn);

		int indexOf(String text, String ptn, boolean encodeMode);
	}

	/**
	 * Macベース
	 */
	private class MacContainChecker implements ContainChecker {

		/**
		 * Identical search to the three-argument form below.
		 */
		public int indexOf(String text, String ptn) {

			char [] srctxt = text.toCharArray();
			char [] ptntxt = ptn.toCharArray();

			// A pattern longer than the text cannot match: text "ab" with pattern "abc" gives -1.
			if (srctxt.length < ptntxt.length) {
				return -1;
			}

			int end = srctxt.length - ptntxt.length + 1;

			for (int i = 0; i < end; i++) {

				for (int j = 0; j < ptntxt.length; j++) {

					// A start position holds only on an exact char match, or on a pattern
					// backslash against a source char equal to EX_SPACE; any other mismatch
					// abandons it.
					if (ptntxt[j] == srctxt[i + j]) {

						if (ptntxt.length - 1 == j) {
							return i;
						}
					}
					else if ((ptntxt[j]  == "\\".toCharArray()[0])
						&& (EX_SPACE == srctxt[i + j])) {
						if (ptntxt.length - 1 == j) {
							return i;
						}
					}
					else {
						break;
					}
				}
			}

			return -1;
		}

		/** 
		 * @see jp.co.pelvalix.swc.util.ProhibitConverter#contain(java.lang.String, java.lang.String, boolean)
		 *    contain(java.lang.String,java.lang.String)
		 */
		public int indexOf(String text, String ptn, boolean encodeMode) {

			// encodeMode plays no part here; the loop tries each start up to text length minus
			// pattern length and returns the first full match.
			char [] srctxt = text.toCharArray();
			char [] ptntxt = ptn.toCharArray();

			if (srctxt.length < ptntxt.length) {
				return -1;
			}

			int end = srctxt.length - ptntxt.length + 1;
			for (int i = 0; i < end; i++) {

				for (int j = 0; j < ptntxt.length; j++) {

					if (ptntxt[j] == srctxt[i + j]) {

						if (ptntxt.length - 1 == j) {
							return i;
						}
					}
					else if ((ptntxt[j]  == "\\".toCharArray()[0])
						&& (EX_SPACE == srctxt[i + j])) {
						if (ptntxt.length - 1 == j) {
							return i;
						}
					}
					else {
						break;
					}
				}
			}

			return -1;
		}
	}

	/**
	 * Winベース
	 */
	private class WinContainChecker implements ContainChecker {

		public int indexOf(String text, String ptn) {

			// Winでは未対応のため、常に含まれていない扱い
			return -1;
		}

		/** 
		 * @see jp.co.pelvalix.swc.util.ProhibitConverter#contain(java.lang.String, java.lang.String, boolean)
		 *    contain(java.lang.String,java.lang.String)
		 */
		public int indexOf(String text, String ptn, boolean encodeMode) {

			// Finds the first exact match. A match whose last pattern char is EX_BACKQUOTE is
			// reported only if the chars after it pass a mode-specific test; otherwise the search
			// moves on.
			char [] srctxt = text.toCharArray();
			char [] ptntxt = ptn.toCharArray();

			int limit = 0;

			if (srctxt.length < ptntxt.length) {

				return -1;
			}

			int end = srctxt.length - ptntxt.length + 1;
			for (int i = 0; i < end; i++) {
				for (int j = 0; j < ptntxt.length; j++) {
					if (ptntxt[j] != srctxt[i + j]) {
						break;
					}
					else {
						if (ptntxt.length - 1 != j) {
							continue;
						}

						// Matches not ending in EX_BACKQUOTE are returned at once.
						if (ptntxt[j] != EX_BACKQUOTE) {
							return i;
						}

						if (!encodeMode) {
							// Restore mode: the match is skipped only when it is followed by EX_6
							// then EX_0; the length test comes first so the index reads stay in
							// range.
							limit = i + j + 2;
							if (limit >= srctxt.length || srctxt[i + j + 1] != EX_6
								|| srctxt[i + j + 2] != EX_0) {
								return i;
							}
						}
						else {
							// Encode mode: a match whose following positions reach end is reported
							// without checking them; otherwise _check4encode decides.
							limit = i + j + 2;
							if (limit >= end) {
								return i;
							}
							// enocde用
							if (_check4encode(srctxt[i + j + 1], srctxt[i + j + 2])) {
								return i;
							}
						}
					}
				}
			}

			return -1;
		}

		/**
		 * Returns false, so the match is skipped, when second and third equal chars 1 and 2 of
		 * some replacement in sConvPunc. The scan stops at the first replacement shorter than
		 * three chars, so one-char replacements such as "#" make it return true at once.
		 */
		private boolean _check4encode(char second, char third) {
			boolean ret = true;
			char [] toChar = null;

			for (int i = 0, size = sConvPunc.length; i < size; i++) {
				toChar = sConvPunc[i].toCharArray();
				if (toChar.length < 3) {
					break;
				}

				// 変換文字がある場合
				if ((second == toChar[1])
					&& (third == toChar[2])) {
					ret = false;
					break;
				}
			}
			return ret;
		}
	}
}
