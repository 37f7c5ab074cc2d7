package jp.co.pelvalix.swc.util;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * 名前ユーティリティクラスです。
 */

public class NameUtilities {

	private static final String LEFT_PARENTHESIS = "(";
	private static final String RIGHT_PARENTHESIS = ")";

	/************************************************************
	 * CopyOf
	 ************************************************************/

	/**
	 * CopyOf＋名前 を作成して返します。<br>
	 * 但し、既にCopyOf＋名前 が存在する場合は、(n)を付保して返します。<br>
	 * nは2から始まる整数値です。<br>
	 * 引数「list」はCopyOf＋名前 の作成においての重複チェックに使用するもので
	 * 本メソッドが実行された順序を保証しません。
	 *
	 * @param name			リネームされるディレクトリ名
	 * @param list			指定された名前(重複を避ける為)
	 * @return 				作成された名前
	 */
	public static String createCopyName(String name, List<String> list) {

		String copyName = "CopyOf " + name;
		String returnName = null;

		// A null name gives null. A null or empty list skips the duplicate check.
		if (name == null) {
			//　コピー元が無い
			returnName = null;
		} else if (list == null) {
			//　重複チェック無し
			returnName = copyName;
		} else if (list.size() == 0) {
			//　登録名が存在しない
			returnName = copyName;
		} else {
			//　重複チェック有り
			returnName = createNotDuplicateName(copyName, list);
		}
		return returnName;
	}

	/**
	 *CopyOf＋名前 を作成して返します。<br>
	 *
	 * @param name	リネームされるディレクトリ名
	 * @param list	指定された名前(重複を避ける為)
	 * @param limit 接頭辞を含む制限バイト数
	 * @return copyofファイル名 copyofファイル名
	 * */
	public static String createCopyName(String name, List<String> list, int limit){
		// 文字バイト数カウント
		String copyName = createCopyName(name, list);
		// Cuts after the (n) suffix is added, so the limit covers prefix, name and suffix. A long
		// name may lose its suffix.
		copyName = subStringByte(copyName, limit);
		return copyName;
	}

	/************************************************************
	 * TemplateOf
	 ************************************************************/

	/**
	 * TemplateOf＋名前 を作成して返します。<br>
	 * 但し、既にTemplateOf＋名前 が存在する場合は、(n)を付保して返します。<br>
	 * nは2から始まる整数値です。<br>
	 * 引数「list」はTemplateOf＋名前 の作成においての重複チェックに使用するもので
	 * 本メソッドが実行された順序を保証しません。
	 *
	 * @param name			リネームされるディレクトリ名
	 * @param list			指定された名前(重複を避ける為)
	 * @return 				作成された名前
	 */
	public static String createTemplateName(String name, List<String> list) {

		String copyName = "TemplateOf " + name;
		String returnName = null;

		if (name == null) {
			//　コピー元が無い
			returnName = null;
		} else if (list == null) {
			//　重複チェック無し
			returnName = copyName;
		} else if (list.size() == 0) {
			//　登録名が存在しない
			returnName = copyName;
		} else {
			//　重複チェック有り
			returnName = createNotDuplicateName(copyName, list);
		}
		return returnName;
	}

	/**
	 *TemplateOf＋名前 を作成して返します。<br>
	 *
	 * @param name	リネームされるディレクトリ名
	 * @param list	指定された名前(重複を避ける為)
	 * @param limit 接頭辞を含む制限バイト数
	 * @return templateofファイル名
	 * */
	public static String createTemplateName(String name, List<String> list, int limit){
		// 文字バイト数カウント
		String copyName = createTemplateName(name, list);
		copyName = subStringByte(copyName, limit);
		return copyName;
	}

	/************************************************************
	 * Add(n)
	 ************************************************************/

	/**
	 * 引数「name」が引数「list」内部に存在するかチェックし<br>
	 * 存在する場合は(n)を付保して返します。
	 *
	 * @param name			リネームされるディレクトリ名
	 * @param list			指定された名前(重複を避ける為)
	 * @return 				作成された名前
	 */
	public static String createNewName(String name, List<String> list) {
		String ret = name;

		if (list == null) {
			//　重複チェック無し
			ret = name;
		} else if (list.size() == 0) {
			//　登録名が存在しない
			ret = name;
		} else {
			//　重複チェック有り
			// 存在チェック
			if (contain(list, ret)) {
				// Numbering starts at 2. With "a" in the list the result is "a(2)", then "a(3)"
				// while that is taken.
				int count = 2;
				String newName = ret + LEFT_PARENTHESIS + count + RIGHT_PARENTHESIS;
				while (contain(list, newName)) {
					count++;
					newName = ret + LEFT_PARENTHESIS + count + RIGHT_PARENTHESIS;
				}
				ret = newName;
			}
		}
		return ret;
	}

	/**
	 * 引数「list」内部に引数「name」が存在するか否かを判断します。<br>
	 *
	 * @param list			指定された名前(重複を避ける為)
	 * @param name			リネームされるディレクトリ名
	 * @return				存在する場合TRUE、無い場合FALSE
	 */
	private static boolean contain(List<String> list, String name) {
		if (list == null) {
			return false;
		} else if (name == null) {
			return false;
		} else {
			for (int i = 0;i < list.size();i++) {
				// Case is ignored, so "A" in the list counts as a duplicate of "a". Null entries
				// are skipped.
				if (list.get(i) != null && name.equalsIgnoreCase(list.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 引数「name」が引数「list」内部に存在するかチェックし<br>
	 * 存在する場合は(n)を付保して返します。
	 *
	 * @param name			リネームされるディレクトリ名
	 * @param list			指定された名前(重複を避ける為)
	 * @return 				作成された名前
	 */
	private static String createNotDuplicateName(String name, List<String> list) {
		String newName = name;

		// 存在チェック
		if (contain(list, newName)) {
			// Example: with "CopyOf x" and "CopyOf x(2)" taken, the result is "CopyOf x(3)".
			int count = 2;
			newName = newName + LEFT_PARENTHESIS + count + RIGHT_PARENTHESIS;
			while (contain(list, newName)) {
				count++;
				// Rebuilt from the unsuffixed name each time, so suffixes never stack as "(2)(3)".
				newName = name + LEFT_PARENTHESIS + count + RIGHT_PARENTHESIS;
			}
		}
		return newName;
	}

	/************************************************************
	 * CopyName
	 ************************************************************/

	/**
	 * 入力文字列のバイト数を数え、
	 * 制限バイト数以下になるまで入力文字列をカットして返します。
	 *
	 * @param in 入力文字列
	 * @param limit 文字バイト数
	 * @return 制限バイト数以内の入力文字列
	 */
	public static String subStringByte(String in, int limit) {
		// 文字バイト数カウント
		if (in.getBytes().length > limit) {
			// 制限バイト数以上の場合カット
			// 文字列始点からBuilderによる文字操作を開始
			StringBuilder sb = new StringBuilder(in);
			// 末尾から一文字ずつ減らし、制限バイト数以内に収まる長さを探す
			for (int i = in.length(); i>0; i--) {
				// getBytes uses the platform default charset, so the byte count and the cut point
				// depend on it. Whole characters are dropped from the end. Under UTF-8, "aあ" is 4
				// bytes and limit 3 gives "a".
				byte[] b = sb.substring(0, i).toString().getBytes();
				if (b.length <= limit) {
					return sb.substring(0, i).toString();
				}
			}
		}
		// Also reached when no prefix fits, for example when the limit is below the size of the
		// first character. The input then comes back uncut.
		return in;
	}

	/**
	 * ディレクトリとファイル名から (n) を加えたファイル名を取得する。
	 * @param file ディレクトリ
	 * @param name ファイル名
	 * @return ファイル名（重複時(n) ）
	 */
	public static String getIndexName(File file, String name) {
		// A null or empty name, or a name not yet in the directory, is returned as is.
		if (name != null && name.length() > 0) {
			if (new File(file, name).exists()) {
				String base = null;
				String ext = null;
				base = FilenameUtils.getBaseName(name);
				ext = FilenameUtils.getExtension(name);
				// Unlike createNewName, numbering starts at 1 and checks the file system: with
				// "a.txt" taken the result is "a(1).txt". The extension goes after the suffix, and
				// a name without one gets no dot.
				for (int i = 1; i < Integer.MAX_VALUE; i++) {
					String newName = base + createNameIndexSuffix(i);
					if (ext != null && ext.length() > 0) {
						newName += "." + ext;
					}
					if (!new File(file, newName).exists()) {
						return newName;
					}
				}
			}
		}
		return name;
	}

	/**
	 * 名前インデックスの文字列を生成する。
	 * @param n インデックス番号
	 * @return インデックス文字列
	 */
	private static String createNameIndexSuffix(int n) {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(n);
		sb.append(")");
		return sb.toString();
	}

}
