package jp.co.pelvalix.swc.security.cam;

/**
 * Login identity with a password, user info and one authorization group.
 */
public class User  {
	/** ユーザ ID. */
	private String id_ = null;

	/** パスワード. */
	private String passWord_ = "";

	/** ユーザ情報(氏名,部署 等).  */
	private UserInfo userInfo_ = null;

	/** 認証グループ. */
	private Group group_ = null;

	/**
	 * ユーザIDを登録する．
	 *
	 * @param id ログインユーザーID
	 */
	public void setID(String id) {
		id_ = id;
	}

	/**
	 * ユーザIDを取得する．
	 *
	 * @return id_  ログインユーザーID
	 */
	public String getID() {
		return id_;
	}

	/**
	 * ユーザパスワードを登録する．
	 *
	 * @param passWord ユーザパスワード
	 */
	public void setPassWord(String passWord) {
		// Null is stored as an empty string, so getPassWord never returns null.
		if(passWord == null)
			passWord = "";
		passWord_ = passWord;
	}

	/**
	 * ユーザパスワードを取得する．
	 *
	 * @return passWord_ ユーザパスワード
	 */
	public String getPassWord() {
		return passWord_;
	}

	/**
	 * ユーザ情報(氏名,部署 等)を登録する．
	 *
	 * @param userInfo ユーザ情報(氏名,部署 等)
	 */
	public void setUserInfo(UserInfo userInfo) {
		userInfo_ = userInfo;
	}

	/**
	 * ユーザ情報(氏名,部署 等)を取得する．
	 *
	 * @return userInfo_ ユーザ情報(氏名,部署 等)
	 */
	public UserInfo getUserInfo() {
		return userInfo_;
	}

	/**
	 * 認証グループを登録する．
	 *
	 * @param group 認証グループ
	 */
	public void setGroup(Group group) {
		group_ = group;
	}

	/**
	 * 認証グループを取得する．
	 *
	 * @return group_ 認証グループ
	 */
	public Group getGroup() {
		return group_;
	}

	/**
	 * Userクラスの検索を行う.
	 *
	 * @param functionType  検索対象のタイプ
	 * @return 検索結果が存在すればtrue、なければfalse
	 * @throws アクセスに失敗する場合
	 */
	public boolean search(String functionType) throws Exception {
			// A group must be set, or this throws NullPointerException. A group with no control
			// list just gives false.
			return group_.search(functionType);
    }
}
