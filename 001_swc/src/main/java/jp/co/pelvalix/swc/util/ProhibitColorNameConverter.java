/*
 * Detects and replaces characters a file name may not contain. Each of the twelve strings in
 * PUNCTUATE is replaced by the entry at the same index of DEF_PUNCTUATE, and every one of those
 * entries is "#". contain reports whether any is present. convert returns null for null input and
 * otherwise passes both tables to punctuateConvert.
 */
package jp.co.pelvalix.swc.util;

/**
 * ファイル名禁止文字変換クラスです。
 */

public class ProhibitColorNameConverter {

	private static final String[] DEF_PUNCTUATE = {
		"#", "#", "#", "#", "#", "#", "#", "#", "#", "#", "#", "#"
	};

	private static final String[] PUNCTUATE = {
		"\n", "\\", "/", ":", ",", ";", "*", "?", "\"", "<", ">", "|"
	};

	/**
	 * 入力文字列に禁止文字が含まれるか否かを判断します。
	 */
	public static boolean contain(String in) {
		for (int i = 0;i < PUNCTUATE.length;i++) {
			// A null input throws NullPointerException here, unlike convert.
			if (in.indexOf(PUNCTUATE[i]) != -1) return true;
		}
		return false;
	}

	/**
	 * 入力文字列に対して文字の置き換えを行い
	 * 加工した文字列パスを返します。
	 */
	public static String convert(String in) {
		if (in == null) return null;
		return punctuateConvert(in, PUNCTUATE, DEF_PUNCTUATE);
	}

	/**
	 * 入力文字列に対して文字の置き換えを行います。
	 * punctuateの各文字列を、defPunctuateの同じ位置の文字列に置き換えます。<br>
	 * 例外発生時はnullを返します。<br>
	 */
	protected static String punctuateConvert(String inPathName, String[] punctuate, String[] defPunctuate) {
		try {
			String pathName = new String(inPathName);

			// サイズの小さい方
			int check = (defPunctuate.length < punctuate.length) ? defPunctuate.length : punctuate.length;
			for (int i = 0,index; i < check; i++) {
				index = pathName.indexOf(punctuate[i]);
				// Each pass rewrites the first remaining occurrence and searches again from the
				// start, so a:b/c becomes a#b#c.
				while (index != -1) {
					if (index == 0) {
						// 先頭
						String post = new String(pathName.substring(punctuate[i].length()));
						pathName = defPunctuate[i].concat(post);
					} else if (index == pathName.length() - 1) {
						// 末尾
						pathName = pathName.substring(0, index).concat(defPunctuate[i]);
					} else {
						// 真ん中
						String post = pathName.substring(index + punctuate[i].length(), pathName.length());
						pathName = pathName.substring(0, index).concat(defPunctuate[i]).concat(post);
					}
					index = pathName.indexOf(punctuate[i]);
				}
			}
			return pathName;
		} catch (Exception e) {
			return null;
		}
	}
}
