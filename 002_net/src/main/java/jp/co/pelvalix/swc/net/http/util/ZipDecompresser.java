/*
 * Extracts every entry of a zip file into a destination folder. unZip reads the entries in order
 * and hands each one to extractEntry. extractEntry first has checkEntryPath confirm that the name
 * stays inside the destination, then creates a directory or writes the entry's bytes and copies
 * its timestamp. Any failure aborts the whole run by exception, and the files extracted before it
 * remain.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * Zipデータ復元ユーティリティ。
 * 
 * 
 */
public class ZipDecompresser {
    /** 区切り文字 */
    private static final String DELIMITER = "/";

    // クラス名
    private static final String CLASS_NAME = "ZipDecompresser";

    /**
     * unZip
     * 
     * @param zipFilePath
     * @param destFolderPath
     * @throws Exception
     */
    public boolean unZip(String zipFilePath, String destFolderPath) throws Exception {

        LoggerHolder.getLogger().verbose(
                        new LogMessage("Restore start = " + zipFilePath + " Time = " + new Date().toString(),
                                        "unZip()", CLASS_NAME));
        ZipInputStream inputStream = null;
        try {
            inputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry entry = null;
            // getNextEntry positions the stream at the next entry's data, which extractEntry
            // consumes before the loop advances.
            while ((entry = inputStream.getNextEntry()) != null) {
                extractEntry(inputStream, entry, destFolderPath);
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException iox) {
                
                throw new Exception("Close unzip fail " + iox.getMessage());
            }
        }
        LoggerHolder.getLogger().verbose(
                        new LogMessage("Restore finish = " + zipFilePath + " Time = " + new Date().toString(),
                                        "unZip()", CLASS_NAME));
        
        // The result is always true when the method returns; failures surface only as exceptions.
        return true;
    }

    /**
     * ZIP形式になったファイルを展開する.
     * 
     * @param s ZIPストリーム
     * @param zipEntry ZIPエントリ
     * @param outputFilePath 出力先フォルダ
     * @return 全ファイル書き込み完了時はtrue
     * @throws Exception
     */
    private boolean extractEntry(ZipInputStream s, ZipEntry zipEntry, String outputFilePath) throws Exception {
        BufferedOutputStream outputStream = null;
        StringBuffer sourceFilePath = new StringBuffer();
        boolean retFlg = true;

        // zipEntry エントリ名は/で始まる場合もある。
        String entryName = zipEntry.getName();
        // A name such as /a/b.txt is treated as a/b.txt relative to the destination.
        if (entryName.startsWith(DELIMITER)) {
            entryName = entryName.substring(1);
        }
        // The check runs before anything is created, so a rejected entry creates nothing for
        // itself.
        checkEntryPath(outputFilePath, entryName);

        // ディレクトリの場合、区切文字で終了することになる
        if (!entryName.endsWith(DELIMITER)) { // ファイルのとき
            try {
                // 親ディレクトリを作成
                int lastIndex = entryName.lastIndexOf(DELIMITER.charAt(0));
                // For a/b/c.txt the folder a/b is created first; a name without '/' needs no
                // parent.
                if (lastIndex > 0) {
                    String parentFilePath = entryName.substring(0, lastIndex);
                    File file = new File(outputFilePath + File.separator + parentFilePath);
                    if (!file.exists() || !file.isDirectory()) {
                        file.mkdirs();
                    }
                }

                sourceFilePath.append(outputFilePath).append(DELIMITER).append(entryName);

                outputStream = new BufferedOutputStream(new FileOutputStream(sourceFilePath.toString()));
                // cat reads until the current entry ends, because ZipInputStream reports end of
                // data at each entry boundary.
                de.schlichtherle.io.File.cat(s, outputStream);

            } catch (Exception e) {
                
                File file = new File(sourceFilePath.toString());
                if (!file.getParentFile().exists() && file.getParentFile().mkdirs()) {
                    // If the parent was missing, it is created and the entry tried again; if it
                    // already existed or cannot be created, the original error is rethrown.
                    extractEntry(s, zipEntry, outputFilePath);
                } else {
                    
                    throw e;
                }

            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        File file = new File(sourceFilePath.toString());
                        // The time is set only after close, since the final buffered writes would
                        // otherwise update it again. ZipEntry.getTime returns -1 when no time is
                        // stored, and setLastModified rejects negative values, which surfaces here
                        // as a close failure.
                        file.setLastModified(zipEntry.getTime());
                    } catch (Exception ix) {
                        throw new Exception("Close unzip fail " + ix.getMessage());
                    }
                }
            }
        } else {
            // ディレクトリを作成
            new File(outputFilePath + DELIMITER + entryName.substring(0, entryName.length() - 1)).mkdirs();
        }
        return retFlg;
    }

    /**
     * エントリ名が出力先フォルダ配下を指しているか確認します。
     * 
     * @param outputFilePath 出力先フォルダ
     * @param entryName エントリ名
     * @throws IOException 出力先フォルダ外を指す場合
     */
    private static void checkEntryPath(String outputFilePath, String entryName) throws IOException {
        // Both sides are compared in canonical form, so '..' segments are resolved. With base
        // /tmp/out, a/b.txt resolves to /tmp/out/a/b.txt and passes, while ../x.txt resolves to
        // /tmp/x.txt and is rejected.
        File base = new File(outputFilePath).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling such as /tmp/out2/x from passing as a prefix
        // match of /tmp/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String target = new File(base, entryName).getCanonicalPath();
        // An entry that resolves to the destination itself, such as ./, is accepted.
        if (!target.equals(basePath) && !target.startsWith(prefix)) {
            throw new IOException("Invalid zip entry " + entryName);
        }
    }
}
