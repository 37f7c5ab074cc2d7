/*
 * Reads a client properties file once into shared static state and turns its entries into typed
 * settings: a socket timeout, two sleep intervals and a numeric log level. Call initialize first.
 * Until it has loaded a file, every getter catches the NullPointerException from the null
 * Properties and returns its default. The keys and most defaults come from DavConst.
 */
package jp.co.pelvalix.swc.net.rac.dav.config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * RC 設定内容を管理します。
 *
 */
public class DavConfig {

    /**
     * Null until initialize finds an existing file. After that, load returns this same object, so
     * later initialize calls never reread the file.
     */
    private static Properties sClRes = null;

    /**
     * Socket timeout fallback in milliseconds (two minutes).
     */
    private static final int DEF_SOTIMEOUT = 120000;

    private static final long DEF_UPDATE_SLEEPTIME = 15000;

    /**
     * DavConfigの初期化を行います。
     * @param clientConfig 設定ファイル
     */
    public static void initialize(File clientConfig) {

        // A null or missing file leaves any previously loaded properties in place.
        if (clientConfig != null && clientConfig.exists()) {
            sClRes = load(clientConfig);
        }

    }

    /**
     * クライアント設定ファイルから読み込んだプロパティを返します。
     * @return プロパティ
     */
    public static Properties getClientResource() {
        return sClRes;
    }

    /**
     * クライアント設定ファイルからソケットタイムアウト値を取得します。
     * @return ソケットタイムアウト値(msec)
     */
    public static int getSoTimeOut() {

        int timeout = 0;
        String temp = null;

        try {
            // A missing key gives null, and parseInt(null) throws NumberFormatException. Both that
            // and a null resource end with timeout still 0.
            timeout = Integer.parseInt((String) DavConfig
                    .getClientResource().get(DavConst.KEY_SOTIMEOUT));
        } catch (NumberFormatException nfe) {
            // NumberFormatException case
        } catch (Exception e) {
            // Exception case
        }

        // An explicit "0" also takes the default. A negative number is returned unchanged.
        if (timeout == 0) {
            return DEF_SOTIMEOUT;
        }

        return timeout;
    }

    /**
     * クライアント設定ファイルからHFL処理の監視のスリープ時間を取得します。
     * @return  HFL処理の監視のスリープ時間(msec)
     */
    public static long getUpdateSleepTime() {

        long sleepTime = 0;
        String temp = null;

        try {
            sleepTime = Long.parseLong((String) DavConfig.getClientResource().
                    get(DavConst.KEY_UPDATE_SLEEPTIME));
        } catch (NumberFormatException nfe) {
        } catch (Exception e) {
        }

        // Zero, unparsable or absent values all fall back to 15000 ms.
        if(sleepTime == 0) {
            return DEF_UPDATE_SLEEPTIME;
        }

        return sleepTime;
    }

    /**
     * クライアント設定ファイルからディスク使用容量情報を記録するスレッドの
     * スプール時間を取得します。
     * @return  スプール時間(msec)
     */
    public static long getDiskUsageUpdateInterval() {

        long sleepTime = 0;
        String temp = null;

        try {
            sleepTime = Long.parseLong((String) DavConfig.getClientResource().
                    get(DavConst.KEY_DISKUSAGE_UPDATE_INTERVAL));
        } catch (NumberFormatException nfe) {
        } catch (Exception e) {
        }

        // This fallback comes from DavConst rather than a field of this class.
        if(sleepTime == 0) {
            return DavConst.DEF_DISKUSAGE_UPDATE_INTERVAL;
        }

        return sleepTime;
    }

    /**
     * クライアント設定ファイルからロギングのモードを取得します。
     * @return デバッグモード
     *      デバッグモード(1バイト)<br>
     *      　 d：DEBUG<br>
     *      　 v：VERBOSE<br>
     *      　 n：NOTICE<br>
     *      　 w：WARNING<br>
     *      　 e：ERROR<br>
     *      　 f：FATAL<br>
     */
    public static int getDebugMode() {

        String defaultMode = "d";
        int defaultLevel = 0;

        int changeModeToint;

        try {
            // A missing key gives temp == null. changeModeToint then throws on equalsIgnoreCase,
            // and the catch turns that into level 0.
            String temp = (String) DavConfig.getClientResource().get(
                    DavConst.KEY_DEBUG_MODE);
            changeModeToint = changeModeToint(temp);
        } catch (Exception e) {
            changeModeToint = defaultLevel;
        }

        return changeModeToint;

    }

    /**
     * 引数の文字列をint型数値に変換します。<br>
     * d, v, n, w, e, f 以外の文字列は、0として扱われます。<br>
     *
     * @param mode デバッグモード(1バイト)<br>
     *    　 d：DEBUG<br>
     *    　 v：VERBOSE<br>
     *    　 n：NOTICE<br>
     *    　 w：WARNING<br>
     *    　 e：ERROR<br>
     *    　 f：FATAL<br>
     * そのほかの場合、DEBUGの0になる<br>
     * @return ログモード
     */
    private static int changeModeToint(String mode) {

        int initial = 0;

        // The match ignores case, so "W" maps to 30. Levels rise in steps of 10 from d (0) to f
        // (50).
        if (mode.equalsIgnoreCase(DavConst.DEBUG_MODE_DEBUG)) {
            return 0;
        } else if (mode.equalsIgnoreCase(DavConst.DEBUG_MODE_VERBOSE)) {
            return 10;
        } else if (mode.equalsIgnoreCase(DavConst.DEBUG_MODE_NOTICE)) {
            return 20;
        } else if (mode.equalsIgnoreCase(DavConst.DEBUG_MODE_WARNING)) {
            return 30;
        } else if (mode.equalsIgnoreCase(DavConst.DEBUG_MODE_ERROR)) {
            return 40;
        } else if (mode.equalsIgnoreCase(DavConst.DEBUG_MODE_FATAL)) {
            return 50;
        }
        // Any other string, such as "x" or "", counts as DEBUG.
        return initial;
    }

    /**
     * クライアント設定ファイルから外部サイトとの接続時の待ち受け時間、
     * 大量のファイル取得の際の待ち受け時間を読み込みプロパティとして返します。
     */
    private static Properties load(File clientConfig) {

        // Returns the cached properties so that a second load never replaces them.
        if (sClRes != null) {
            return sClRes;
        }

        Properties clRes = null;
        FileInputStream in = null;

        try {
            // This is created before the file is opened. If opening or parsing fails, an empty or
            // partly filled set is returned, and the getters then use their defaults.
            clRes = new Properties();
            in = new FileInputStream(clientConfig);
            clRes.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when load throws. Close errors are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        return clRes;
    }
}
