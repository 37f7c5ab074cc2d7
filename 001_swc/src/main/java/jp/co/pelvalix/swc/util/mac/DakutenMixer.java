package jp.co.pelvalix.swc.util.mac;

import java.text.Normalizer;

/**
 * Joins the separated voiced marks of Mac file names (kana + U+3099 / U+309A) into the composed
 * kana.
 */
public class DakutenMixer {

	/**
	 * @param str String 文字列
	 * @return String 濁点・半濁点を結合した文字列、null は null
	 */
	public static String mixDakuten(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder buffer = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (i + 1 < str.length() && (str.charAt(i + 1) == '\u3099' || str.charAt(i + 1) == '\u309A')) {
				String mixed = Normalizer.normalize(str.substring(i, i + 2), Normalizer.Form.NFC);
				if (mixed.length() == 1) {
					buffer.append(mixed);
					i++;
					continue;
				}
			}
			buffer.append(c);
		}
		return buffer.toString();
	}
}
