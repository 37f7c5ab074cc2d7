/*
 * Replaces System.out and System.err with PrintStreams over two MultiOutputStreams, each starting
 * with the original console stream. All console output in the process therefore also reaches any
 * stream added through appendOutput. log sends WARNING and higher to the error side as a ruled
 * block, and lower levels to the output side as single lines.
 */
package jp.co.pelvalix.swc.util.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <b>コンソール出力Logger</b><br>
 * <p>
 * {@link Logger}を継承したクラスです。<br>
 * 標準出力・標準エラー出力を差し替え、コンソールに加えて
 * 追加したOutputStreamにも出力を行います。<br>
 * WARNING以上のログは標準エラー出力側に出力します。
 * 但しLOG_LEVELによる出力制限を行いフィルタするのでご注意。<br>
 * </p>
 * 
 */
public class RedirectingMultiLogger extends Logger {
    private static String sLineSp = System.getProperty("line.separator");

    private MultiOutputStream mOut = new MultiOutputStream();
    private MultiOutputStream mErr;

    /**
     * コンストラクタ
     * 
     * @param level
     *            <code>Logger</code>によるLogLEVELのフィルタリング
     */
    public RedirectingMultiLogger(int level) {
        super(level);

        // The original System.out is added before the replacement is installed; adding it
        // afterwards would make the stream write into itself. Each new instance wraps whatever
        // System.out is at that moment, so a second instance chains onto the first.
        mOut.appendOutputStraem(System.out);
        System.setOut(new PrintStream(mOut));
        // 標準エラー出力も同様に差し替える
        mErr = new MultiOutputStream();
        mErr.appendOutputStraem(System.err);
        System.setErr(new PrintStream(mErr));
    }

    public void appendOutput(OutputStream out) {
        mOut.appendOutputStraem(out);
        // The added stream receives both normal and error output, interleaved in call order.
        mErr.appendOutputStraem(out);
    }

    protected synchronized void log(int level, LogMessage message) {
        try {
            // WARNING以上は書式を変えてエラー側に出力
            if (level >= Logger.LEVEL_WARNING) {
                mErr.write(getErrorFormatBytes(level, message));
                mErr.flush();
            } else {
                mOut.write(getLogFormattBytes(level, message));
                mOut.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces the timestamp in square brackets, the level tag in parentheses and then the text,
     * for example "(*) " for a notice. The bytes use the platform default charset.
     */
    private byte[] getLogFormattBytes(int level, LogMessage message) {
        StringBuffer buff = new StringBuffer();

        // 基本
        buff.append("[").append(TimeStamp()).append("]").append("(")
                .append(getLogLevelMeesage(level)).append(") ");

        // Logging Message
        buff.append(message.formatMessage()).append(sLineSp);

        return new String(buff.toString()).getBytes();
    }

    /**
     * Wraps the entry between two dashed rule lines. The tag's own spaces produce "[ WARNING ]".
     */
    private byte[] getErrorFormatBytes(int level, LogMessage message) {
        StringBuffer buff = new StringBuffer();
        buff
                .append("--------------------------------------------------------------------------------------------------------------------------------------------"
                        + sLineSp);
        buff.append("[").append(TimeStamp()).append("]");
        buff.append(" [").append(getLogLevelMeesage(level)).append("]");
        buff.append(" ").append(message.formatMessage()).append(sLineSp);
        buff
                .append("--------------------------------------------------------------------------------------------------------------------------------------------"
                        + sLineSp);
        return buff.toString().getBytes();
    }

    private String TimeStamp() {
        // disp timestamp
        SimpleDateFormat formatter = new SimpleDateFormat(
                "dd/MM/yy HH:mm:ss.SSS", Locale.getDefault());
        formatter.setTimeZone(formatter.getTimeZone());
        return formatter.format(new Date());
    }
}
