/*
 * Zips the contents of one folder into a file named after it, placed beside the folder. The
 * constructor fixes the paths and creates a temporary folder with a random numeric name next to
 * the source. archive writes the zip there through an Adler32 checksum stream under a file lock
 * and compares that checksum with one recomputed from the file. It then moves the zip up to the
 * parent folder and removes the temporary folder. addFolderToZip and addFileToZip call each other
 * to walk the tree, naming each entry by its path relative to the source folder.
 */
package jp.co.pelvalix.swc.net.http.util;

import de.schlichtherle.util.zip.ZipEntry;
import de.schlichtherle.util.zip.ZipOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.util.Date;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

import jp.co.pelvalix.swc.util.FileUtil;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;
import jp.co.pelvalix.swc.util.mac.DakutenMixer;

import org.apache.commons.io.output.NullOutputStream;

/**
 * Zipデータ圧縮ユーティリティ。
 * 
 * 
 */
public class ZipCompresser {
    /** 区切り文字 */
    private static final String DELIMITER = "/";

    // クラス名
    private static final String CLASS_NAME = "ZipCompresser";

    // 圧縮対象フォルダ
    private File mBaseFile = null;

    // 結果ファイル
    private File mReturnFile = null;

    // 圧縮対象フォルダの親フォルダ
    private String mParentFolderPath = null;

    // 圧縮対象フォルダのパス
    private String mSrcFolderPath = null;

    // 圧縮先ファイルのパス
    private String mDestFilePath = null;

    /**
     * ZipCompresserを生成します。
     * 
     * @param baseFolder 圧縮対象フォルダ
     */
    public ZipCompresser(File baseFolder) {
        // 圧縮対象フォルダ
        mBaseFile = baseFolder;

        // 圧縮対象フォルダの親フォルダ
        mParentFolderPath = baseFolder.getParent();

        // 圧縮対象フォルダのパス
        mSrcFolderPath = baseFolder.getAbsolutePath();

        // A random name below 99999999, under the same parent as the source, holds the zip while
        // it is written; the folder is created here, so an instance that never runs archive leaves
        // it behind.
        File tempFolder = new File(baseFolder.getParent(), (long) (Math.random() * 99999999) + DELIMITER);

        // 圧縮先フォルダ(テンポラリファイル)
        tempFolder.mkdirs();

        // 圧縮先FIle
        mDestFilePath = tempFolder.getAbsolutePath() + DELIMITER + mBaseFile.getName() + ".zip";

        // 結果ファイル
        mReturnFile = new File(baseFolder.getParent(), baseFolder.getName() + ".zip");
    }

    /**
     * フォルダ内のデータ圧縮.
     * 
     * @return zipファイル
     * @throws Exception
     */
    public File archive() throws Exception {
        LoggerHolder.getLogger().verbose(
                        new LogMessage("Archive start = " + mBaseFile.getName() + " Time = " + new Date().toString(),
                                        "archive()", CLASS_NAME));

        // Stays true unless an exception occurs; when false, the finally block deletes the partial
        // zip and its temporary folder.
        boolean zipFlg = true;

        // 圧縮処理用
        ZipOutputStream zipFile = null;

        // ファイル用意
        File destFile = new File(mDestFilePath);
        CheckedOutputStream chkOutputFile = null;
        // ファイルロック用
        FileLock lock = null;

        // If a directory already sits at the zip path, writing is skipped and the method goes
        // straight to the move.
        if (!destFile.isDirectory()) {
            try {
                FileOutputStream outStream = null;

                outStream = new FileOutputStream(mDestFilePath);
                // Every byte that reaches the file passes through this Adler32 stream, giving the
                // checksum compared after writing.
                chkOutputFile = new CheckedOutputStream(outStream, new Adler32());

                // The lock is exclusive and held on the zip being written; it is released before
                // the file is reopened for the checksum read.
                lock = outStream.getChannel().lock();

                /* Zipファイル書き込み準備 */
                zipFile = new ZipOutputStream(new BufferedOutputStream(chkOutputFile));
                // 指定したディレクトリ・ファイル以下を圧縮
                zipFlg = addFolderToZip("", mSrcFolderPath, zipFile);

                if (lock != null && lock.isValid()) {
                    lock.release();
                }

                // ファイルがある場合そのファイルのチェックサム値を取得
                if (zipFlg) {
                    // The zip stream is still open here, so both sums cover the bytes already
                    // passed down to the file stream; a mismatch means the file does not hold what
                    // was written.
                    long writeChkSum = chkOutputFile.getChecksum().getValue();
                    long fileChkSum = getCheckSumOfFile(destFile);
                    if (writeChkSum != fileChkSum) {
                        String message = "Checksum fail.";
                        LoggerHolder.getLogger().error(
                                        new LogMessage(message, "archive()", CLASS_NAME));
                        throw new Exception(message);
                    }
                }

            } catch (Exception ex) {
                zipFlg = false;
                // Marking failure before rethrowing makes the inner finally delete the partial
                // output.
                throw ex;
            } finally {
                try {
                    if (zipFile != null) {
                        // Closing the zip stream completes the archive file.
                        zipFile.flush();
                        zipFile.close();
                    }
                    if (lock != null && lock.isValid()) {
                        lock.release();
                    }
                } catch (IOException iox) {
                    LoggerHolder.getLogger().error(
                                    new LogMessage("Close zip fail " + iox.getMessage(), "archive()", CLASS_NAME));
                    // A close failure is reported as a new Exception that carries only the
                    // message.
                    throw new Exception("Close zip fail " + iox.getMessage());
                } finally {
                    if (!zipFlg) {
                        // The temporary folder is deleted after its zip; that delete fails if
                        // anything else is left in it.
                        destFile.delete();
                        destFile.getParentFile().delete();
                    }
                }
            }
        }
        // If the move reports failure, the temporary zip is removed. The temporary folder is
        // removed and mReturnFile returned either way, so callers check that it exists.
        if (!FileUtil.moveFile(destFile, new File(mParentFolderPath))) {
            destFile.delete();
        }
        // This succeeds only once the folder is empty, that is, after the move has taken the zip
        // out or the zip was deleted.
        destFile.getParentFile().delete();

        LoggerHolder.getLogger().verbose(
                        new LogMessage("Archive finish = " + mBaseFile.getName() + "Time = " + new Date().toString(),
                                        "archive()", CLASS_NAME));

        return mReturnFile;
    }

    /**
     * フォルダ内のデータ圧縮.
     * 
     * @param file 変更後
     * @return zipファイル
     * @throws Exception
     */
    public File archive(File file) throws Exception {
        File src = archive();

        // The result is renamed to the requested file; when archive produced nothing, the
        // requested file is returned unchanged, so callers check that it exists.
        if (src.exists() && !FileUtil.moveFile(src, file.getParentFile(), file.getName())) {
            src.delete();
        }
        return file;
    }

    /**
     * フォルダ内のデータ圧縮.
     * 
     * @param baseFolderName 圧縮対象階層
     * @param folderPath 圧縮対象フォルダパス
     * @param zipFile 圧縮
     * @return 完了したらtrue
     * @throws Exception
     */
    private boolean addFolderToZip(String baseFolderName, String folderPath, ZipOutputStream zipFile) throws Exception {
        // リターン用
        boolean retFlg = true;

        File folder = new File(folderPath);

        // Children are added one at a time, and the loop stops at the first child that reports
        // false.
        for (String fileName : folder.list()) {
            if ("".equals(baseFolderName)) {
                // The first argument only passes down the folder chain; entry names are derived
                // from absolute paths in addFileToZip.
                retFlg = addFileToZip(folder.getName(), folderPath + DELIMITER + fileName, zipFile);
            } else {
                retFlg = addFileToZip(baseFolderName + DELIMITER + folder.getName(), folderPath + DELIMITER + fileName,
                                zipFile);
            }

            if (!retFlg) {
                break;
            }
        }

        return retFlg;
    }

    /**
     * ファイルをZIP形式にまとめます。
     * 
     * @param zipEntryName ZIPエントリ名
     * @param filePath ZIP形式にまとめるファイルのパス
     * @param zipFile ZIPファイル出力ストリーム
     * @return 全ファイル読込完了時はtrue
     * @throws Exception
     */
    private boolean addFileToZip(String zipEntryName, String filePath, ZipOutputStream zipFile) throws Exception {
        // リターン用
        boolean retFlg = true;
        // ファイル
        File srcFile = new File(filePath);

        if (srcFile.isDirectory()) {
            try {
                // ディレクトリはSlash区切りで記述
                String ziAbsPath = DakutenMixer.mixDakuten(
                                srcFile.getAbsolutePath().replace(mSrcFolderPath, "").substring(1) + "/").replace(
                                File.separatorChar, '/');
                ZipEntry entry = new ZipEntry(ziAbsPath);
                entry.setTime(srcFile.lastModified());
                zipFile.putNextEntry(entry);
                zipFile.closeEntry();
            } catch (Exception ex) {
                LoggerHolder.getLogger().error(
                                new LogMessage(ex.getMessage() + " Target is " + srcFile.getAbsolutePath(),
                                                "addFileToZip()", CLASS_NAME));
                // The failure is logged with the offending path and rethrown with only the
                // original message.
                throw new Exception(ex.getMessage());
            }

            // After its own entry is written, the directory's children are added by recursing
            // through addFolderToZip.
            retFlg = addFolderToZip(zipEntryName, filePath, zipFile);
            if (!retFlg) {
                return retFlg;
            }
        } else {
            BufferedInputStream inStream = null;

            try {
                inStream = new BufferedInputStream(new FileInputStream(filePath));

                // Files are named the same way as directories but without the trailing slash, so
                // /work/job/img/a.png becomes img/a.png.
                String ziAbsPath = DakutenMixer.mixDakuten(srcFile.getAbsolutePath().replace(mSrcFolderPath, "").substring(1))
                                .replace(File.separatorChar, '/');
                ZipEntry entry = new ZipEntry(ziAbsPath);

                // The entry keeps the file's modification time.
                entry.setTime(srcFile.lastModified());
                zipFile.putNextEntry(entry);

                // 入力ストリームの内容をエントリに書き込み
                de.schlichtherle.io.File.cat(inStream, zipFile);

                // エントリクローズ
                zipFile.closeEntry();
            } catch (Exception e) {
                LoggerHolder.getLogger().error(
                                new LogMessage(e.getMessage() + " Target is " + srcFile.getAbsolutePath(),
                                                "addFileToZip()", CLASS_NAME));

                throw new Exception(e.getMessage());
            } finally {
                try {
                    if (inStream != null) {
                        inStream.close();
                    }

                } catch (IOException ie) {
                    LoggerHolder.getLogger().error(
                                    new LogMessage(ie.getMessage(), "addFileToZip()", CLASS_NAME));
                    // A failure to close the input also aborts the archive, as a failure while
                    // writing does.
                    throw new Exception(ie.getMessage());
                }
            }
        }
        return retFlg;
    }

    /**
     * ファイルのチェックサム値を取得します。
     * 
     * @param targetFile 対象ファイル
     * @return ファイルのチェックサム値、ファイルが存在しない場合は0
     */
    private long getCheckSumOfFile(File targetFile) throws IOException {

        // 読み込み用ストリーム
        CheckedInputStream chkInputFile = null;

        // 戻り用チェックサム
        long checkSum = 0;

        // A missing or unreadable file yields 0, so the comparison in archive fails unless the
        // written sum is 0 as well.
        if (targetFile != null && targetFile.exists() && targetFile.canRead()) {

            try {
                InputStream inStream = null;
                inStream = new BufferedInputStream(new FileInputStream(targetFile));
                chkInputFile = new CheckedInputStream(inStream, new Adler32());

                // 入力ストリームを読み切りチェックサムを計算
                de.schlichtherle.io.File.cat(chkInputFile, new NullOutputStream());
                // The whole file is read into a discarding stream only to drive the Adler32 sum.
                checkSum = chkInputFile.getChecksum().getValue();

            } finally {
                if (chkInputFile != null) {
                    chkInputFile.close();
                }
            }
        }
        return checkSum;
    }

}
