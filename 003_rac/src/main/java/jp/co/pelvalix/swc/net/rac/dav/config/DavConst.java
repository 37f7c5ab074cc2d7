package jp.co.pelvalix.swc.net.rac.dav.config;

/**
 * RC定数を定義します。
 *
 */
public class DavConst {

    /** クライアント設定ファイル：ソケットタイムアウトキー */
    public static final String KEY_SOTIMEOUT = "SOCKET_TIMEOUT";

    /** クライアント設定ファイル：ソケットタイムアウトデフォルト値 */
    public static final int DEF_SOTIMEOUT = 120 * 1000;                // 2分

    /** クライアント設定ファイル：大量のファイルを取得する時の監視間隔キー */
    public static final String KEY_UPDATE_SLEEPTIME = "HFL_SLEEPTIME";

    /**
     * クライアント設定ファイル：ディスク使用容量情報更新間隔キー
     */
    public static final String KEY_DISKUSAGE_UPDATE_INTERVAL = "DISKUSAGE_UPDATE_INTERVAL";

    /** デバッグモード */
    public static final String KEY_DEBUG_MODE = "DEBUG_MODE";

    /** クライアント設定ファイル：大量のファイルを取得する時の監視間隔デフォルト値 */
    public static final long DEF_UPDATE_SLEEPTIME = 15 * 1000;         // 15秒

    /**
     * クライアント設定ファイル：ディスク使用容量情報更新間隔デフォルト値
     */
    public static final long DEF_DISKUSAGE_UPDATE_INTERVAL = 15 * 1000; // 15秒

    /** デバッグモード：DEBUG */
    public static final String DEBUG_MODE_DEBUG   = "d";

    /** デバッグモード：VERBOSE */
    public static final String DEBUG_MODE_VERBOSE = "v";

    /** デバッグモード：NOTICE */
    public static final String DEBUG_MODE_NOTICE  = "n";

    /** デバッグモード：WARNING */
    public static final String DEBUG_MODE_WARNING = "w";

    /** デバッグモード：ERROR */
    public static final String DEBUG_MODE_ERROR   = "e";

    /** デバッグモード：FATAL */
    public static final String DEBUG_MODE_FATAL   = "f";

}
