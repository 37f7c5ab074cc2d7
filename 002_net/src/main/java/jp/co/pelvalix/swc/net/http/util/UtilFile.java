/*
 * Extends File with recursive copy, move and delete, directory creation that also stamps a
 * modification time, and writing a file from an InputStream. A copy first passes canCopis, which
 * refuses a destination equal to or inside the source. It then recurses through the private
 * copies, which streams each file through the timestamp-preserving create. A move tries renameTo
 * first and falls back to copying, then deleting the source with the retrying recursive delete.
 * isPermissionResource decides whether a file is actually written; here it accepts every file.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * ファイル操作ユーティリティ
 * 
 */
public class UtilFile extends File {

    /**
     * UtilFile
     * 
     * @param pathname
     */
    public UtilFile(String pathname) {
        super(pathname);
    }

    /**
     * UtilFile
     * 
     * @param uri
     */
    public UtilFile(URI uri) {
        super(uri);
    }

    /**
     * UtilFile
     * 
     * @param parent
     * @param child
     */
    public UtilFile(File parent, String child) {
        super(parent, child);
    }

    /**
     * UtilFile
     * 
     * @param parent
     * @param child
     */
    public UtilFile(String parent, String child) {
        super(parent, child);
    }

    /**
     * ディレクトリを作成し、最終更新時刻も合わせて変更します。
     * 
     * @param lastModified 最終更新時刻
     * @return
     */
    public boolean mkdir(long lastModified) {
        boolean result = super.mkdir();
        // The time is applied even when mkdir returns false, for example because the directory
        // already existed, so an existing directory is restamped.
        setLastModified(lastModified);
        return result;
    }

    /**
     * ディレクトリを作成し、最終更新時刻も合わせて変更します。
     * 
     * @param lastModified 最終更新時刻
     * @return
     */
    public boolean mkdirs(long lastModified) {
        boolean result = super.mkdirs();
        // The stamp goes only on this deepest directory, not on parents created along the way.
        setLastModified(lastModified);
        return result;
    }

    /**
     * ファイルをコピーします。
     * 
     * @param dest 転送先
     * @return
     */
    public boolean copies(File dest) throws IOException {
        // A level of -1 copies the whole tree, because the recursion only decrements it further
        // below zero and never reaches the 0 that stops descent.
        return copies(dest, -1);
    }

    /**
     * ディレクトリの場合のコピー階層を指定しファイルをコピーします。
     * 
     * @param dest 転送先
     * @param level 0:指定ディレクトリのみ -1:無限 他:指定階層までをコピーします。
     * @return
     */
    public boolean copies(File dest, int level) throws IOException {
        boolean result = false;
        // Returns false without touching the disk when dest is null, overlaps the source as
        // canCopis defines it, or the source is missing.
        if (dest != null && canCopis(dest) && exists()) {
            // A directory source needs dest itself to exist; a file source needs only dest's
            // parent, since create opens dest for writing.
            if (isDirectory()) {
                dest.mkdirs();
            } else {
                dest.getAbsoluteFile().getParentFile().mkdirs();
            }
            result = copies(this, dest, level);
        }
        return result;
    }

    /**
     * ファイルを移動します。名前の変更ができない場合はコピーした後に削除します。
     * 
     * @param dest 転送先
     * @return
     */
    public boolean moves(File dest) throws IOException {
        boolean result = false;
        if (exists()) {
            // A file or an empty directory at dest is deleted so that renameTo can take its place;
            // a non-empty directory is left as it is.
            if (dest.exists()) {
                if (dest.isFile()) {
                    dest.delete();
                } else {
                    String[] str = dest.list();
                    if (str == null || str.length == 0) {
                        dest.delete();
                    }
                }
            } else {
                File file = dest.getAbsoluteFile().getParentFile();
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            result = renameTo(dest);
            // When renaming fails, the source is copied in full and then deleted, and the result
            // is the delete's result, so a copy that succeeded but whose source could not be
            // removed reports false.
            if (!result && copies(dest, -1)) {
                result = deletes();
            }
        }
        return result;
    }

    /**
     * ファイルをディレクトリを再帰的に削除します。
     * 
     * @return
     */
    public boolean deletes() {
        // Nothing to delete counts as success.
        boolean result = true;
        if (exists()) {
            result = deletes(this);
        }
        return result;
    }

    /**
     * ディレクトリを再帰的に削除します。
     * 
     * @param dir
     * @return
     */
    private static final boolean deletes(File dir) {
        boolean flag = false;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Children are removed depth-first, and the walk stops at the first one that
                    // cannot be deleted, leaving the rest in place.
                    flag = deletes(files[i]);
                    if (!flag) return flag;
                }
            }
        }
        if (dir.exists()) {
            // Deletion is tried up to five times with a 500 ms pause after each failure, about 2.5
            // seconds at worst; an interrupt during a pause is swallowed.
            for (int i = 0; i < 5; i++) {
                flag = dir.delete();
                if (flag) break;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    /* void */}
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * InputStream で指定した先へファイルを作成します。
     * 
     * @param reader
     * @return
     */
    public boolean create(InputStream reader) throws IOException {
        return create(reader, true);
    }

    /**
     * InputStream で指定した先へファイルを作成します。
     * 
     * @param reader
     * @return
     */
    public boolean create(InputStream reader, boolean close) throws IOException {
        boolean result = true;
        if (reader != null) {
            try {
                // Parent directories are created first, so a path into a new directory tree can be
                // written.
                getAbsoluteFile().getParentFile().mkdirs();
                result = create(reader, this);
            } finally {
                // The reader is closed even when writing throws, unless the caller asked to keep
                // it open.
                if (close && reader != null) {
                    reader.close();
                }
            }
        } else {
            // With no reader an empty file is created; the result is false if the file already
            // exists.
            result = createNewFile();
        }
        return result;
    }

    /**
     * コピー可かチェックします ①	コピー元とコピー先が同じ
     * ②	コピー先がコピー元の子ディレクトリである(①に含む場合は含めない) ③	同名ファイルかディレクトリが存在する場合
     * 
     * @param dest コピー先
     * @return
     */
    private boolean canCopis(File dest) {
        if (!exists() || dest == null) {
            return false;
        }
        String srcpath;
        try {
            srcpath = getCanonicalPath();
        } catch (IOException e) {
            return false;
        }
        String destpath;
        try {
            destpath = dest.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }
        // srcpathがdestpath内に存在している場合パスの長さは異なる
        if (destpath.indexOf(srcpath) == 0) {
            // A matching prefix of the same length means the same path, which is always refused.
            boolean flag = srcpath.length() == destpath.length();
            // For a file source only identity matters, so copying /data/a.txt to /data/a.txt.bak
            // is allowed.
            if (!isFile() && !flag) {
                // 親ディレクトリを辿り、コピー元配下かを判定する
                flag = true;
                File parent = dest.getParentFile();
                String path = null;
                while (parent != null) {
                    try {
                        path = parent.getCanonicalPath();
                    } catch (IOException e) {
                        return false;
                    }
                    if (path.length() > srcpath.length()) {
                        parent = new File(path).getParentFile();
                        continue;
                    } else if (path.length() == srcpath.length()) {
                        flag = true;
                        break;
                    } else {
                        flag = false;
                        break;
                    }
                }
            }
            return !flag;
        }
        return true;
    }

    /**
     * コピーします。
     * 
     * @param srcpath 転送元
     * @param destpath 転送先
     * @param level コピーの深さ
     * @return
     */
    private final boolean copies(File srcpath, File destpath, int level) throws IOException {
        boolean result = true;
        if (srcpath.isDirectory()) {
            destpath.mkdir();
            destpath.setLastModified(srcpath.lastModified());
            // Level 0 creates the directory without its contents; level 1 copies its direct
            // children, creating subdirectories but leaving them empty.
            if (level != 0) {
                File[] files = srcpath.listFiles();
                if (files != null) {
                    level--;
                    for (int i = 0; i < files.length; i++) {
                        if (!copies(files[i], new File(destpath, files[i].getName()), level)) {
                            // A failed child marks the result false, but the remaining siblings
                            // are still copied.
                            result = false;
                        }
                    }
                }
            }
        } else {
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(srcpath));
                // The source's modification time is carried over to the copy.
                result = create(in, destpath, srcpath.lastModified());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        in = null;
                    }
                }
            }
            if (!result) {
                System.err.println("failed copy " + srcpath + " to " + destpath);
            }
        }
        return result;
    }

    /**
     * InputStream で指定した先へファイルを作成します。
     * 
     * @param reader
     * @param file 作成ファイル
     * @return boolean
     */
    private final boolean create(InputStream reader, File file) throws IOException {
        BufferedOutputStream out = null;
        boolean result = false;
        if (reader != null && file != null) {
            // A file the hook rejects is skipped but counted as success, so callers cannot tell it
            // from a written file.
            if (!isPermissionResource(file)) {
                result = true;
            } else {
                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] bytes = new byte[4096];
                    int counter = 0;
                    // Copies in 4096-byte blocks until read returns -1; an existing file is
                    // overwritten.
                    while ((counter = reader.read(bytes, 0, bytes.length)) > -1) {
                        out.write(bytes, 0, counter);
                    }
                    out.flush();
                    result = true;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            out = null;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * InputStream で指定した先へファイルを作成します。
     * 
     * @param reader
     * @param file 作成ファイル
     * @param lastModified
     * @return boolean
     */
    private final boolean create(InputStream reader, File file, long lastModified) throws IOException {
        BufferedOutputStream out = null;
        boolean result = false;
        if (reader != null && file != null) {
            if (!isPermissionResource(file)) {
                result = true;
            } else {
                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] bytes = new byte[4096];
                    int counter = 0;
                    while ((counter = reader.read(bytes, 0, bytes.length)) > -1) {
                        out.write(bytes, 0, counter);
                    }
                    out.flush();
                    result = true;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            out = null;
                        }
                    }
                    // The timestamp is set in finally, so a partly written file also gets the
                    // source time before the exception propagates.
                    if (file != null) {
                        file.setLastModified(lastModified);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 操作権限があるファイルかを判定します。trueの場合サービスファイルと判断されます。
     * 
     * @param file コピー先
     * @return trueはサービスファイルです。
     */
    protected boolean isPermissionResource(File file) {
        return true;
    }
}
