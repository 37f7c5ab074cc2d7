package jp.co.pelvalix.swc.net.http;

/**
 * ユーザのクラス
 */
public class User {

	/**
	 * Defaults: empty ID and password, GUEST level, read and write allowed, not logged in.
	 */
	private String mUserID 		= "";
	private String mPassword  	= "";
	private UserLevel mUserLevel 	= UserLevel.GUEST;
	private boolean mWrite 		= true;
	private boolean mRead  		= true;
	private boolean mLogin      = false;
	/**
	 * オブジェクト生成
	 *
	 */
	protected User() {
	}

	/**
	 * オブジェクト生成
	 * @param userID
	 * @param password
	 */
	protected User(final String userID , final String password) {
		// Only ID and password are set. Level and permissions keep their defaults.
		mUserID  = userID;
		mPassword = password;
	}

	/**
	 * プロパティの定義
	 * @param s
	 */
	protected void setUserID(final String s) {
		// Setters are protected, so only this package or subclasses can change a user after
		// creation.
		mUserID = s;
	}
	/**
	 * プロパティの定義
	 * @param s
	 */
	protected void setPassword(final String s) {
		mPassword = s;
	}
	/**
	 * ユーザレベルの定義
	 * @param i
	 */
	protected void setUserLevel(final UserLevel i) {
		mUserLevel = i;
	}
    /**
     * 書き込み
     * @param b
     */
    protected void setWrite(final boolean b) {
        mWrite = b;
    }
    /**
     * 読み込み
     * @param b
     */
	protected void setRead(final boolean b){
	    mRead = b;
	}

	/**
	 * ユーザID取得
	 * @return
	 */
	public String getUserID(){
		return mUserID;
	}
	/**
	 * パスワード取得
	 * @return
	 */
	public String getPassword(){
		return mPassword;
	}

	/**
	 * ユーザレベル取得
	 * @return
	 */
	public UserLevel getUserLevel(){
		return mUserLevel;
	}

    /**
     * 書き込み
     * @return
     */
	public boolean getWrite(){
	    return mWrite;
	}
	/**
	 * 読み込み
	 * @return
	 */
	public boolean getRead(){
	    return mRead;
	}	
	/**
	 * ログイン
	 * @param b
	 */
	protected void setLogin(final boolean b){
		mLogin = b;
	}
	

	/**
	 * ログインしているか
	 * @return
	 */
	public boolean isLogined(){
		return mLogin;
	}
	
}
