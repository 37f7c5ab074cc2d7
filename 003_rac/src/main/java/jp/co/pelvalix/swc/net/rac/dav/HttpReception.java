/*
 * Holds the outcome of a ProtocolService call as one integer result code plus the FileProperty
 * objects added to it. Callers set the code with setResultMessage and add properties with
 * addFileProperty. Each is* method compares the code with exactly one constant, so for codes 0 to
 * 3 exactly one of them is true and for any other value none is. mResultMessage starts at 0, so a
 * fresh instance reports success until another code is set.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import java.util.Vector;

import jp.co.pelvalix.swc.net.rac.FileProperties;
import jp.co.pelvalix.swc.net.rac.FileProperty;
import jp.co.pelvalix.swc.net.rac.Reception;

/**
 * ProtocolServiceの処理結果を保持します。
 */
public class HttpReception implements Reception
{
    /** 処理結果コード：成功（更新あり）です。*/
    public static final int UPDATED_FILE = 0;
    /** 処理結果コード：更新なしです。*/
    public static final int UN_UPDATED_FILE = 1;
    /** 処理結果コード：クライアントエラーです。*/
    public static final int REMOVED_FILE = 2;
    /** *サーバーエラーを指定します。*/
    public static final int SERVER_ERROR = 3;

    /*
     * フィールド
     */

    /** PROPFIND コマンドの結果です。 */
    private FilePropertiesIterator mFileIterator = new FilePropertiesIterator();

    /** 処理結果コードです。 */
    private int mResultMessage;

    /**
     * コンストラクタ<br>
     */
    public HttpReception() {
    }

    /**
     * コンストラクタ<br>
     */
    public HttpReception(Vector pmsg) {
    }

    /**
     * 処理ステータスコードをセットします。<br>
     */
    public void setResultMessage(int code) {
        // Any int is accepted as is. A value outside 0 to 3 makes all four is* checks return
        // false.
        mResultMessage = code;
    }

    /**
     * 処理結果が成功したかどうかを判定します。
     *
     * @return 成功であればtrue、失敗であればfalse。
     */
    public boolean isSuccessed() {
        return (mResultMessage == UPDATED_FILE);
    }

    /**
     * 処理結果が変更されていないかどうかを判定します。
     *
     * @return 変更されていなければtrue、変更されていればfalse。
     */
    public boolean isRedirected() {
        // True only for UN_UPDATED_FILE, the no-update code; no redirect status is involved here.
        return (mResultMessage == UN_UPDATED_FILE);
    }

    /**
     * クライアントエラーが発生したかどうかを判定します。
     *
     * @return クライアントエラーがあった場合true、そうでない場合false
     */
    public boolean isClientError() {
        // True for REMOVED_FILE, which the constants document as the client-error code.
        return (mResultMessage == REMOVED_FILE);
    }

    /**
     * サーバエラーが発生したかどうかを判定します。
     *
     * @return サーバエラーがあった場合true、そうでない場合false
     */
    public boolean isServerError() {
        return (mResultMessage == SERVER_ERROR);
    }

    /**
     * ファイルリストを持っているかを判定します。
     *
     * @return ファイルリストを持っている場合true、そうでない場合false
     */
    public boolean hasFileProperties() {
        // Asks the same iterator object that getFileProperties returns, so both methods see one
        // shared state.
        return mFileIterator.hasNextFileProperty();
    }

    /**
     * ファイルリストを取得します。
     *
     * @return FilePropertyのリスト
     */
    public FileProperties getFileProperties() {
        // Returns the internal iterator itself, not a copy.
        return mFileIterator;
    }

    /**
     * ファイルを追加します。
     *
     * @param property FilePropertyクラス
     */
    public void addFileProperty(FileProperty property) {
        mFileIterator.addFileProperty(property);
    }
}
