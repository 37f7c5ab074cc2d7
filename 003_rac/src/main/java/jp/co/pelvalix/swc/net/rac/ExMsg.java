/*
 * Checked exception that carries only the message string it is given.
 */
package jp.co.pelvalix.swc.net.rac;

/**
 * 例外メッセージクラス
 */
public class ExMsg extends Exception {
    /** Constract */
    public ExMsg(String _s) {
        // A null argument leaves getMessage() returning null.
        super(_s);
    }
}
