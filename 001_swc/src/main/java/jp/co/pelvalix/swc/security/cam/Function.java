package jp.co.pelvalix.swc.security.cam;

public class Function {

	private String type_ = null;

	/**
	 * タイプを登録する.
	 *
	 * @param type 登録するタイプ
	 */
	public void setType(String type) {
		type_ = type;
	}

	/**
	 * タイプを返す.
	 *
	 * @return type タイプ
	 */
	public String getType() {
		return type_;
	}

	/**
	 * タイプの検索をする.
	 *
	 * @param functionType 検索対象のタイプ
	 * @return 検索結果が存在すればtrue、なければfalse
	 * @throws Exception  例外処理
	 */
	public boolean search(String functionType) throws Exception {

		// The type must be set first, because a null type throws NullPointerException. A null
		// argument just gives false.
		return type_.equals(functionType);

	}

}
