/*
 * Holds three fixed levels, administrator, user and guest, as the only instances, since the
 * constructor is private. getUserLevel maps a name to its shared instance, so levels can be
 * compared by identity.
 */
package jp.co.pelvalix.swc.net.http;

/**
 * UsreLevel管理
 */
public class UserLevel {
	private static String[] _mlevel = {"administrator","user","guest"};
	public static final UserLevel ADOMINISTRATOR  = new UserLevel(_mlevel[0]);
	public static final UserLevel USER            = new UserLevel(_mlevel[1]);
	public static final UserLevel GUEST           = new UserLevel(_mlevel[2]);

	// getUserLevelで検索する一覧
	private static final UserLevel[] userLevel  = new UserLevel[] {
		ADOMINISTRATOR, USER, GUEST
	};

	private String mUserLevel;

    /**
     * オブジェクト生成
     * @param level
     */
	private UserLevel(final String level) {
		mUserLevel = level;
	}
    /**
     * 値チェック
     * @param val
     * @return
     */
	public static synchronized UserLevel getUserLevel(final String val){
		// A null name, or one matching no level exactly and case-sensitively, falls back to GUEST
		// instead of failing.
		if(val == null){
			return GUEST;
		}
		for (int i = 0; i < userLevel.length; i++) {
			if (val.equals(userLevel[i].toString())) {
				return userLevel[i];
			}
		}
		return GUEST;
	}
    /**
     * 値比較
     * @param val
     * @return
     */
	public boolean isUserLevel(final String val){
		return mUserLevel.equals(val);
	}
    /**
     * 値取得
     */
    public String toString(){
        return mUserLevel;
    }
	
}
