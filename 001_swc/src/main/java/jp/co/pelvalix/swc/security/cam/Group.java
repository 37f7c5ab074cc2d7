package jp.co.pelvalix.swc.security.cam;

import java.util.List;

/**
 * Binds a group ID to the controls it may use. A group without a control list grants nothing.
 */
public class Group {
	/** 認証グループ ID. */
	private String groupID_ = null;

	/** Controlリスト. */
	private ControlList controlList_ = null;

	/** 変更フラグ. */
	private boolean modified_ = false;

	/** 説明用. */
	private String description_ = null;

	/**
	 * グループIDを登録する．
	 *
	 * @param id グループID
	 */
	public void setGroupID(String id) {
		groupID_ = id;
	}

	/**
	 * グループIDを取得する．
	 *
	 * @return groupID_   グループID
	 */
	public String getGroupID() {
		return groupID_;
	}

	/**
	 * コントロールリストを登録する．
	 *
	 * @param controlList コントロールリスト
	 */
	public void setControlList(ControlList controlList) {
		controlList_ = controlList;
	}

	/**
	 * コントロールリストを取得する．
	 *
	 * @return controlList_ コントロールリスト
	 */
	public ControlList getControlList() {
		return controlList_;
	}

	/**
	 * 変更有無のフラグを登録する．
	 *
	 * @param modified 変更有無のフラグ
	 */
	public void setModified(boolean modified) {
		// The modified flag is only stored here; nothing in this class sets it.
		modified_ = modified;
	}

	/**
	 * 変更有無のフラグを取得する．
	 *
	 * @return modified_ 変更有無のフラグ
	 */
	public boolean getModified() {
		return modified_;
	}

	/**
	 * 説明文を登録する．
	 *
	 * @param description 説明
	 */
	public void setDescription(String description) {
		description_ = description;
	}

	/**
	 * 説明文を取得する
	 *
	 * @return description_  説明文
	 */
	public String getDescription() {
		return description_;
	}

	/**
	 * Groupクラスの検索を行う.
	 *
	 * @param functionType 検索対象のファンクション名
	 * @return 検索結果が存在すればtrue、なければfalse
	 * @throws Exception 例外処理
	 */
	public boolean search(String functionType) throws Exception {
		// A missing control list counts as no match rather than as an error.
		if (controlList_ == null) {
			return false;
		} else {
			return controlList_.search(functionType);
		}
	}

	/**
	 * Groupクラスの検索を行う.
	 *
	 * @param controlName 検索対象のコントロール名
	 * @param functionName 検索対象のファンクション名
	 * @return 検索結果が存在すればファンクションタイプ、なければnull
	 * @throws Exception 例外処理
	 */
	public String search(String controlName, List functionName) throws Exception {
		// The name lookup follows the same rule: no control list means null, nothing found.
		if (controlList_ == null) {
			return null;
		} else {
			return controlList_.search(controlName, functionName);
		}
	}


}
