/*
 * Holds a virtual folder's settings read from its vfconfig.xml: the destination path, a comment
 * and permission entries keyed by user level. load builds an instance for a directory, and the
 * constructor requires the first reload to succeed. Later reload calls re-parse only when the
 * file's modification time has moved past the one recorded at the last parse. canRead and canWrite
 * take the first permission entry whose user-level matches and read its flag, with opposite
 * defaults when nothing matches.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

import jp.co.pelvalix.swc.net.http.util.NodeAttribute;
import jp.co.pelvalix.swc.net.http.util.NodeInfo;
import jp.co.pelvalix.swc.net.http.util.XmlReader;

/**
 * 仮想フォルダのコンフィグ(vfconfig.xml).
 */
public class VfConfig {
    /** このクラス名 */
    public static final String CLASS_NAME = "VfConfig";

    /** ファイル名 */
    public static final String VFCONFIG = "vfconfig.xml";

    /** ファイルパス */
    private File mVfConfigFile;

    /** 最終更新日時 */
    private long mLastModifiedTime;

    /** 転送先パス */
    private File mPath;

    /** ユーザ権限 */
    private NodeInfo[] mPermissions;

    /** コメント */
    private String mComment;

    /**
     * vfconfig.xmlが存在しているかチェック.<br>
     * @param dir チェック対象ディレクトリ
     * @return vfconfig.xml が存在しているかどうか.
     */
    public static boolean isVirtualFolder(File dir) {
        // The name is matched case-insensitively, so VFCONFIG.XML also marks a virtual folder;
        // listFiles returns null when dir is not a readable directory, which gives false.
        File[] configs = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return VFCONFIG.equalsIgnoreCase(name);
            }
        });

        return configs != null && configs.length > 0;
    }

    /**
     * コンストラクタ. <br>
     * @param file 仮想フォルダのコンフィグファイル.
     * @throws IOException 読み込み問題時.
     */
    protected VfConfig(File file) throws IOException {
        mVfConfigFile = file;

        // A fresh instance has a recorded time of zero, so the first reload parses; a false result
        // here aborts construction with IOException.
        if (!reload()) {
            throw new IOException("load error.");
        }
    }

    /**
     * コンフィグファイルの再読み込み.<br>
     * 読み込みに失敗した場合 IOExceptionを投げる.<br>
     * @return 読み込めたかどうか.
     * @throws IOException 読み込みに失敗した場合.
     */
    public boolean reload() throws IOException {

        // A deleted file throws FileNotFoundException, and a file no newer than the time recorded
        // at the last parse returns false without being re-read.
        if (mVfConfigFile != null) {
            if (!mVfConfigFile.exists()) {
                throw new FileNotFoundException(mVfConfigFile.getPath());
            }

            // ファイルの最終更新時間をチェックすることで、
            // 読みに来るか読まないかを決める.
            if (mLastModifiedTime != 0 && mLastModifiedTime >= mVfConfigFile.lastModified()) {
                // 更新されていないのでこのまま.
                return false;
            }

        }

        XmlReader reader = null;
        try {
            reader = XmlReader.createXmlReader(mVfConfigFile);
        } catch (Exception e) {
            // Parse failures are split by cause: a file that vanished meanwhile gives
            // FileNotFoundException, anything else IOException, both carrying the original
            // exception's text.
            if (!mVfConfigFile.exists()) {
                throw new FileNotFoundException(e.toString());
            }
            throw new IOException(e.toString());
        }

        if (reader != null) {
            // The time is recorded before the root is examined, so a file parsed without a root
            // node still counts as loaded and is not re-read until it changes again.
            mLastModifiedTime = mVfConfigFile.lastModified();

            NodeInfo root = reader.getNodeInfo();

            if (root != null) {
                NodeInfo[] destination = root.getNodeInfo("destination-path");
                if (destination != null) {
                    // Only the first destination-path element is used; when it or the comment is
                    // absent, the field is reset to null so a value from an earlier parse does not
                    // linger.
                    mPath = destination[0].getValue().getFile();
                } else {
                    mPath = null;
                }

                NodeInfo[] comment = root.getNodeInfo("comment");
                if (comment != null) {
                    mComment = comment[0].getValue().getString();
                } else {
                    mComment = null;
                }

                // Replaced wholesale, becoming null when the file has no permission elements.
                mPermissions = root.getNodeInfo("permission");
            }

            return true;
        }

        return false;
    }

    /**
     * @return ファイルパス.
     */
    public final File getVfConfigFile() {
        return mVfConfigFile;
    }

    /**
     * @return コンフィグファイルがあるディレクトリパス情報を取得する.
     * @throws IOException 入出力エラー.
     */
    public final String getConfigDir() throws IOException {
        return mVfConfigFile.getParentFile().getCanonicalPath();
    }

    /**
     * @return 転送先ファイルを返す.
     */
    public final File getDestinationPath() {
        return mPath;
    }

    /**
     * 書き込み権限判定.
     * @param level ユーザレベル
     * @return 書き込み権限があるかどうか.
     */
    protected final boolean canWrite(UserLevel level) {
        if (mPermissions != null) {
            NodeAttribute a = null;
            // The first entry whose user-level attribute matches decides; with no permissions or
            // no match, writing is denied.
            for (int i = 0; i < mPermissions.length; i++) {
                a = mPermissions[i].getAttribute();
                if (level.isUserLevel(a.get("user-level").getString())) {
                    return a.get("write").isTrue();
                }
            }
        }

        return false;
    }

    /**
     * 読み込み権限判定.
     * @param level ユーザレベル
     * @return 読み込み権限があるかどうか.
     */
    protected final boolean canRead(UserLevel level) {
        if (mPermissions != null) {
            NodeAttribute a = null;
            // Same scan as canWrite, but with no permissions or no match, reading is allowed.
            for (int i = 0; i < mPermissions.length; i++) {
                a = mPermissions[i].getAttribute();
                if (level.isUserLevel(a.get("user-level").getString())) {
                    return a.get("read").isTrue();
                }
            }
        }

        return true;
    }

    /**
     * コメント取得.
     * @return コメント
     */
    protected final String getCommend() {
        return mComment;
    }

    /**
     * ロード.
     * @param path ファイルパス
     * @return コンフィグ
     */
    protected static VfConfig load(File path) {
        // Any failure, including a missing or unparsable vfconfig.xml, yields null, as does a path
        // that is not an existing directory.
        if (path.exists() && path.isDirectory()) {
            try {
                return new VfConfig(new File(path.getAbsolutePath(), getFileName()));
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * VirtualFolder Configファイル名.<br>
     * @return VirtualFolderConfigFileName.
     */
    public static String getFileName() {
        return VFCONFIG;
    }

}
