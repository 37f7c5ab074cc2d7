/*
 * Counts every byte written through the stream and, once the count reaches mMaxSize, closes the
 * current file, renames it to a timestamped name, deletes surplus older files and opens a fresh
 * current file. The current file's path is "_" + body + suffix inside mFolder, and rotated files
 * are named body + timestamp + suffix. On construction getCurrentFile picks up an existing current
 * file, so a restart keeps appending to it and counts from its existing length. If a file cannot
 * be opened, output is switched to a do-nothing stream and the IOException is passed on.
 */
package jp.co.pelvalix.swc.util.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import jp.co.pelvalix.swc.util.FileUtil;

/**
 * <b>FileAutoChangedOutputStream</b><br>
 * 一定以上のファイルサイズになると自動的にファイルを切り替え、かつ最大ファイル数を超えた
 * ファイルは自動的に削除する OutputStream 実装です。
 * 
 */
public class FileAutoChangedOutputStream extends OutputStream implements
        FilenameFilter {

    /**
     * ファイルを切り替えるサイズ
     */
    protected long mMaxSize;

    /**
     * 現在書き込まれているファイル保存先
     */
    protected File mFolder;

    /**
     * ファイルのプレフィクス
     */
    protected String mFileBody;

    /**
     * ファイルのサフィックス
     */
    protected String mFileSuffix;

    /**
     * ログを吐き出す <code>OutputStream</code> 実装
     */
    protected OutputStream mFileOut;

    /**
     * 最大ファイル数
     */
    protected int mFileCount;

    /**
     * 現在のファイルに出力されたデータインデックス
     */
    protected long mWroteSize = 0;

    /* ヘッダーの文字列 */
    private String mHeader = null;
    
    /**
     * Timestamp pattern for rotated names: two-digit year, month and day, a hyphen, then hours,
     * minutes and seconds. Two rotations within one second therefore get the same name, and rename
     * adds a counter.
     */
    protected static String sDateFormat = "yyMMdd'-'HHmmss";
    protected static String sDefaultBody = FileAutoChangedOutputStream.class
            .getSimpleName();

    /**
     * カレントディレクトリにログファイルを出力するデフォルト設定
     * 
     * @throws IOException
     *             ログファイルの準備に失敗した場合
     */
    public FileAutoChangedOutputStream() throws IOException {
        // Defaults are the working directory, the class's simple name as body, no suffix, rotation
        // at 512 * 1024 = 524288 bytes, and count 10.
        this(new File("."), sDefaultBody, "", 512 * 1024, 10);
    }

    /**
     * The defaults of the no-argument constructor; writeHeader writes this text instead of the
     * default banner.
     */
    public FileAutoChangedOutputStream(final String pheader) throws IOException {
        this(new File("."), sDefaultBody, "", 512 * 1024, 10, pheader);
    }    
    
    /**
     * 
     * @param folder
     *            ログファイルを吐き出すフォルダ
     * @param body
     *            ファイルのプレフィクス
     * @param suffix
     *            ファイルのサフィックス
     * @param maxsize
     *            ファイルを切り替えるサイズ
     * @param count
     *            最大ファイル数
     * @throws IOException
     *             ログファイルの準備に失敗した場合
     */
    public FileAutoChangedOutputStream(final File folder, final String body,
            final String suffix, final long maxsize, final int count)
            throws IOException {
        this(folder, body, suffix, maxsize, count, null);
    }

    private FileAutoChangedOutputStream(final File folder, final String body,
            final String suffix, final long maxsize, final int count, final String pheader)
            throws IOException {
        mHeader = pheader;
        // A missing folder is created with mkdir and used. A path that exists but is not a
        // directory, such as a plain file, makes its parent the target folder.
        if (!folder.isDirectory()) {
            if (!folder.exists()) {
                folder.mkdir();
                mFolder = folder;
            } else
                mFolder = folder.getParentFile();
        } else
            mFolder = folder;
        // A null or empty body falls back to sDefaultBody.
        if (body == null || body.length() == 0) {
            mFileBody = sDefaultBody;
        } else {
            mFileBody = body;
        }
        // A null suffix becomes the empty string, and accept then matches it at the end of every
        // name.
        if (suffix == null) {
            mFileSuffix = "";
        } else {
            mFileSuffix = suffix;
        }
        mMaxSize = maxsize;
        // This is one more than count. With the default 10, removeOldestFile deletes only when 12
        // or more matching files exist, and it trims them to 11.
        mFileCount = count + 1; // 現在の出力分
        try {
            // getCurrentFile runs first and may rotate an oversized leftover file. The stream
            // opens in append mode, so a smaller existing file keeps its content, and mWroteSize
            // already holds that file's length.
            mFileOut = new FileOutputStream(getCurrentFile().getAbsolutePath(),
                    true);
            writeHeader();
        } catch (IOException e) {
            // ファイルの準備に失敗したら、何もしない OutputStream に置き換える
            mFileOut = new NullOutputStream();
            throw e;
        }
    }

    /**
     * 内部向け <code>OutputStream</code> <br>
     * ファイルの準備や iostream の準備などに失敗した場合、このストリームを準備します。
     * 
     *
     */
    private class NullOutputStream extends OutputStream {
        /**
         * Discards each byte. The inherited array write methods loop over this method, so they
         * discard too.
         */
        @Override
        public void write(int b) throws IOException {
            // Do nothing
        }
    }

    /**
     * 最新のファイルのパスを取得します。
     * 
     * @return
     */
    protected synchronized File getCurrentFile() {
        File current = getCurrentFilePath();
        // File.length() is 0 for a missing file, so a first run rotates here only if mMaxSize is 0
        // or less.
        if (current.length() >= mMaxSize) {
            return createNewFile();
        }
        // XXX:File.length()はファイルへのアクセスのため時間がかかる。
        mWroteSize = current.length();
        return current;
    }

    /**
     * ログを過去のものに切り替えるために、ファイルをリネーム
     * 
     * @param file
     */
    protected void rename(File file) {
        String ending = new SimpleDateFormat(sDateFormat, Locale.getDefault())
                .format(new Date());
        // Rotated names are body + yyMMdd-HHmmss + suffix, with "_" + n before the suffix when that
        // name already exists. The result of renameTo is not checked.
        File target = new File(mFolder, mFileBody + ending + mFileSuffix);
        for (int n = 1; target.exists(); n++) {
            target = new File(mFolder, mFileBody + ending + "_" + n + mFileSuffix);
        }
        file.renameTo(target);
    }

    /**
     * 新しく出力作業する空ファイルを作成し、そのパスを取得します。
     * 
     * @return
     */
    protected File createNewFile() {
        File current = getCurrentFilePath();
        // すでに出力しているファイルをリネーム
        mWroteSize = 0;
        // After the rename the current name no longer exists on disk. removeOldestFile therefore
        // counts the freshly rotated file among the old ones, and the returned path opens as a
        // new, empty file.
        rename(current);
        removeOldestFile();
        return current;
    }

    /**
     * 現在のファイルを生成して返します
     * 
     * @return
     */
    protected File getCurrentFilePath() {
        return new File(mFolder, "_" + mFileBody + mFileSuffix);
    }

    /**
     * 一番古いファイルを削除します。
     * 
     */
    private void removeOldestFile() {
        // Matches come from accept: any name that contains mFileBody and ends with mFileSuffix.
        // Unrelated files that share the body are therefore counted and can be deleted. listFiles
        // returns null if the folder cannot be listed.
        File[] files = mFolder.listFiles(this);
        if (files == null || files.length < mFileCount + 1) {
            return;
        }
        int del = files.length - mFileCount;
        if (del > 0) {
            // 一番古いファイルを削除
            Arrays.sort(files);
            int i = 0;
            for (int delindex = 0; delindex < files.length; delindex++) {
                FileUtil.delete(files[delindex]);
                if (++i >= del)
                    break;
            }
        }
    }

    protected void writeHeader() throws IOException {
        if (mHeader != null) {
            // A custom header goes through this.write and so counts toward mWroteSize. The default
            // banner below is written straight to mFileOut and is not counted.
            this.write(mHeader.getBytes());
            return;
        }    
        // 追記したときに区切りがわかるように余白を作る
        StringBuffer header = new StringBuffer();
        header.append(System.getProperty("line.separator"));
        header.append(System.getProperty("line.separator"));
        header.append("xxxxxxxxxxxxxxxx Starting File Autochanged Streaming @ ");
        header.append(new Date().toString());
        header.append(" xxxxxxxxxxxxxxxx");
        header.append(System.getProperty("line.separator"));
        header.append(System.getProperty("line.separator"));
        mFileOut.write(header.toString().getBytes());
    }

    /**
     * ファイル出力量を追加し、必要に応じてファイルを切り替えます。
     * 
     * @param size
     *            追加分ファイル
     * @throws IOException
     */
    protected synchronized void addWriteCount(final long size)
            throws IOException {

        // Rotation is checked only after the bytes are written, so a file can exceed mMaxSize by
        // up to one write. With 524000 bytes counted and maxsize 524288, a 1000-byte write is
        // stored whole, the count becomes 525000, and only then does the file switch.
        mWroteSize += size;
        if (mWroteSize >= mMaxSize) {
            try {
                mFileOut.close();
                // The new FileOutputStream is not in append mode; the rename vacated the path, so
                // the file starts empty. After a failure, later writes are dropped but still
                // counted, and each time the count reaches the limit the open is tried again.
                mFileOut = new FileOutputStream(createNewFile());
            } catch (IOException e) {
                // ファイルの準備に失敗したら、何もしない OutputStream に置き換える
                mFileOut = new NullOutputStream();
                throw e;
            }
        }
    }

    /**
     * 1バイトを書き込み、出力量を加算します。
     */
    public void write(int b) throws IOException {
        mFileOut.write(b);
        addWriteCount(1);
    }

    /**
     * close します
     */
    public void close() throws IOException {
        // Closes only the current file stream; no rotation or cleanup happens here.
        mFileOut.close();
    }

    /**
     * このクラスの flush を提供します。
     */
    public void flush() throws IOException {
        mFileOut.flush();
    }

    /**
     * 配列の指定範囲を書き込み、出力量を加算します。
     */
    public void write(byte[] b, int off, int len) throws IOException {
        mFileOut.write(b, off, len);
        addWriteCount(len);
    }

    /**
     * 配列を書き込み、出力量を加算します。
     */
    public void write(byte[] b) throws IOException {
        mFileOut.write(b);
        addWriteCount(b.length);
    }

    /**
     * {@inheritDoc FilenameFilter#accept(File, String)}
     */
    public boolean accept(File dir, String name) {
        // Called by removeOldestFile through listFiles. With an empty suffix endsWith is always
        // true, so any name containing the body matches.
        return name.indexOf(mFileBody) != -1 && name.endsWith(mFileSuffix);
    }

}
