package jp.co.pelvalix.swc.util.log;

/**
 * <b>ログメッセージ</b><br>
 * <p>
 * ログの出力内容を保持します。
 * </p>
 * 
 * 
 */
public class LogMessage {
    /** If want to show begining of contents. */
    public static final String BEGIN = "-- begin --";

    /** If want to show end of contents. */
    public static final String END = "-- end --";

    /** Contents. */
    private String mMessage = null;

    /**
     * <p>
     * Constructor for make direct message.
     * <p>
     * 
     * @param logString
     *            contents
     */
    public LogMessage(String logString) {
        mMessage = logString;
    }

    /**
     * <p>
     * Constructor for make formatted contents with caller and thread name.
     * <p>
     * 
     * @param content
     * contents
     * @param methodname
     * method name which called log output.
     * @param classname
     * class name included method.
     */
    public LogMessage(final String content, final String methodname,
            final String classname) {
        // E.g. "done @Foo#run <main>". The thread name is taken when the message is built, not
        // when it is written.
        mMessage = content + " @" + classname + "#" + methodname + " <"
                + Thread.currentThread().getName() + ">";
    }  

    /**
     * <p>
     * Return log contents.
     * <p>
     * 
     * @return String ログの出力内容
     */
    public String formatMessage() {
        return mMessage;
    }

}
