package jp.co.pelvalix.swc.net.rac;

import java.io.IOException;

/**
 * 接続例外クラスです。
 *
 */
public class ConnectException extends IOException {
    /**
     * 指定の例外オブジェクトのメッセージを設定し、
     * 新しく例外をインスタンス化します。
     * @param e 例外
     */
    public ConnectException(Exception e) {
        // Only the message of e is kept, not e itself as the cause; e must not be null.
        super(e.getMessage());
    }
}
