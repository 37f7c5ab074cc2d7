/*
 * Appends log lines to a text file, by default simplelog.txt in the user.dir directory, through a
 * BufferedWriter that is flushed after every entry. If the file cannot be prepared or opened, the
 * writer stays null and log silently does nothing. close also leaves the writer null, so logging
 * stops after it.
 */
package jp.co.pelvalix.swc.util.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.pelvalix.swc.util.FileUtil;

/**
 * <b>SimpleLogger</b><br>
 * <p>
 * {@link Logger} クラスを継承したクラスです。<br>
 * SWCのデフォルト実装となります。 出力先（既定）はuser.dir配下のsimplelog.txtとします。
 * インスタンスが生成されていない場合、フレームワークがこのクラスを利用します。
 * </p>
 * 
 */
public class SimpleLogger extends Logger {
    /* デフォルトのファイルネーム */
    private static final String DEFAULT_FILE_NAME = "simplelog.txt";

    /** ログファイルのバッファライター */
    private BufferedWriter mWriter = null;

    /** ログファイル */
    private File mLogFile = null;

    /**
     * コンストラクタ。
     */
    public SimpleLogger() {
        // The DEBUG threshold lets every level method through.
        this(LEVEL_DEBUG);
    }

    /**
     * {@link Logger}を生成します。<br>
     * ログの出力先は、user.dir配下のsimplelog.txtになります。
     * 
     * @param level
     *            ログレベル（Loggerのサブクラスの範囲）
     */
    public SimpleLogger(int level) {
        this(level, null);
    }

    /**
     * {@link Logger} を生成します。
     * 
     * @param level
     *            ログレベル（Loggerのサブクラスの範囲）
     * @param file
     *            出力先ログファイル
     */
    public SimpleLogger(int level, File file) {
        super(level);

        try {
            if (file != null) {
                mLogFile = file;
            } else {
                // If the user.dir property is unset, an empty parent string is used before the
                // default name is appended.
                String user = System.getProperty("user.dir");
                if (user == null) {
                    user = new String("");
                }
                mLogFile = new File(user, DEFAULT_FILE_NAME);
            }
            // ファイル準備
            FileUtil.createFile(mLogFile);
            // Opens in append mode, so entries from earlier runs are kept. An IOException here or
            // from FileUtil.createFile leaves mWriter null.
            mWriter = new BufferedWriter(new FileWriter(mLogFile
                    .getAbsolutePath(), true));
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * ログを出力するファイルを取得します。
     * 
     * @return ログファイル
     */
    protected File getLogFile() {
        return mLogFile;
    }

    // Loggerを継承したイベント
    @Override
    protected synchronized void log(int level, LogMessage message) {
        if (mWriter != null) {
            try {
                // Each entry is written, ended with the platform line separator and flushed at
                // once, so the file holds every finished entry even if close is never called.
                mWriter.write(getLogFormatString(level, message));
                mWriter.newLine();
                mWriter.flush();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * ログファイルのストリームをクローズします。
     * 
     */
    protected synchronized void close() {
        try {
            // A writer that was never opened is null here. The resulting NullPointerException is
            // caught, and finally clears the field in every case.
            mWriter.close();
        } catch (IOException e) {
            // FALL-THROUGH
        } catch (NullPointerException e) {
            // FALL-THROUGH
        } finally {
            mWriter = null;
        }
    }

    /* ログフォーマット取得 */
    private String getLogFormatString(int level, LogMessage message) {
        // Builds "[timestamp][tag] text" with a four-digit year, for example "[D] " for debug and
        // "[ ERROR ] " for error.
        StringBuilder sb = new StringBuilder();
        // 日付
        sb.append("[").append(TimeStamp()).append("]");
        // ログレベル
        sb.append("[").append(getLogLevelMeesage(level)).append("] ");
        // メッセージ
        sb.append(message.formatMessage());

        return sb.toString();
    }

    /* ログ出力タイミングのタイムスタンプ取得 */
    private String TimeStamp() {
        // disp timestamp
        SimpleDateFormat formatter = new SimpleDateFormat(
                "dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(formatter.getTimeZone());
        return formatter.format(new Date());
    }
}
