/*
 * Abstract base for loggers. Each public level method compares the configured threshold with its
 * own fixed level and, only when the threshold is at or below that level, hands the message to the
 * abstract log method that subclasses implement. Subclasses use getLogLevelMeesage to turn the
 * level into the tag shown in their output.
 */
package jp.co.pelvalix.swc.util.log;

/**
 * <b>Logger</b><br>
 * <p>
 * ログクラス<br>
 * </p>
 * 
 */
public abstract class Logger {
    /** ログメッセージのレベル：Information Level **/
    public static final int LEVEL_DEBUG = 0;

    /** ログメッセージのレベル：Information Level **/
    public static final int LEVEL_VERBOSE = 10;

    /** ログメッセージのレベル：Information Level **/
    public static final int LEVEL_NOTICE = 20;

    /** ログメッセージのレベル：Warning Level **/
    public static final int LEVEL_WARNING = 30;

    /** ログメッセージのレベル：Error Level **/
    public static final int LEVEL_ERROR = 40;

    /** ログメッセージのレベル：Fatal Level **/
    public static final int LEVEL_FATAL = 50;

    /** ログ出力のレベル(詳細) */
    private int mLevel = LEVEL_DEBUG;

    // --------------------------------------------------------------------------------------
    // コンストラクタ
    // --------------------------------------------------------------------------------------
    public Logger(int level) {
        // Any int is accepted. A message passes when its level is at or above this threshold, so
        // LEVEL_WARNING (30) lets warning, error and fatal through, and any value above 50
        // suppresses every method.
        mLevel = level;
    }

    /**
     * DEBUGログ出力
     * 
     * @param message
     *            ログメッセージ
     */
    public final void debug(LogMessage message) {
        // Passes only when the threshold is 0 or lower, because debug is the lowest defined level.
        if (mLevel <= LEVEL_DEBUG) {
            log(LEVEL_DEBUG, message);
        }
    }

    /**
     * VERBOSEログ出力
     * 
     * @param message
     *            ログメッセージ
     */
    public final void verbose(LogMessage message) {
        if (mLevel <= LEVEL_VERBOSE) {
            log(LEVEL_VERBOSE, message);
        }
    }

    /**
     * 本番環境向け基本ログ出力
     * 
     */
    public final void notice(LogMessage message) {
        // With the threshold at LEVEL_VERBOSE (10), notice at 20 passes, so verbose-level loggers
        // still emit notice output.
        if (mLevel <= Logger.LEVEL_NOTICE) {
            log(Logger.LEVEL_NOTICE, message);
        }
    }

    /**
     * WARNINGログ出力
     * 
     * @param message
     *            ログメッセージ
     */
    public final void warning(LogMessage message) {
        if (mLevel <= LEVEL_WARNING) {
            log(LEVEL_WARNING, message);
        }
    }

    /**
     * ERRORログ出力
     * 
     * @param message
     *            ログメッセージ
     */
    public final void error(LogMessage message) {
        if (mLevel <= LEVEL_ERROR) {
            log(LEVEL_ERROR, message);
        }
    }

    /**
     * FATALログ出力
     * 
     * @param message
     *            ログメッセージ
     */
    public final void fatal(LogMessage message) {
        // Fatal is the highest constant, so it is dropped only when the threshold is above 50.
        if (mLevel <= LEVEL_FATAL) {
            log(LEVEL_FATAL, message);
        }
    }

    /**
     * ログメッセージのレベルを文字列として取得します。<br>
     * LEVELを表す文字列とログメッセージの間に挿入されるものなので、
     * 前後に空白を追加するなどの加工は不要です。
     * 追加、削除、加工を求められる場合はオーバーライドしてください。
     * 
     * @param level
     *            ログ出力レベル（<code>Logger.LEVEL_DEBUG</code>などの定数値）
     * @return ログレベルに対するレベルメッセージ文字列
     */
    public String getLogLevelMeesage(int level) {
        // Maps each level constant to a tag. The three highest tags carry their own surrounding
        // spaces, and any value that matches no constant, such as 25, gets "-".
        String msg = null;
        switch (level) {
        case LEVEL_DEBUG:
            msg = new String("D");
            break;
        case LEVEL_VERBOSE:
            msg = new String("V");
            break;
        case LEVEL_NOTICE:
            msg = new String("*");
            break;
        case LEVEL_WARNING:
            msg = new String(" WARNING ");
            break;
        case LEVEL_ERROR:
            msg = new String(" ERROR ");
            break;
        case LEVEL_FATAL:
            msg = new String(" FATAL ");
            break;
        default:
            msg = new String("-");
        }//switch level

        return msg;
    }

    /**
     * サブクラスで提供するログ出力フォーマットに基づいてログ出力します。
     * 
     * @param level
     *            ログレベル
     * @param message
     *            ログメッセージ
     */
    abstract protected void log(int level, LogMessage message);

}
