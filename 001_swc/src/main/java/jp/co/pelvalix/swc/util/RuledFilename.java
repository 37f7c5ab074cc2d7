/*
 * Splits a file name into a base name and optional parts marked by bracket or period syntax: a
 * page range "[n-m]", an extension, an order code "[@...]", an extended name "[+...]" and a free
 * area after a period. The constructor rejects names with prohibited strings, then runs the cut
 * steps in a fixed order on a token list. The page range splits the name in two, the extension
 * step collapses it to one base token, and later steps pull their parts out, leaving the base
 * first. A step throws IllegalArgumentException when its part would leave no base name.
 */
package jp.co.pelvalix.swc.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ファイル名の規則に則ったファイル名を扱います。
 * <ul>
 *   <li>フリー使用エリア
 *   <li>拡張子
 *   <li>注文番号
 *   <li>延伸ファイル名
 *   <li>ページ番号範囲
 * </ul>
 */
public class RuledFilename {

	/** 引数としてもらったファイル名 */
	private String mOriginalFilename;

	/** 基本ファイル名 */
	private String mBaseFilename;

	/** フリー使用エリア */
	private String mFreeUsedArea;

	/** 延伸ファイル名 */
	private String mExtendedFilename;

	/** 注文番号 */
	private String mOrderCode;

	/** ページ番号範囲 */
	private String mPageRange;

	/** 拡張子 */
	private String mExtension;

	/**
	 * コンストラクタ。
	 * @param f ファイル名文字列を持ったファイルオブジェクト
	 */
	public RuledFilename(File f) {
		// Only the last path element is parsed, since File.getName drops the parent directories.
		this(f.getName());
	}

	/**
	 * コンストラクタ。
	 * @param inFilename ファイル名
	 */
	public RuledFilename(String inFilename) {

		if (null == inFilename)
			throw new NullPointerException("inFilename is null");

		if (ConverterCreater.getConverter().contain(inFilename))
			throw new IllegalArgumentException("inFilename contains the prohibition character");

		mOriginalFilename = inFilename;

		// Example: "abc.memo[@X1][1-3].pdf" gives range "[1-3]", extension "pdf", order code "X1",
		// free area "memo" and base "abc".
		String work = inFilename;

		// ページ範囲部分を切り出す
		List workList = cutPageRange(work);

		// 拡張子部分を切り出す
		workList = cutExtension(workList);

		// 注文番号部分を切り出す
		workList = cutOrderCode(workList);

		// 延伸ファイル名を部分を切り出す
		workList = cutExtendedFilename(workList);

		// フリー使用エリア部分を切り出す
		workList = cutFreeUsedArea(workList);

		// 切り出し後、基本ファイル名は、workList の1つめの要素にあるはず
		mBaseFilename = (String)workList.get(0);
	}

	/**
	 * 引数としてもらったファイル名を返します。
	 * @return 引数としてもらったファイル名
	 */
	public String getOriginalFilename() {

		return mOriginalFilename;
	}

	/**
	 * 基本ファイル名を取得します。
	 * @return 基本ファイル名
	 */
	public String getBaseFilename() {

		return mBaseFilename;
	}

	/**
	 * フリー使用エリアを取得します。
	 * @return フリー使用エリア
	 */
	public String getFreeUsedArea() {

		return mFreeUsedArea;
	}

	/**
	 * 延伸ファイル名を取得します。
	 * @return 延伸ファイル名
	 */
	public String getExtendedFilename() {

		return mExtendedFilename;
	}

	/**
	 * 注文番号を取得します。
	 * @return 注文番号
	 */
	public String getOrderCode() {

		return mOrderCode;
	}

	/**
	 * ページ番号範囲を取得します。
	 * @return ページ番号範囲
	 */
	public String getPageRange() {

		return mPageRange;
	}

	/**
	 * 拡張子を取得します。
	 * @return 拡張子
	 */
	public String getExtension() {

		return mExtension;
	}

	/**
	 * ページ範囲の頭部を取得します。
	 * @return ページ範囲の頭部
	 */
	public Integer getFirstPageAsInteger() {

		Integer ret = null;

		if (null != mPageRange) {

			int start = 1;
			int end = mPageRange.indexOf('-');
			// mPageRange keeps its brackets, so "[201-218]" yields "201" between index 1 and the
			// hyphen; digits beyond int range make new Integer throw NumberFormatException.
			ret = new Integer(mPageRange.substring(start, end));
		}

		return ret;
	}

	/**
	 * ページ範囲の尾部を取得します。
	 * @return ページ範囲の尾部
	 */
	public Integer getLastPageAsInteger() {

		Integer ret = null;

		if (null != mPageRange) {

			int start = mPageRange.indexOf('-') + 1;
			int end = mPageRange.length() - 1;
			// Reads from after the hyphen up to the closing bracket: "218".
			ret = new Integer(mPageRange.substring(start, end));
		}

		return ret;
	}

	/**
	 * ページ範囲が正しく設定されているかを調べます。
	 * @return ページ範囲が正しく設定されている場合true
	 */
	public boolean isValidPageRange() {

		boolean ret = hasPageRange();

		if (ret) {

			// 1以上FirstPage以下LastPage
			int firstPage = getFirstPageAsInteger().intValue();
			// Both sides are evaluated; "[0-5]" and "[9-3]" are invalid, "[1-1]" is valid.
			ret &= 0 < firstPage & firstPage <= getLastPageAsInteger().intValue();
		}

		return ret;
	}

	/**
	 * フリー使用エリアが設定されているかを調べます。
	 * @return フリー使用エリアが設定されている場合true
	 */
	public boolean hasFreeUsedArea() {

		return (null != mFreeUsedArea);
	}

	/**
	 * 延伸ファイル名が設定されているかを調べます。
	 * @return 延伸ファイル名が設定されている場合true
	 */
	public boolean hasExtendedFilename() {

		return (null != mExtendedFilename);
	}

	/**
	 * 注文番号が設定されているかを調べます。
	 * @return 注文番号が設定されている場合true
	 */
	public boolean hasOrderCode() {

		return (null != mOrderCode);
	}

	/**
	 * ページ範囲が設定されているかを調べます。
	 * @return ページ範囲が設定されている場合true
	 */
	public boolean hasPageRange() {

		return (null != mPageRange);
	}

	/**
	 * 拡張子が設定されているかを調べます。
	 * @return 拡張子が設定されている場合true
	 */
	public boolean hasExtension() {

		return (null != mExtension);
	}

	/**
	 * フリー使用エリアを切り出す
	 * @param list 分解したトークン
	 * @return 分解したトークン
	 */
	private List cutFreeUsedArea(List list) {

		mFreeUsedArea = null;

		int size = list.size();

		for (int i = size - 1; i >= 0; i--) {

			String str = (String)list.get(i);

			// Only the last period in a token splits it. Tokens are visited from last to first, so
			// when several hold a period, the first token's area is the one kept.
			int period = str.lastIndexOf('.');

			// ピリオドが含まれている場合
			if (period != -1) {

				// A leading period in the first token would leave no base name.
				if ((i == 0) && (period == 0)) {
					throw new IllegalArgumentException("not found BaseFilename");
				}

				mFreeUsedArea = str.substring(period + 1);

				if (period != 0) {
					list.set(i, str.substring(0, period));
				}
				else {
					list.remove(i);
				}
			}
		}

		return list;
	}

	/**
	 * 延伸ファイル名を切り出す
	 * @param list 分解したトークン
	 * @return 分解したトークン
	 */
	private List cutExtendedFilename(List list) {

		mExtendedFilename = null;

		// Matches "[+", then one or more chars other than a period or square bracket, then "]".
		// The find loop keeps overwriting start and end, so the last match in a token wins.
		String EXTENTED_FILENAME_PATTERN = "\\[\\+[^\\.\\[\\]]+\\]";
		Pattern compiledPattern = Pattern.compile(EXTENTED_FILENAME_PATTERN);
		int start = -1;
		int end = -1;

		int size = list.size();
		for (int i = size - 1; i >= 0; i--) {

			String str = (String)list.get(i);

			Matcher m = compiledPattern.matcher(str);
			while (m.find()) {
				start = m.start();
				end = m.end();
			}

			if (start == -1) {
				continue;
			}

			if ((i == 0) && (start == 0)) {
				throw new IllegalArgumentException("not found BaseFilename");
			}

			// Drops "[+" and "]", so "[+v2]" gives "v2". Text after the match becomes a new token
			// after this one; text before it replaces the token, which is removed when nothing
			// precedes the match.
			mExtendedFilename = str.substring(start + 2, end - 1);

			if (end < str.length()) {
				list.add(i + 1, str.substring(end));
			}

			if (start > 0) {
				list.set(i, str.substring(0, start));
			}
			else {
				list.remove(i);
			}

			break;
		}

		return list;
	}

	/**
	 * 注文番号を切り出す
	 * @param list 分解したトークン
	 * @return 分解したトークン
	 */
	private List cutOrderCode(List list) {

		mOrderCode = null;

		// ex. [@ABC99]
		String ORDER_CODE_PATTERN = "\\[@[^\\.\\[\\]]+\\]";
		// Same cutting rules as cutExtendedFilename with the "[@" prefix: "[@ABC99]" gives
		// "ABC99".
		Pattern compiledPattern = Pattern.compile(ORDER_CODE_PATTERN);
		int start = -1;
		int end = -1;

		int size = list.size();
		for (int i = size - 1; i >= 0; i--) {

			String str = (String)list.get(i);

			Matcher m = compiledPattern.matcher(str);
			while (m.find()) {
				start = m.start();
				end = m.end();
			}

			if (start == -1) {
				continue;
			}

			if ((i == 0) && (start == 0)) {
				throw new IllegalArgumentException("not found BaseFilename");
			}

			mOrderCode = str.substring(start + 2, end - 1);

			if (end < str.length()) {
				list.add(i + 1, str.substring(end));
			}

			if (start > 0) {
				list.set(i, str.substring(0, start));
			}
			else {
				list.remove(i);
			}

			break;
		}

		return list;
	}

	/**
	 * ページ範囲を切り出し、その前と後に分割する
	 * @param filename ファイル名
	 * @return 分解したトークン
	 */
	private List cutPageRange(String filename) {

		List ret = new ArrayList();

		// The last occurrence in the name is used.
		String FILENAME_PATTERN = "\\[\\d+-\\d+\\]"; // ex. [201-218]
		Pattern compiledPattern = Pattern.compile(FILENAME_PATTERN);
		int start = -1;
		int end = -1;

		Matcher m = compiledPattern.matcher(filename);
		while (m.find()) {
			start = m.start();
			end = m.end();
		}

		// The range counts only at the very end of the name or directly before a period, because
		// lastIndexOf('.', end) equals end only when that char is a period; "a[1-3]x.pdf" has no
		// page range.
		if ((start != -1) && (end < filename.length())
			&& (end != filename.lastIndexOf('.', end))) {
			start = -1;
		}

		if (start != -1) {

			if (start == 0) {
				throw new IllegalArgumentException("not found BaseFilename");
			}
			// The two tokens are the text before the range and the text after it, which is empty
			// or starts with a period.
			mPageRange = filename.substring(start, end);
			ret.add(filename.substring(0, start));
			ret.add(filename.substring(end));
		}
		else {

			mPageRange = null;
			ret.add(filename);
		}

		return ret;
	}

	/**
	 * 拡張子を切り出す
	 * @param list 分解したトークン
	 * @return 処理された結果
	 */
	private List cutExtension(List list) {

		String str = null;
		int period = -1;

		str = (String)list.get(0);
		String baseFilename = str;

		// The extension comes from the last token, which is the part after the page range when
		// there is one; in that case the base stays the whole text before the range.
		str = (String)list.get(list.size() - 1);
		period = str.lastIndexOf('.');

		if (period != -1) {

			// 拡張子を拡張子フィールドに保持
			mExtension = str.substring(period + 1);

			// PageRangeがない場合、
			if (null == mPageRange) {
				// Without a range the first and last tokens are the same string, so the period
				// also cuts the base: "abc.tar.gz" gives extension "gz" and base "abc.tar".
				if (period == 0) {
					throw new IllegalArgumentException("not found BaseFilename");
				}

				// 拡張しを除く
				baseFilename = baseFilename.substring(0, period);
			}
		}
		else { // 拡張子がない場合

			mExtension = null;
		}

		// Returns a single-token list holding only the base name, so later steps start from one
		// token.
		List ret = new ArrayList();
		ret.add(baseFilename);

		return ret;
	}
}
