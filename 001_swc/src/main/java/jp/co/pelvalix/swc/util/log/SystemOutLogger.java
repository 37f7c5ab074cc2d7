/*
 * Prints each passing message as its level tag, a space and the text. The line goes to standard
 * error when the level is at or above ERROR_LEVEL, and to standard output otherwise.
 */
package jp.co.pelvalix.swc.util.log;

/**
 * <b>SystemOutLogger</b><br>
 * <p>
 * {@link Logger}を継承したクラスです。<br>
 * 標準出力（ERROR_LEVEL以上は標準エラー出力）に {@link Logger} のログを出力します。
 * </p>
 * 
 * 
 */
public class SystemOutLogger extends Logger {
    /**
     * The field is static, so setErrorLevel changes the split for every instance. By default
     * WARNING and above go to standard error.
     */
    private static int ERROR_LEVEL = LEVEL_WARNING;

    public static void setErrorLevel(final int errorLevel) {
        ERROR_LEVEL = errorLevel;
    }

    public SystemOutLogger(final int level) {
        super(level);
    }

    protected void log(final int level, final LogMessage message) {
        if (level >= ERROR_LEVEL) {
            System.err.println(getLogLevelMeesage(level) + " "
                    + message.formatMessage());
            System.err.flush();
        } else {
            System.out.println(getLogLevelMeesage(level) + " "
                    + message.formatMessage());
            System.out.flush();
        }
    }
}
