/*
 * Reads a virtual folder's vfconfig.xml into editable fields and writes them back as XML. The
 * constructor names the file inside the given directory and parses it at once, failing with
 * FileNotFoundException or IOException. Callers then change the path, comment or permission nodes
 * through the setters and call flush to rewrite the file. Unlike VfConfig, the destination path is
 * kept as a plain string and no modification time is tracked.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jp.co.pelvalix.swc.net.http.util.NodeInfo;
import jp.co.pelvalix.swc.net.http.util.XmlReader;
import jp.co.pelvalix.swc.security.cam.accountmanagement.URelaxer;

/**
 * vfconfig.xmlファイルを読み込み・生成するクラス.<br>
 */
public class VfConfigParser {

    /** xml書き込みの際に利用する文字コード */
    protected static final String DEFAULT_XML_ENCODING = "UTF-8";

    /** xmlファイルの書きヘッダ */
    protected static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"" + DEFAULT_XML_ENCODING + "\"?>";

    /** vfconfig.xmlファイル名 */
    private String fileName = VfConfig.VFCONFIG;

    /** ファイル */
    private File mVfConfigFile;

    /** フォルダパス */
    private String mPath;

    /** コメント */
    private String mComment;

    /** パーミッション */
    private NodeInfo[] mPermissions;

    /**
     * ファイルを返す.<br>
     * @return ファイル
     */
    public File getVfConfigFile() {
        return mVfConfigFile;
    }

    /**
     * ファイルを設定する.<br>
     * @param vfConfigFile ファイル
     */
    public void setVfConfigFile(File vfConfigFile) {
        mVfConfigFile = vfConfigFile;
    }

    /**
     * コメントを取得する.<br>
     * @return コメント
     */
    public String getComment() {
        return mComment;
    }

    /**
     * コメントを設定する.<br>
     * @param comment コメント
     */
    public void setComment(String comment) {
        mComment = comment;
    }

    /**
     * パーミッションを返す.<br>
     * @return パーミッション
     */
    public NodeInfo[] getPermissions() {
        return mPermissions;
    }

    /**
     * パーミッションを設定する.<br>
     * @param permissions パーミッション
     */
    public void setPermissions(NodeInfo[] permissions) {
        mPermissions = permissions;
    }

    /**
     * コンストラクタ.<br>
     * @param dir 読み込み対象
     * @throws IOException パース時のIOエラー
     */
    public VfConfigParser(String dir) throws IOException {
        // The file is always named vfconfig.xml inside dir, so a missing file makes construction
        // fail rather than produce an empty parser.
        mVfConfigFile = new File(dir, fileName);
        load();
    }

    /**
     * ファイルを読み込む.<br>
     * @return 成功/失敗
     * @throws IOException ロード時のIOエラー
     */
    private boolean load() throws IOException {
        XmlReader reader = null;
        try {
            reader = XmlReader.createXmlReader(mVfConfigFile);
        } catch (Exception e) {
            // FileNotFoundException is reported only when the file does not exist; a present but
            // unreadable or malformed file gives IOException with the parser's message.
            if (!mVfConfigFile.exists()) {
                throw new FileNotFoundException(e.toString());
            } else {
                throw new IOException(e.toString());
            }
        }

        if (reader != null) {
            NodeInfo root = reader.getNodeInfo();

            if (root != null) {
                NodeInfo[] destination = root.getNodeInfo("destination-path");
                // Only the first element counts; a missing destination-path or comment leaves the
                // field at its previous value, which is null for a new instance.
                if (destination != null) {
                    mPath = destination[0].getValue().getString();
                }

                NodeInfo[] comment = root.getNodeInfo("comment");
                if (comment != null) {
                    mComment = comment[0].getValue().getString();
                }

                // Permission nodes are kept as read; makePermissionElement later writes back only
                // their user-level, read and write attributes.
                mPermissions = root.getNodeInfo("permission");
            }
            return true;
        }
        return false;
    }

    /**
     * パスを設定する.<br>
     * @param path パス
     */
    public void setPath(String path) {
        mPath = path;
    }

    /**
     * パスを取得する.<br>
     * @return パス
     */
    public String getPath() {
        return mPath;
    }

    /**
     * ファイルを生成する.<br>
     *
     * @throws IOException 入出力エラー
     */
    public synchronized void flush() throws IOException {
        BufferedWriter bw = null;
        try {
            File usedFile = null;

                // The target is rebuilt from the parent directory and the fixed file name, so
                // flush always writes vfconfig.xml beside the file given, replacing any existing
                // content.
                usedFile = new File(mVfConfigFile.getParent(), fileName);

            bw = new BufferedWriter(new OutputStreamWriter(
                                 new FileOutputStream(usedFile.getAbsolutePath()), DEFAULT_XML_ENCODING));

            // The encoding declared in XML_HEADER is the same UTF-8 used by the writer, so the
            // declaration matches the bytes.
            bw.write(XML_HEADER);
            bw.newLine();
            bw.write(getOutputString());
            bw.flush();
        } finally {
            if (bw != null) {
                // Closing in finally releases the stream even when writing fails; the IOException
                // still propagates to the caller.
                bw.close();
            }
            bw = null;
        }
    }

    /**
     * 出力文字列を返す.<br>
     * @return 出力文字列
     */
    private String getOutputString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<virtual-folder-config>");
        buffer.append("<destination-path>");
        // String.valueOf writes the text "null" when no path has been set, rather than leaving the
        // element empty.
        buffer.append(URelaxer.escapeAttrQuot(String.valueOf(mPath)));
        buffer.append("</destination-path>");

        // The output forms one line with no whitespace between elements: a virtual-folder-config
        // root holding destination-path, permission-list and comment, the last left empty when
        // there is no comment.
        buffer.append("<permission-list>");
        // Elements are appended straight into buffer, so the returned string is not needed here.
        makePermissionElement(buffer);
        buffer.append("</permission-list>");

        buffer.append("<comment>");
        if (mComment != null) {
            buffer.append(URelaxer.escapeAttrQuot(mComment));
        }
        buffer.append("</comment>");
        buffer.append("</virtual-folder-config>");

        return buffer.toString();
    }

    /**
     * パーミッションエレメントを生成する.<br>
     * @param buffer バッファ
     * @return パーミッション
     */
    private String makePermissionElement(StringBuffer buffer) {
        NodeInfo subinfo;
        // A null mPermissions writes no entries. Each entry becomes a self-closing element with its
        // attributes in the order user-level, read, write.
        if (mPermissions == null) {
            return buffer.toString();
        }
        for (int i = 0; i < mPermissions.length; i++) {
            subinfo = mPermissions[i];
            buffer.append("<permission ");
            buffer.append("user-level=");
            buffer.append('\"');
                buffer.append(subinfo.getAttribute().get("user-level").getString());
            buffer.append('\"');
            buffer.append(" ");

            buffer.append("read=");
            buffer.append('\"');
                buffer.append(subinfo.getAttribute().get("read").getString());
            buffer.append('\"');
            buffer.append(" ");

            buffer.append("write=");
            buffer.append('\"');
                buffer.append(subinfo.getAttribute().get("write").getString());
            buffer.append('\"');
                // Entries follow one another with no separator, each closed by its own "/>".
                buffer.append("/>");
        }
        return buffer.toString();
    }

}
