package jp.co.pelvalix.swc.net.rac.util;

import java.util.ArrayList;

/**
 * HTTP ヘッダの行を順に保持するリストです。null の行も追加でき、書き込み時に読み飛ばされます。
 */
public class StringVector extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	/**
	 * @param index 行番号
	 * @return その行 (null の場合もある)
	 */
	public String getString(int index) {
		return get(index);
	}
}
