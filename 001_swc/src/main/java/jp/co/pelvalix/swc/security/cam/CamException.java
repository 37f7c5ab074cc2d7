package jp.co.pelvalix.swc.security.cam;

/**
 * Common Account Manager の共通例外クラス
 */
public class CamException extends Exception {

    /** ユーザＩＤ未設定系エラー */
    public static final int USER_ID_NOT_EXIST_ERROR = 1;

    /** ユーザパスワード未設定系エラー */
    public static final int USER_PASSWORD_NOT_EXIST_ERROR = 2;

    /** ユーザ存在系エラー */
    public static final int USER_EXIST_ERROR = 3;

    /** ユーザ未存在系エラー */
    public static final int USER_NOT_EXIST_ERROR = 4;

    /** グループID未設定系エラー */
    public static final int USER_GROUP_NOT_EXIST_ERROR = 5;

    /** グループ存在系エラー */
    public static final int GROUP_EXIST_ERROR = 6;

    /** グループ未存在系エラー */
    public static final int GROUP_NOT_EXIST_ERROR = 7;

    /** グループユーザ存在系エラー */
    public static final int GROUP_USER_EXIST_ERROR = 8;

    /** データロードエラー(File -> Object) */
    public static final int LOAD_ERROR = 9;

    /** XMLアップデートエラー */
    public static final int UPDATE_XML_ERROR = 10;

    /** メンバ変数 エラーコード */
    private int errCode_ = 0;

    /**
     * コンストラクタ CamException <br>
     * @param str 例外メッセージ
     */
    public CamException(String str) {
        super(str);
    }

    /**
     * コンストラクタ CamException <br>
     * @param code エラーコード
     */
    public CamException(int code) {
        errCode_ = code;
    }

    /**
     * コンストラクタ CamException <br>
     * @param str 例外メッセージ
     * @param code エラーコード
     */
    public CamException(String str, int code) {
        this(str);
        errCode_ = code;
    }

    /**
     * コンストラクタ CamException <br>
     * @param str 例外メッセージ
     * @param e 例外クラス
     */
    public CamException(String str, Throwable e) {
        super(str, e);
    }

    /**
     * コンストラクタ CamException <br>
     * @param e 例外クラス
     */
    public CamException(Throwable e) {
        super(e);
    }

    /**
     * エラーコードの取得 <br>
     * @return errCode_ エラーコード
     */
    public int getErrCode() {
        return errCode_;
    }
}
