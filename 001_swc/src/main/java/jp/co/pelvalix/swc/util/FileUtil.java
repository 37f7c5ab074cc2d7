/*
 * Static helpers that create, delete, copy, move and compare files and directory trees on the
 * local file system, and convert between path strings and file: URLs. Most methods report failure
 * by returning false, null or an empty result instead of throwing; the URL converters and
 * copyTransfer declare exceptions. Folder operations recurse: deleteFolder, duplicateFolder,
 * moveFolder and their variants walk the entries from listFiles and call the single-file helpers
 * for each one, carrying on past failed entries and folding the results into one boolean. Many
 * methods are static synchronized, so they share one lock on the FileUtil class and nested calls
 * re-enter it; the retrying deletes keep holding that lock while they sleep. The copy methods that
 * take a destination folder validate by throwing and catching IllegalArgumentException, return
 * early when source and target resolve to the same path, stream the bytes, close both sides and
 * only then copy the source's modification time.
 */
package jp.co.pelvalix.swc.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ファイル操作ユーティリティクラス
 */
public class FileUtil {
    /** １キロバイト **/
	private static final int KILOBYTES_UNIT = 1024;

    /** 削除処理リトライ間隔(ミリ秒)**/
    private static final long RETRY_INTERVAL = 20;
    /**
     * デフォルトのファイルコピー時に使用するバイトバッファサイズ
     */
    private static final int BYTE_LENGTH = KILOBYTES_UNIT * 4;


	/** 削除処理リトライタイムアウト時間(ミリ秒) **/
	private static final long TIME_OUT = 5000L;

	/** 削除処理リトライ回数 **/
	private static final int RETRY_COUNT = 500;


	/**
     * 入力ディレクトリ内のファイル一覧を、ファイル配列として作成して返す。
     *
     * @param inFolder フォルダ.
     * @return フォルダ内のファイル一覧.
     */
    public static File[] listFiles(File inFolder) {
        // A null folder yields an empty array, so callers can always loop over the result without
        // a null check.
        if (inFolder == null) {
            return new File[0];
        }
        // Plain files and missing paths also give an empty array, which lets deleteFolder call
        // this on any entry and simply find no children for a file.
        if (!(inFolder.isDirectory())) {
            return new File[0];
        }
        // File.listFiles returns null on an I/O error and makes no promise about entry order, so
        // callers must not rely on sorting.
        File[] filesObj = inFolder.listFiles();
        // Normalising null to an empty array keeps the non-null result contract even when the
        // directory cannot be read.
        if (filesObj == null) {
            filesObj = new File[0];
        }
        return filesObj;
    }

    /**
     * ファイルを新規作成する。
     * 対象ファイルが、0byteのファイルで作成される。
     *
     * @param inFilePath 作成するファイルのフルパス情報.
     * @return 処理の成否.
     */
    public static final boolean createFile(String inFilePath) {
        // A null path string gives false instead of a NullPointerException from the File
        // constructor.
        if (inFilePath == null) {
            return false;
        }
        // Delegates to the File overload, which also creates missing parent directories.
        return createFile(new File(inFilePath));
    }


    /**
     * ファイルを新規作成する。
     * 親ディレクトリの生成も同時に行う。
     * 対象ファイルが、0byteのファイルで作成される。
     *
     * @param inFile 作成するファイル.
     * @return 処理の成否.
     */
    public static final synchronized boolean createFile(File inFile) {

        // Null input is reported as failure rather than thrown.
        if (inFile == null) {
            return false;
        }
        // An existing regular file counts as success and is left untouched, so its contents are
        // not truncated here.
        if (inFile.isFile()) {
            return true;
        }
        // A directory already occupying the path can never become a file, so this is a failure.
        if (inFile.isDirectory()) {
            return false;
        }
        boolean isSuccess = false;
        // getParentFile is null for a bare name such as "a.txt", which is then created relative to
        // the working directory with no parent step.
        if ((inFile.getParentFile() != null)
            && (!inFile.getParentFile().isDirectory())) {
            // mkdirs creates every missing ancestor; if it cannot, the file cannot be created
            // either, so the method stops with false.
            isSuccess = inFile.getParentFile().mkdirs();
            if (!isSuccess) {
                return false;
            }
        }
        // Passing true makes a file that appeared between the checks above and this call still
        // count as success.
        return createNewFile(inFile, true);
    }


    /**
     * createNewFile.
     *
     * @param inFilePath 作成するファイル.
     * @param inFlag TRUE:同一名称のファイルが存在した場合、処理成功とする.
     * @return 処理の成否.
     */
    public static final boolean createNewFile(File inFilePath, boolean inFlag) {
        // Null input is reported as failure rather than thrown.
        if (inFilePath == null) {
            return false;
        }
        // Only when inFlag is true does an existing file count as success; with false the call
        // falls through and File.createNewFile returns false for the existing file.
        if (inFilePath.isFile() && inFlag) {
            return true;
        }
        // A directory at the path is always a failure regardless of inFlag.
        if (inFilePath.isDirectory()) {
            return false;
        }
        boolean isSuccess = false;
        // File.createNewFile creates the file only if it does not exist, atomically; an
        // IOException, for example from a missing parent directory, and any other exception become
        // false.
        try {
            isSuccess = inFilePath.createNewFile();
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 対象ディレクトリ中にファイルが存在しない場合に新規ファイルを作成する。
     *
     * @param inFile 生成ファイル.
     * @return 処理成否.
     */
    public static final boolean createNewFile(File inFile) {
        // Passes false, so success means this call actually created the file; an existing file
        // yields false.
        return FileUtil.createNewFile(inFile, false);
    }


    /**
     * ファイルを新規作成する。
     *
     * @param inFilePath 新規作成するファイルの絶対パス.
     * @param inStream 生成後のファイルに書き込む情報.
     * @return 処理成否.
     */
    public static boolean createFile(File inFilePath, InputStream inStream) {
        // Without a stream there is nothing to write, so no file is created.
        if (inStream == null) {
            return false;
        }
        // Creates the file and any missing parent directories first; an existing file is accepted
        // here and then truncated when the output stream opens below.
        if (!(FileUtil.createFile(inFilePath))) {
            return false;
        }
        boolean isSuccess = false;
        FileOutputStream outFileStream = null;
        try {
            // FileOutputStream without the append flag truncates, so earlier contents are fully
            // replaced by the stream's bytes.
            outFileStream = new FileOutputStream(inFilePath);
            byte[] byteArray = new byte[BYTE_LENGTH];
            int readByte = 0;
            int readAllByte = 0;
            // Copies in BYTE_LENGTH chunks (4 * 1024 = 4096 bytes) until read returns -1; a
            // 10000-byte stream is written as 4096 + 4096 + 1808 bytes.
            while ((readByte = inStream.read(byteArray)) != -1) {
                // readAllByte stays 0, so each chunk is written from the start of the buffer and
                // only the readByte bytes actually read are used.
                outFileStream.write(byteArray, readAllByte, readByte);
                outFileStream.flush();
            }
            // The input stream is closed here on success, so the caller must not use it
            // afterwards.
            inStream.close();
            inStream = null;
            outFileStream.close();
            outFileStream = null;
            // Success is set only after both streams closed, so a failure during close also ends
            // in the failure branch.
            isSuccess = true;
        } catch (IOException ex) {
            // Closing the output before the delete below matters because an open handle can stop
            // the file from being removed on some platforms.
            try {
                if (outFileStream != null) {
                    outFileStream.close();
                }
            } catch (IOException e) {
            } finally {
                outFileStream = null;
                System.gc();
            }
            // Removes the partial output; deleteFile also removes the parent directory when that
            // leaves it empty, such as one just made by createFile.
            if ((inFilePath != null) && (inFilePath.exists())) {
                FileUtil.deleteFile(inFilePath);
            }
        }
        return isSuccess;
    }


    /**
     * ファイル削除メソッド.
     *
     * @param inFilePath 削除対象ファイルの情報.
     * @return 削除結果判定値.
     */
    public static final boolean deleteFile(String inFilePath) {
        // Null path string yields false instead of a NullPointerException from the File
        // constructor.
        if (inFilePath == null) {
            return false;
        }
        // Delegates to the File overload, which also tries to remove the parent directory.
        return FileUtil.deleteFile(new File(inFilePath));
    }


    /**
     * ファイル削除メソッド.
     *
     * @param inFile 削除対象ファイルの情報.
     * @return 削除結果判定値.
     */
    public static final synchronized boolean deleteFile(File inFile) {
        // Null input is reported as failure rather than thrown.
        if (inFile == null) {
            return false;
        }
        // The result reflects only the target itself; the outcome of the parent removal below is
        // ignored.
        boolean isSuccess = false;

        // ファイル削除
        isSuccess = delete(inFile);

        // 親ディレクトリの削除
        if (isSuccess && inFile.getParentFile() != null) {
            // File.delete cannot remove a non-empty directory, so the parent disappears only when
            // this deletion left it empty; for /tmp/job/a.txt, /tmp/job is removed only if a.txt
            // was its last entry.
            delete(inFile.getParentFile());
        }

        // A target that did not exist also gives true here, and still triggers the parent attempt.
        return isSuccess;
    }


    /**
     * ファイルを削除する。
     *
     * @param inFile 削除対象ファイル.
     * @return 削除結果判定値.
     */
    public static final synchronized boolean delete(File inFile) {

        // Null input is reported as failure rather than thrown.
        if (inFile == null) {
            return false;
        }
        // A path that is already gone counts as deleted, which makes repeated deletes and
        // recursive deletes idempotent.
        if (!inFile.exists()) {
            return true;
        }
        boolean isSuccess = false;
        try {
            // The boolean returned by File.delete is not used; success is judged by whether the
            // path still exists afterwards, so a path removed by someone else in between also
            // counts as success.
            inFile.delete();
            isSuccess = !(inFile.exists());
        } catch (Exception e) {
            // SecurityException and any other runtime failure become false.
            isSuccess = false;
        }
        return isSuccess;

    }


    /**
     * 対象ディレクトリ以下を全て削除する。
     * ディレクトリのみが存在するパス指定でも、ディレクトリを削除する。
     *
     * @param inFilePath 削除パス.
     * @return 処理結果.
     */
    public static final boolean deleteFolder(String inFilePath) {
        if (inFilePath == null) {
            return false;
        }
        return FileUtil.deleteFolder(new File(inFilePath));
    }


    /**
     * 対象ディレクトリ以下を全て削除する。
     * ディレクトリのみが存在するパス指定でも、ディレクトリを削除する。
     *
     * @param inFile フォルダ.
     * @return 削除結果判定値.
     */
    public static final synchronized boolean deleteFolder(File inFile) {
        // Null input is reported as failure rather than thrown.
        if (inFile == null) {
            return false;
        }
        // A missing path counts as deleted, so retry loops stop once another process has removed
        // it.
        if (!inFile.exists()) {
            return true;
        }

        // 配下の削除結果は対象自身の削除結果に反映される
        File[] files = FileUtil.listFiles(inFile);
        // Depth-first: each child is emptied before the parent is attempted, since a directory can
        // only be deleted once it is empty.
        for (int i = 0; i < files.length; i++) {
            // Child results are ignored; any child left behind keeps this directory non-empty, so
            // the final delete and therefore the return value become false.
            FileUtil.deleteFolder(files[i]);
        }
        // For a plain file listFiles gave no children, so this just deletes the file; the method
        // works on files and directories alike.
        return FileUtil.delete(inFile);
    }


    /**
     * 一定時間毎にリトライを行い、対象ディレクトリ以下を全て削除する。
     * ディレクトリのみが存在するパス指定でも、ディレクトリを削除する。
     *
     * @param inFile フォルダ.
     * @return 削除結果判定値.
     */
    public static final synchronized boolean deleteFolderTimeOutRetry(File inFile) {
        // Null input is reported as failure rather than thrown.
        if (inFile == null) {
            return false;
        }
        if (!inFile.exists()) {
            return true;
        }

        // Holds the result of the latest attempt, which is what the method returns when the
        // deadline passes.
        boolean isSuccess = false;

        // リトライ回数
        long tempCount = 0L;

        // リトライタイムアウト時間を取得
        long retryTime = new Date().getTime() + TIME_OUT;

        // Attempts deleteFolder repeatedly until it succeeds or the deadline of TIME_OUT (5000 ms)
        // after start is reached.
        while (true) {
            isSuccess = false;
            // 対象のフォルダ削除処理を実行
            isSuccess = FileUtil.deleteFolder(inFile);

            if (isSuccess) {
                // フォルダ削除成功時
                break;
            } else {
                // The deadline is checked before sleeping so that no sleep is spent when time is
                // already up.
                if (retryTime > new Date().getTime()) {
                    // フォルダ削除失敗時
                    try {
                        // Waits RETRY_INTERVAL (20 ms) before retrying; with 20 ms between tries
                        // the 5000 ms window allows no more than about 250 attempts, fewer when
                        // deletion itself is slow.
                        Thread.sleep(RETRY_INTERVAL);
                    } catch (InterruptedException e) {
                    }

                    // Rechecked after the sleep because the sleep may have carried the clock past
                    // the deadline.
                    if (retryTime > new Date().getTime()) {
                        tempCount = tempCount + 1;
                    } else {
                        // 削除処理のリトライタイムアウト
                        break;
                    }
                } else {
                    // 削除処理のリトライタイムアウト
                    break;
                }
            }

            // Final guard that ends the loop once the deadline has passed, even on the paths that
            // did not break above.
            if (retryTime <= new Date().getTime()) {
                break;
            }
        }
        // True only if the last attempt removed the whole tree; a partly deleted tree still
        // returns false.
        return isSuccess;


    }

    /**
     * 一定回数までリトライを行い、対象ディレクトリ以下を全て削除する。
     * ディレクトリのみが存在するパス指定でも、ディレクトリを削除する。
     *
     * @param inFile フォルダ.
     * @return 削除結果判定値.
     */
    public static final synchronized boolean deleteFolderCountRetry(File inFile) {
        // Null input is reported as failure rather than thrown.
        if (inFile == null) {
            return false;
        }
        if (!inFile.exists()) {
            return true;
        }

        // Holds the result of the latest attempt, returned when the retry limit is reached.
        boolean isSuccess = false;

        // リトライ回数
        int tempCount = 0;

        while (true) {
            isSuccess = false;
            // 対象のフォルダ削除処理を実行
            isSuccess = FileUtil.deleteFolder(inFile);

            if (isSuccess) {
                // フォルダ削除成功時
                break;
            } else {
                // Trace: the first attempt runs with tempCount 0; each failure sleeps and
                // increments, and after the failure at tempCount 499 the counter becomes 500 and
                // the loop ends, so there are at most 500 attempts and 500 sleeps.
                if (tempCount < RETRY_COUNT) {
                    // フォルダ削除失敗時
                    try {
                        // Each retry waits RETRY_INTERVAL (20 ms), so a path that never becomes
                        // deletable blocks for at least 500 * 20 ms = 10 seconds while holding the
                        // class lock.
                        Thread.sleep(RETRY_INTERVAL);
                    } catch (InterruptedException e) {
                    }

                    // Rechecked after the sleep, mirroring the time-based variant.
                    if (tempCount < RETRY_COUNT) {
                        tempCount = tempCount + 1;
                    } else {
                        // 削除処理のリトライ回数超過
                        break;
                    }
                } else {
                    // 削除処理のリトライ回数超過
                    break;
                }
            }

            // Stops as soon as the counter reaches RETRY_COUNT (500).
            if (tempCount >= RETRY_COUNT) {
                break;
            }
        }
        // True only if some attempt removed the whole tree.
        return isSuccess;


    }


    /**
     * 空フォルダー判定処理.<br>
     *
     * @param inFolder 対象フォルダー情報.
     * @return 判定結果.
     */
    public static boolean isEmptyFolder(File inFolder) {
        // Starts as true so that a null path, a non-directory and a directory with no entries all
        // count as empty.
        boolean isEmpty = true;
        // Non-directories, including regular files and missing paths, are reported as empty
        // folders.
        if ((inFolder == null) || (!inFolder.isDirectory())) {
            return isEmpty;
        }
        // listFiles gives an empty array on read errors, so an unreadable directory is treated as
        // empty.
        File[] fileList = FileUtil.listFiles(inFolder);
        // A folder holding only empty subfolders is empty: a/b with b empty gives true, while
        // a/b/x.txt gives false.
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                // Recursion into the subfolder decides; any file found anywhere below makes it
                // non-empty.
                isEmpty = isEmptyFolder(fileList[i]);
            } else {
                isEmpty = false;
            }
            // Stops at the first non-empty entry, so the walk does not continue over the rest of
            // the tree.
            if (!isEmpty) {
                break;
            }
        }
        return isEmpty;
    }


    /**
     * 対象ディレクトリを対象のディレクトリにコピーする。(ファイルを上書き更新する)
     *
     * @param inSourceFolder コピー対象フォルダ情報.
     * @param inDestRootFolder コピー先ルートディレクトリ.
     * @return 処理の成否.
     */
    public static final synchronized boolean copyFolder(File inSourceFolder, File inDestRootFolder) {
        // Null source is a failure; a null destination root makes File(File, String) resolve the
        // folder name against the working directory.
        if (inSourceFolder == null) {
            return false;
        }
        // The copy lands under the root with the source's own name: copyFolder(/data/in, /backup)
        // fills /backup/in, overwriting files already there.
        return duplicateFolder(inSourceFolder, new File(inDestRootFolder, inSourceFolder.getName()));
    }


    /**
     * 対象ディレクトリを対象のディレクトリにコピーする。
     *
     * @param inSourceFolder コピー対象フォルダ情報.
     * @param inCopyFolder コピー先フォルダー情報.
     * @return 処理の成否.
     */
    public static final boolean duplicateFolder(File inSourceFolder, File inCopyFolder) {
        // Argument problems are thrown and caught at once, turning each into a false return
        // without propagating.
        try {
            if (inSourceFolder == null) {
                throw new IllegalArgumentException("SourceFolder is null.");
            }
            if (inCopyFolder == null) {
                throw new IllegalArgumentException("CopyFolder is null.");
            }
            if (!(inSourceFolder.isDirectory())) {
                throw new IllegalArgumentException("SourceFolder is not folder.");
            }
            // Refuses a destination inside the source, such as copying /a into /a/b/a, since the
            // recursion would keep finding the new copies.
            if (FileUtil.isChildFolder(inSourceFolder, inCopyFolder)) {
                throw new IllegalArgumentException("Can't copy.");
            }
        } catch (IllegalArgumentException e) {
            return false;
        }

        // Starts true and is cleared by any failing child, while the loop still copies the
        // remaining entries.
        boolean isSuccess = true;
        // listFiles returns null on an I/O error, in which case nothing is copied and the result
        // stays true.
        File[] files = inSourceFolder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Creates the matching subfolder first so that even an empty source subfolder
                    // appears in the copy.
                    new File(inCopyFolder, files[i].getName()).mkdirs();
                    // Recursing with the new subfolder as target mirrors the tree level by level.
                    if (!FileUtil.duplicateFolder(files[i], new File(inCopyFolder, files[i].getName()))) {
                        isSuccess = false;
                    }
                } else {
                    // copyFile creates inCopyFolder through mkdirs when it is missing, so a
                    // destination folder only appears once there is something to put in it.
                    if (!FileUtil.copyFile(files[i], inCopyFolder)) {
                        isSuccess = false;
                    }
                }
            }
        }
        return isSuccess;
    }


    /**
     * 子のフォルダーか否かを判定する.<br>
     * 
     * @param inParent 検証対象の親
     * @param inChild 子
     * @return 判定結果
     */
    public static final boolean isChildFolder(File inParent, File inChild) {
        if (inParent == null) {
            return false;
        }
        if (inChild == null) {
            return false;
        }
        boolean isChild = false;
        File child = inChild.getParentFile();
        while (child != null) {
            if (inParent.getAbsolutePath().equals(child.getAbsolutePath())) {
                isChild = true;
            }
            child = child.getParentFile();
        }
        return isChild;
    }


    /**
     * 任意のフォルダーにファイルをコピーします。
     *
     * @param inSourceFile コピー対象ファイル情報
     * @param inDestFolder コピー先フォルダー情報
     * @param inBufferSize バッファのサイズ
     * @return 処理の成否.
     */
    public static final boolean copyFile(File inSourceFile, File inDestFolder, int inBufferSize) {
        // Each invalid argument throws IllegalArgumentException and the catch below turns it into
        // false, so no exception leaves the method.
        try {
            if (inSourceFile == null) {
                throw new IllegalArgumentException("inSourceFile is null.");
            }
            // File.getName never returns null for a constructed File, so in practice this check
            // does not fire.
            if (inSourceFile.getName() == null) {
                throw new IllegalArgumentException("inSourceFileName is null.");
            }
            if (!(inSourceFile.isFile())) {
                throw new IllegalArgumentException("inSourceFile is not file[FilePath:"
                                                   + inSourceFile + "].");
            }
            if (inDestFolder == null) {
                throw new IllegalArgumentException("inDestFolder is null.");
            }
            // A missing destination folder is created with all its parents; only a failed mkdirs
            // is treated as an invalid destination.
            if (!(inDestFolder.isDirectory())) {
                if (!inDestFolder.mkdirs()) {
                    throw new IllegalArgumentException("inDestFolder is not folder[FolderPath:"
                                                       + inDestFolder + "].");
                }
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        boolean isSuccess = false;
        // The copy keeps the source file name inside the destination folder.
        File outFile = new File(inDestFolder, inSourceFile.getName());
        // Copying a file onto itself would truncate it when the output stream opens, so an
        // identical absolute path is reported as success without any I/O.
        if (outFile.getAbsolutePath().equals(inSourceFile.getAbsolutePath())) {
            return true;
        }
        try {
            // The output stream truncates an existing destination, so an existing file is
            // overwritten.
            fileIn = new FileInputStream(inSourceFile);
            fileOut = new FileOutputStream(outFile);
            // inBufferSize decides the chunk size; the 2-argument overload uses BYTE_LENGTH
            // (4096).
            byte[] byteArray = new byte[inBufferSize];
            int readByte = 0;
            int readAllByte = 0;
            // Loops until read returns -1; readAllByte stays 0, so each write takes the first
            // readByte bytes of the buffer.
            while ((readByte = fileIn.read(byteArray)) != -1) {
                fileOut.write(byteArray, readAllByte, readByte);
                // Flushes after every chunk.
                fileOut.flush();
            }
            // Both streams are closed before the timestamp is set so that no later write can
            // change the destination's modification time.
            fileIn.close();
            fileIn = null;
            fileOut.close();
            fileOut = null;
            // Copies the source's modification time; the boolean result of setLastModified is
            // ignored, so a failure here does not affect the return value.
            outFile.setLastModified(inSourceFile.lastModified());

            isSuccess = true;
        } catch (IOException ex) {
            // Each stream is closed in its own try so that a failure closing the input does not
            // stop the output from being closed.
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
            } finally {
                fileIn = null;
                fileOut = null;
                System.gc();
            }
            // Deletes the partial destination; deleteFile also removes the destination folder when
            // the partial file was its only entry.
            if ((outFile != null) && (outFile.exists())) {
                FileUtil.deleteFile(outFile);
            }
        }
        return isSuccess;
    }


    /**
     * チャネルを使ってファイル転送する.<br>
     * 
     * @param inSourceFile 転送元
     * @param inDestFolder 転送先
     * @param inTransferAtOnce 一度の転送サイズ
     * @return 処理の成否
     */
    public static final boolean transferToWithBuffer(File inSourceFile, File inDestFolder, int inTransferAtOnce) {
        // Same argument checks as copyFile: each failure is turned into false by the catch below.
        try {
            if (inSourceFile == null) {
                throw new IllegalArgumentException("inSourceFile is null.");
            }
            if (inSourceFile.getName() == null) {
                throw new IllegalArgumentException("inSourceFileName is null.");
            }
            if (!(inSourceFile.isFile())) {
                throw new IllegalArgumentException("inSourceFile is not file[FilePath:"
                                                   + inSourceFile + "].");
            }
            if (inDestFolder == null) {
                throw new IllegalArgumentException("inDestFolder is null.");
            }
            if (!(inDestFolder.isDirectory())) {
                if (!inDestFolder.mkdirs()) {
                    throw new IllegalArgumentException("inDestFolder is not folder[FolderPath:"
                                                       + inDestFolder + "].");
                }
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        boolean isSuccess = false;
        // The target keeps the source's file name inside the destination folder.
        File outFile = new File(inDestFolder, inSourceFile.getName());
        // A same-path target is reported as success without opening streams, which would otherwise
        // truncate the source.
        if (outFile.getAbsolutePath().equals(inSourceFile.getAbsolutePath())) {
            return true;
        }

        try {
            fileIn = new FileInputStream(inSourceFile);
            fileOut = new FileOutputStream(outFile);
            // Channels obtained from the streams share their file handles.
            FileChannel inChannel = fileIn.getChannel();
            FileChannel outChannel = fileOut.getChannel();

            long position = 0;
            // The size is read once, so bytes appended to the source during the copy are not
            // transferred.
            long size = inChannel.size();
            // transferTo may move fewer bytes than requested, so the loop advances by the count
            // actually transferred until it reaches the size.
            while (position < size) {
                // Each call asks for at most inTransferAtOnce bytes: a 10 MB file with 4 MB per
                // call needs at least three calls (4 + 4 + 2 MB).
                position += inChannel.transferTo(position, inTransferAtOnce, outChannel);
            }

            // Closing the streams also closes the channels obtained from them; the explicit
            // channel closes that follow have no further effect.
            fileIn.close();
            fileOut.close();
            inChannel.close();
            outChannel.close();
            fileIn = null;
            fileOut = null;
            inChannel = null;
            outChannel = null;
            // Set after all handles are closed so that the copied timestamp is the final one; its
            // boolean result is ignored.
            outFile.setLastModified(inSourceFile.lastModified());
            isSuccess = true;
        } catch (IOException ex) {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
            } finally {
                fileIn = null;
                fileOut = null;
                System.gc();
            }
            if ((outFile != null) && (outFile.exists())) {
                FileUtil.deleteFile(outFile);
            }
        }
        return isSuccess;
    }



    /**
     * ダイレクトバッファを使って別フォルダーにファイルがコピーします.<br>
     * 
     * @param inSourceFile コピー対象ファイル
     * @param inDestFolder コピー先フォルダー
     * @return 処理の成否
     */
    public static final boolean copyFileWithDirectBytebuffer(File inSourceFile,
                                                             File inDestFolder) {
        // Uses a 4 * 1024 * 1024 = 4,194,304-byte (4 MiB) direct buffer.
        return FileUtil.copyFileWithDirectBytebuffer(inSourceFile, inDestFolder, 4 * KILOBYTES_UNIT * KILOBYTES_UNIT);
    }


    /**
     * ダイレクトバッファを使って別フォルダーにファイルがコピーします.<br>
     * 
     * @param inSourceFile コピー対象ファイル
     * @param inDestFolder コピー先フォルダー
     * @param inByteBufferSize バッファのサイズ
     * @return 処理の成否
     */
    public static final boolean copyFileWithDirectBytebuffer(File inSourceFile,
                                                             File inDestFolder,
                                                             int inByteBufferSize) {
        // Same argument checks as copyFile: each failure is turned into false by the catch below.
        try {
            if (inSourceFile == null) {
                throw new IllegalArgumentException("inSourceFile is null.");
            }
            if (inSourceFile.getName() == null) {
                throw new IllegalArgumentException("inSourceFileName is null.");
            }
            if (!(inSourceFile.isFile())) {
                throw new IllegalArgumentException("inSourceFile is not file[FilePath:"
                                                   + inSourceFile + "].");
            }
            if (inDestFolder == null) {
                throw new IllegalArgumentException("inDestFolder is null.");
            }
            if (!(inDestFolder.isDirectory())) {
                if (!inDestFolder.mkdirs()) {
                    throw new IllegalArgumentException("inDestFolder is not folder[FolderPath:"
                                                       + inDestFolder + "].");
                }
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        boolean isSuccess = false;
        // The target keeps the source's file name inside the destination folder.
        File outFile = new File(inDestFolder, inSourceFile.getName());
        // A same-path target is reported as success without opening streams, which would otherwise
        // truncate the source.
        if (outFile.getAbsolutePath().equals(inSourceFile.getAbsolutePath())) {
            return true;
        }

        try {
            fileIn = new FileInputStream(inSourceFile);
            fileOut = new FileOutputStream(outFile);
            FileChannel inChannel = fileIn.getChannel();
            FileChannel outChannel = fileOut.getChannel();

            // A direct buffer is allocated outside the Java heap, once per call, so its full
            // inByteBufferSize is reserved for every file copied.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(inByteBufferSize);
            // Reads fill the buffer from its current position; the loop ends when read returns -1
            // at end of file or 0.
            while (inChannel.read(byteBuffer) > 0) {
                // flip sets the limit to the bytes just read and the position to 0 so that write
                // sends exactly that data.
                byteBuffer.flip();
                outChannel.write(byteBuffer);
                // clear resets position and limit so the next read fills the whole buffer again.
                byteBuffer.clear();
            }

            fileIn.close();
            fileOut.close();
            inChannel.close();
            outChannel.close();
            fileIn = null;
            fileOut = null;
            inChannel = null;
            outChannel = null;
            // Set after closing so that the copied timestamp is the final one; its boolean result
            // is ignored.
            outFile.setLastModified(inSourceFile.lastModified());
            isSuccess = true;
        } catch (IOException ex) {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
            } finally {
                fileIn = null;
                fileOut = null;
                System.gc();
            }
            if ((outFile != null) && (outFile.exists())) {
                FileUtil.deleteFile(outFile);
            }
        }

        return isSuccess;
    }


    /**
     * バッファを使って別フォルダーにファイルがコピーします.<br>
     * 
     * @param inSrcFile コピー対象ファイル
     * @param inDestFolder コピー先フォルダー
     * @param inBufferSize バッファのサイズ
     * @return 処理の成否
     */
    public static final boolean copyFileUsingBufferedStream(File inSrcFile,
                                                            File inDestFolder,
                                                            int inBufferSize) {
        // Same argument checks as copyFile: each failure is turned into false by the catch below.
        try {
            if (inSrcFile == null) {
                throw new IllegalArgumentException("inSourceFile is null.");
            }
            if (inSrcFile.getName() == null) {
                throw new IllegalArgumentException("inSourceFileName is null.");
            }
            if (!(inSrcFile.isFile())) {
                throw new IllegalArgumentException("inSourceFile is not file[FilePath:"
                                                   + inSrcFile + "].");
            }
            if (inDestFolder == null) {
                throw new IllegalArgumentException("inDestFolder is null.");
            }
            if (!(inDestFolder.isDirectory())) {
                if (!inDestFolder.mkdirs()) {
                    throw new IllegalArgumentException("inDestFolder is not folder[FolderPath:"
                                                       + inDestFolder + "].");
                }
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        boolean isSuccess = false;
        // The target keeps the source's file name inside the destination folder.
        File outFile = new File(inDestFolder, inSrcFile.getName());
        // A same-path target is reported as success without opening streams, which would otherwise
        // truncate the source.
        if (outFile.getAbsolutePath().equals(inSrcFile.getAbsolutePath())) {
            return true;
        }

        try {
            fileIn = new FileInputStream(inSrcFile);
            fileOut = new FileOutputStream(outFile);

            // バッファの準備.
            BufferedInputStream bis = new BufferedInputStream(fileIn);
            // The buffered output keeps bytes in memory until it fills or is closed, so the close
            // below is what guarantees all data reaches the file.
            BufferedOutputStream bos = new BufferedOutputStream(fileOut);

            // inBufferSize sets the size of each read and write; the buffered streams add their
            // own internal buffering on top.
            byte[] buff = new byte[inBufferSize];
            int result = 0;
            // Writes exactly the count returned by each read, so a short last chunk is not padded.
            while ((result = bis.read(buff)) != -1) {
                bos.write(buff, 0, result);
            }

            bis.close();
            // Closing the buffered output flushes any bytes still held in it before the file
            // handle is released.
            bos.close();

            fileIn.close();
            fileOut.close();

            bis = null;
            bos = null;
            buff = null;
            fileIn = null;
            fileOut = null;
            // Applied only after every close, otherwise the final flush could update the
            // modification time again; its boolean result is ignored.
            outFile.setLastModified(inSrcFile.lastModified());
            isSuccess = true;
        } catch (IOException ex) {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
            } finally {
                fileIn = null;
                fileOut = null;
                System.gc();
            }
            if ((outFile != null) && (outFile.exists())) {
                FileUtil.deleteFile(outFile);
            }
        }
        return isSuccess;
    }


    /**
     * 対象ディレクトリを対象のディレクトリに移動する。(ファイルを上書き更新する)
     * 対象ファイルが存在する場合は削除後、移動する。
     *
     * @param inSourceFolder 移動対象（現在のディレクトリ位置）.
     * @param inDestFolder 移動先ディレクトリ位置.
     * @return 処理の成否.
     */
    public static final synchronized boolean moveFolder(File inSourceFolder, File inDestFolder) {

        // Argument problems are thrown and caught at once, so each becomes a false return.
        try {
            if (inSourceFolder == null) {
                throw new IllegalArgumentException("inSourceFolder is null.");
            }

            if (!(inSourceFolder.isDirectory())) {
                throw new IllegalArgumentException("inSourceFolder is not folder[FolderPath:"
                                                   + inSourceFolder + "].");
            }

            if (inDestFolder == null) {
                throw new IllegalArgumentException("inDestFolder is null.");
            }

            // Only an existing regular file is rejected as destination; a missing destination is
            // fine because the needed folders are created below.
            if (inDestFolder.isFile()) {
                throw new IllegalArgumentException("inDestFolder is not folder[FolderPath:"
                                                   + inSourceFolder + "].");
            }

            // Refuses to move a folder into its own subtree, which would otherwise recurse into
            // the moved entries.
            if (FileUtil.isChildFolder(inSourceFolder, inDestFolder)) {
                throw new IllegalArgumentException("Can't move.");
            }
        } catch (IllegalArgumentException e) {
            return false;
        }

        boolean isSuccess = true;
        // listFiles never returns null, so an unreadable source just moves nothing.
        File[] files = FileUtil.listFiles(inSourceFolder);
        for (int i = 0; i < files.length; i++) {

            // Entries that are neither file nor directory are skipped and stay in the source.
            if (files[i].isDirectory()) {
                // Creates destination/<source name>, so moveFolder(/src/a, /dst) places a's
                // contents in /dst/a.
                new File(inDestFolder, inSourceFolder.getName()).mkdirs();

                // A subfolder such as /src/a/sub is moved with /dst/a as destination, so its
                // contents land in /dst/a/sub.
                if (!FileUtil.moveFolder(files[i], new File(inDestFolder, inSourceFolder.getName()))) {
                    isSuccess = false;
                }
            } else if (files[i].isFile()) {

                // moveFile deletes an existing file of the same name first, so existing files in
                // the destination are replaced.
                if (!FileUtil.moveFile(files[i], new File(inDestFolder, inSourceFolder.getName()))) {
                    isSuccess = false;
                }
            }
        }

        // コピー元の削除
        inSourceFolder.delete();

        // The result covers only the children; the final removal of the source folder is not part
        // of it, and it succeeds only if every entry was moved out.
        return isSuccess;
    }


    /**
     * 対象ファイルを指定したフォルダへ移動する。新しいファイル名を渡すことで、ファイル名の変更も可能。
     *
     * @param inSourceFile 現在のの絶対パスを含むファイル名.
     * @param inDestFolder ファイルを移動する先フォルダ名.
     * @return 処理の成否.
     */
    public static final boolean moveFile(File inSourceFile, File inDestFolder) {
        // A null new name keeps the source file name.
        return moveFile(inSourceFile, inDestFolder, null);
    }


    /**
     * 対象ファイルを指定したフォルダへ移動する。新しいファイル名を渡すことで、ファイル名の変更も可能。
     *
     * @param inSourceFile 現在のの絶対パスを含むファイル名.
     * @param inDestFolder ファイルを移動する先フォルダ名.
     * @param newSourceFile 新規ファイル名(null可).
     * @return 処理の成否.
     */
    public static final boolean moveFile(File inSourceFile, File inDestFolder, String newSourceFile) {
        // Argument problems are thrown, printed and turned into a false return.
        try {
            if (inSourceFile == null) {
                throw new IllegalArgumentException("inSourceFile is null.");
            }

            if (inSourceFile.getName() == null) {
                throw new IllegalArgumentException("inSourceFileName is null.");
            }

            if (!(inSourceFile.isFile())) {
                throw new IllegalArgumentException("inSourceFile is not file[FilePath:"
                                                   + inSourceFile + "].");
            }

            if (inDestFolder == null) {
                throw new IllegalArgumentException("inDestFolder is null.");
            }

            // Only an existing regular file is rejected as destination; a missing folder is
            // created later.
            if (inDestFolder.isFile()) {
                throw new IllegalArgumentException("inDestFolder is not folder[FolderPath:"
                                                   + inDestFolder + "].");
            }
        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
            return false;
        }

        boolean isSuccess = false;
        try {
            // When a new name is given the file is renamed while it moves; for example moving
            // /in/a.txt to /out with name "b.txt" yields /out/b.txt.
            String fileName = (newSourceFile != null)
                            ? newSourceFile
                            : inSourceFile.getName();

            File outFile = new File(inDestFolder, fileName);

            // Moving onto the same path is reported as success without touching the file.
            if (outFile.getAbsolutePath().equals(inSourceFile.getAbsolutePath())) {
                return true;
            }

            // An existing target file is removed first, since File.renameTo fails on some
            // platforms when the target exists; the result of this delete is not checked.
            if (outFile.isFile()) {
                outFile.delete();
            }

            // Creates the destination folder and its parents when missing; a failure here shows up
            // as a failed rename.
            if (!inDestFolder.isDirectory()) {
                inDestFolder.mkdirs();
            }

            // ファイルを移動させる
            isSuccess = inSourceFile.renameTo(outFile);
            // After a successful rename the source path no longer exists, so deleteFile returns
            // true at once and then removes the source's parent directory if the move left it
            // empty.
            if (isSuccess) {
                // 元ファイルの削除
                FileUtil.deleteFile(inSourceFile);
            }
        } catch (SecurityException e) {
        	// Rename failures that throw are only printed; isSuccess stays false.
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }

        return isSuccess;
    }


    /**
     * 対象フォルダに同一ファイル名のファイルがあるか否か判断する.
     * 
     * @param inSourceFolder 転送元フォルダ
     * @param inToFolder 転送先フォルダ
     * @return 判定（false：無、true：有）
     */
    public static synchronized boolean isExistSameFile(File inSourceFolder, File inToFolder) {

        // True when getSameFileList finds at least one name present on both sides.
        if (FileUtil.getSameFileList(inSourceFolder, inToFolder).size() > 0) {
            return true;
        }

        return false;
    }


    /**
     * 対象フォルダに同一ファイル名のファイルがあるか否か判断する.
     * 
     * @param inSourceFolder 転送元フォルダ
     * @param inToFolder 転送先フォルダ
     * @return 判定（Listが空の場合は無、0より大きい場合は有）
     */
    public static synchronized List getSameFileList(File inSourceFolder, File inToFolder) {

        // The raw list holds the absolute path strings of source entries whose names also exist
        // under the target.
        List sameFileList = new ArrayList();

        // Null or non-directory arguments give an empty list, which isExistSameFile reads as no
        // clash.
        if (inSourceFolder == null || inToFolder == null) {
            return sameFileList;
        }

        if (!inSourceFolder.isDirectory() || !inToFolder.isDirectory()) {
            return sameFileList;
        }

        // The comparison is against target/<source name>, the place a copy of the source folder
        // would land: for /s/a and /t it looks in /t/a.
        File toFolder = new File(inToFolder, inSourceFolder.getName());
        if (toFolder.isDirectory()) {
            // Walking the target side means only names present there are checked against the
            // source.
            File[] fileList = toFolder.listFiles();

            for (int i = 0; i < fileList.length; i++) {

                if (fileList[i].isDirectory()) {

                    // A subfolder present on both sides recurses with the current target folder as
                    // the new base, so /s/a/d is then compared with /t/a/d.
                    if (new File(inSourceFolder, fileList[i].getName()).exists()) {
                        // Nested matches are merged into this level's list, so the result is flat.
                        sameFileList.addAll(getSameFileList(new File(inSourceFolder,
                                                                     fileList[i].getName()), toFolder));
                    }
                } else if (fileList[i].isFile()) {
                    // A target file whose name also exists in the source adds the source path, for
                    // example /s/a/x.txt when /t/a/x.txt exists.
                    if (new File(inSourceFolder, fileList[i].getName()).exists()) {
                        sameFileList.add(new File(inSourceFolder, fileList[i].getName()).getAbsolutePath());
                    }
                }

            }

        }

        // Empty when the target folder does not exist yet.
        return sameFileList;
    }


    /**
     * URLをファイル形式に変換します.<br>
     * 
     * @param inURL 変換対象URL
     * @return ファイル形式に変換されたファイル
     * @throws MalformedURLException
     */
    public static File urlToFile(String inURL) throws MalformedURLException {
        // A null argument is thrown as NullPointerException rather than returned as null.
        if (inURL == null) {
            throw new NullPointerException("inURL is Null.");
        }
        // The URL constructor throws MalformedURLException for malformed input or an unknown
        // protocol.
        URL url = new URL(inURL);
        // Only the exact protocol string "http" is rejected here; other supported protocols such
        // as https or jar pass through.
        if (url.getProtocol().equals("http")) {
            throw new MalformedURLException("http");
        }
        // URL.getFile returns the path plus any query part.
        if (url.getFile() == null) {
            throw new NullPointerException("Failed convert URL to File.");
        }
        // The text is taken as-is; percent escapes are not decoded, so "file:/tmp/a%20b" gives the
        // path "/tmp/a%20b".
        StringBuilder sb = new StringBuilder(url.getFile());
        // The fragment is appended back with '#', so "file:/tmp/x#1" becomes the file "/tmp/x#1".
        if (url.getRef() != null) {
            sb.append("#");
            sb.append(url.getRef());
        }
        return new File(sb.toString());
    }


    /**
     * "file://"形式のURIの部分を除外したファイルパスに変換する。<br>
     * 
     * @param inURL ファイルURL
     * @return ファイルパス
     * @throws MalformedURLException
     */
    public static String urlToFilePath(String inURL) throws MalformedURLException {
        // A null argument is thrown as NullPointerException.
        if (inURL == null) {
            throw new NullPointerException("inURL is Null.");
        }

        if (!inURL.startsWith("file://")) {
            throw new MalformedURLException("protcol is not file");
        }
        return inURL.substring("file://".length());
    }


    /**
     * ファイル形式をURLに変換します.<br>
     * 
     * @param inFilePath 変換対象ファイルパス
     * @return URL
     * @throws MalformedURLException
     */
    public static String fileToURL(String inFilePath) throws MalformedURLException {
        // A null path is thrown as NullPointerException.
        if (inFilePath == null) {
            throw new NullPointerException("inFilePath is null");
        }
        // Relative paths are resolved against the working directory by the File overload.
        return fileToURL(new File(inFilePath));
    }


    /**
     * ファイル形式をURLに変換します.<br>
     * 
     * @param inFile 変換対象ファイル
     * @return URL
     * @throws MalformedURLException
     */
    public static String fileToURL(File inFile) throws MalformedURLException {
        // A null file is thrown as NullPointerException.
        if (inFile == null) {
            throw new NullPointerException("inFile is null");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("file://");
        sb.append(inFile.getAbsolutePath());
        return sb.toString();
    }


    /**
     * 対象ファイルの拡張子を指定された文字列に変換します.<br>
     * 
     * @param inFile 変換対象ファイル情報
     * @param inExtension 拡張子
     * @return 拡張子を変換したファイル情報
     */
    public static File convertExtension(File inFile, String inExtension) {

        // Only computes a new File; nothing on disk is renamed.
        if (inFile == null) {
            return null;
        }
        if (inFile.getName() == null) {
            return null;
        }
        // Returns null only for an existing directory; missing paths are converted like files.
        if (inFile.isDirectory()) {
            return null;
        }
        // A null extension strips the current one; an extension without a leading dot gets one, so
        // "csv" becomes ".csv".
        if (inExtension == null) {
            inExtension = "";
        } else if (!inExtension.startsWith(".")) {
            inExtension = "." + inExtension;
        }
        StringBuffer newName = new StringBuffer(inFile.getName());
        // The last dot marks the extension, so "archive.tar.gz" with ".zip" becomes
        // "archive.tar.zip" and "README" with "md" becomes "README.md".
        int dotIndex = inFile.getName().lastIndexOf(".");
        if (dotIndex == -1) {
            newName.append(inExtension);
        } else {
            // A name beginning with its only dot is treated as all extension: ".bashrc" with "md"
            // becomes ".md".
            newName.replace(dotIndex, newName.length(), inExtension);
        }
        File outFile = null;
        // Keeps the original parent so the result sits in the same folder; a bare name stays
        // relative.
        if (inFile.getParentFile() != null) {
            outFile = new File(inFile.getParentFile(), newName.toString());
        } else {
            outFile = new File(newName.toString());
        }
        return outFile;

    }

    /**
     * 絶対パスの末尾側の部分パスを短い順に引数のディレクトリと連結し、
     * 最初に存在したパスを正規パスにして返却します。<br>
     * 存在するパスが見つからない場合は絶対パスをそのまま返却します。<br>
     *
     * @param inDirectory ディレクトリ
     * @param inFullPath 絶対パス
     * @return inDirectoryとinFullPathを比較し適正なパスを返す
     */
    public static String toSubordinatePath(String inDirectory, String inFullPath) {
        // The full path is returned unchanged when no match is found or anything throws.
        String ret = inFullPath;
        try {
            // Trace for inDirectory /base and inFullPath /x/y/z.txt: it tests /base/z.txt, then
            // /base/y/z.txt, then /base/x/y/z.txt.
            File file = new File(inFullPath);
            StringBuffer pathBuff = new StringBuffer(file.getName());

            String beforePart = null;
            // The loop ends when a match sets pathBuff to null or when the root is reached, whose
            // name is the empty string.
            while (pathBuff != null && pathBuff.length() != 0) {
                // Prepends the next ancestor name to the part already tested, so "z.txt" grows to
                // "y/z.txt".
                if (beforePart != null && pathBuff.length() != 0) {
                    pathBuff.append(File.separatorChar).append(beforePart);
                }
                beforePart = pathBuff.toString();

                // Each candidate is the growing tail of the full path placed under inDirectory.
                File testFile = new File(inDirectory, beforePart);
                if (testFile.exists()) {
                    // The first existing candidate wins, so the shortest matching tail is chosen,
                    // returned as a canonical path with links and ".." resolved.
                    ret = testFile.getCanonicalPath();
                    pathBuff = null;
                } else {
                    // Moves one level up; for a relative input the parent eventually becomes null,
                    // getName throws, and the catch returns the input.
                    file = file.getParentFile();
                    pathBuff = new StringBuffer(file.getName());
                }
            }
        } catch (Exception e) {
            // Any exception, including the null parent case, falls back to the input path.
            ret = inFullPath;
        }
        return ret;
    }


    /**
     * 対象ファイルを指定したフォルダへコピーする。
     *
     * @param inSourceFile コピーするファイル名（絶対パスを含む）.
     * @param inDestFolder ファイルをコピーするフォルダ名.
     * @return 処理の成否.
     */
    public static final synchronized boolean copyFile_(File inSourceFile, File inDestFolder) {

        // Same argument checks as copyFile: each failure is turned into false by the catch below.
        try {
            if (inSourceFile == null) {
                throw new IllegalArgumentException("inSourceFile is null.");
            }
            if (inSourceFile.getName() == null) {
                throw new IllegalArgumentException("inSourceFileName is null.");
            }
            if (!(inSourceFile.isFile())) {
                throw new IllegalArgumentException("inSourceFile is not file[FilePath:"
                                                   + inSourceFile + "].");
            }
            if (inDestFolder == null) {
                throw new IllegalArgumentException("inDestFolder is null.");
            }
            if (!(inDestFolder.isDirectory())) {
                if (!inDestFolder.mkdirs()) {
                    throw new IllegalArgumentException("inDestFolder is not folder[FolderPath:"
                                                       + inDestFolder + "].");
                }
            }
        } catch (IllegalArgumentException e) {
            return false;
        }

        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        boolean isSuccess = false;
        // The target keeps the source's file name inside the destination folder.
        File outFile = new File(inDestFolder, inSourceFile.getName());
        // A same-path target is reported as success without opening streams, which would otherwise
        // truncate the source.
        if (outFile.getAbsolutePath().equals(inSourceFile.getAbsolutePath())) {
            return true;
        }
        try {
            fileIn = new FileInputStream(inSourceFile);
            fileOut = new FileOutputStream(outFile);
            // Uses a fixed 4096-byte buffer, the same size as BYTE_LENGTH.
            byte[] byteArray = new byte[4096];
            int readByte = 0;
            int readAllByte = 0;
            while ((readByte = fileIn.read(byteArray)) != -1) {
                fileOut.write(byteArray, readAllByte, readByte);
                fileOut.flush();
            }

            fileIn.close();
            fileIn = null;
            fileOut.close();
            fileOut = null;
            // Applied after both streams are closed; its boolean result is ignored.
            outFile.setLastModified(inSourceFile.lastModified());

            isSuccess = true;
        } catch (IOException ex) {
            // Unlike copyFile, a failed copy does not delete the destination afterwards.
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
            } finally {
                fileIn = null;
                fileOut = null;
                System.gc();
            }
        }

        return isSuccess;
    }


    /** ローカルPATH判定.
     * @param inPath
     */
    public static boolean isLocalPath(String inPath) {
        /** ドライブレター付きのパスか判別 **/
        return (inPath.charAt(1) == ':');
    }


    /**
     * チャネル転送でファイルをコピーする.
     * @param src ファイル
     * @param dest ファイル
     */
    public static void copyTransfer(String src, String dest) throws IOException {

        /** 元のファイル **/
        FileInputStream oldfileFis = new FileInputStream(src);
        // Reads go through the channel of the source stream, which must be open for the transfer.
        FileChannel oldfroFcc = oldfileFis.getChannel();

        /** 新しいファイル **/
        FileOutputStream newFileout;
        // Opening the destination creates it or truncates an existing file; the destination's
        // parent folder must already exist.
        try {
            newFileout = new FileOutputStream(dest);
        } catch (IOException e) {
            // Releases the source handle before rethrowing, since no finally is active yet at this
            // point.
            oldfroFcc.close();
            throw e;
        }
        // The destination channel is closed in the finally below together with the source channel.
        FileChannel newFCC = newFileout.getChannel();

        // The whole source is requested in one transferTo call starting at position 0, and the
        // returned byte count is not checked.
        try {
            //ファイルへ書き込む
            oldfroFcc.transferTo(0, oldfroFcc.size(), newFCC);
        } finally {
            // Closing a channel obtained from a stream also closes that stream, so both file
            // handles are released here even when the transfer throws.
            oldfroFcc.close();
            newFCC.close();
        }
    }



    /**
     * 対象ファイルを指定したフォルダへコピーする。
     *
     * @param inSourceFile コピーするファイル名（絶対パスを含む）.
     * @param inDestFolder ファイルをコピーするフォルダ名.
     * @return 処理の成否.
     */
    public static final synchronized boolean copyFile(File inSourceFile, File inDestFolder) {
        // Uses the default 4096-byte buffer; this overload is synchronized, so it holds the class
        // lock during the copy.
        return FileUtil.copyFile(inSourceFile, inDestFolder, BYTE_LENGTH);
    }



    /**
     * テキストの中身を比較
     *
     * @param file1 テキストファイル１.
     * @param file2 テキストファイル２.
     * @return true 同じ内容.
     *         false 異なる.
     */
    public static final boolean compareFile(File file1, File file2) {

        // The readers are declared outside the try so the finally can close whatever was opened.
        BufferedReader br1 = null;
        BufferedReader br2 = null;

        try {
            // Null arguments throw a NullPointerException here, which the catch turns into false.
            if (file1.exists() && file2.exists()) {

                // ファイルを開く
                InputStream is1 = new FileInputStream(file1);
                DataInputStream dis1 = new DataInputStream(is1);
                // Decodes with the platform default charset; readLine treats \n, \r and \r\n
                // alike, so files that differ only in line endings compare equal.
                br1 = new BufferedReader(new InputStreamReader(dis1));

                InputStream is2 = new FileInputStream(file2);
                DataInputStream dis2 = new DataInputStream(is2);
                br2 = new BufferedReader(new InputStreamReader(dis2));

                String line1 = null;
                String line2 = null;
                // 1行ずつ処理する
                while (true) {

                    // 次の行があるならば読み込み、なければ終了
                    if ((line1 = br1.readLine()) == null) {
                        // The files are the same only when the second one ends here too.
                        if (br2.readLine() != null) {
                            // The first file ended but the second still has a line, so the second
                            // is longer.
                            return false;
                        }
                        break;
                    }

                    // 次の行があるならば読み込み、なければ終了
                    if ((line2 = br2.readLine()) == null) {
                        // The second file has fewer lines than the first.
                        return false;
                    }

                    // 前後の空白を除いて中身を比較する
                    if (!(line1.trim().equals(line2.trim()))) {
                        // Lines are compared after trim, so "a  " and "\ta" match "a", while blank
                        // lines still count as lines.
                        return false;
                    }

                }
                // Reached only when both files ran out of lines together with every pair equal.
                return true; //同じ内容
            } else {
                // False when either file is missing, including when both are missing.
                return false; //ファイルの存在が違う
            }
        } catch (Exception e) {
            // Read failures are printed and reported as a difference.
            e.printStackTrace();
            return false;
        } finally {
            // Closing each BufferedReader closes the chain of readers and streams beneath it, so
            // the file handles are released on every path.
            try {
                if (br1 != null) {
                    br1.close();
                }
            } catch (IOException e) {
            }
            try {
                if (br2 != null) {
                    br2.close();
                }
            } catch (IOException e) {
            }
        }
    }




    /**
     * ダイレクトバッファを使って別フォルダーにフォルダーをコピーします.<br>
     * 
     * @param sourceFolder コピー対象フォルダー
     * @param destFolder コピー先フォルダー
     * @return 処理の成否
     */
    public static final boolean copyFolderUsingDirectByteBuffer(File sourceFolder, File destFolder) {
        // The copy lands under destFolder with the source folder's own name, as in copyFolder.
        return duplicateFolderUsingDirectByteBuffer(sourceFolder, new File(destFolder, sourceFolder.getName()));
    }



    /**
     * ダイレクトバッファを使ってフォルダーの中身を別フォルダーにコピーします.<br>
     * 
     * @param sourceFolder コピー対象フォルダー
     * @param destFolder コピー先フォルダー
     * @return 処理の成否
     */
    public static final boolean duplicateFolderUsingDirectByteBuffer(File sourceFolder, File destFolder) {
        // Argument problems are thrown and caught at once, so each becomes a false return.
        try {
            if (sourceFolder == null) {
                throw new IllegalArgumentException("SourceFolder is null.");
            }
            if (destFolder == null) {
                throw new IllegalArgumentException("CopyFolder is null.");
            }
            if (!(sourceFolder.isDirectory())) {
                throw new IllegalArgumentException("SourceFolder is not folder.");
            }
            // Refuses a destination inside the source, which would otherwise keep copying its own
            // copies.
            if (FileUtil.isChildFolder(sourceFolder, destFolder)) {
                throw new IllegalArgumentException("Can't copy.");
            }
        } catch (IllegalArgumentException e) {
            return false;
        }

        boolean isSuccess = true;
        // 4 * 1024 * 1024 = 4 MiB, the same size as the default of copyFileWithDirectBytebuffer; a
        // new direct buffer of this size is allocated for every file.
        final int bufferSize = 4 * KILOBYTES_UNIT * KILOBYTES_UNIT;
        File[] files = sourceFolder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // The subfolder is created before recursing so that empty source subfolders
                    // also appear in the copy.
                    new File(destFolder, files[i].getName()).mkdirs();
                    if (!FileUtil.duplicateFolderUsingDirectByteBuffer(files[i], new File(destFolder, files[i].getName()))) {
                        isSuccess = false;
                    }
                } else {
                    // The file is copied into destFolder under its own name, overwriting any file
                    // already there; the target folder is created on demand.
                    if (!FileUtil.copyFileWithDirectBytebuffer(files[i], destFolder, bufferSize)) {
                        isSuccess = false;
                    }
                }
            }
        }
        // True only if every file and subfolder was copied; failures do not stop the remaining
        // entries.
        return isSuccess;
    }
}
