/*
 * Checked exception that LoggerHolder.setLogger throws when a Logger is already held; it carries
 * only an optional message.
 */
package jp.co.pelvalix.swc.util.log;

/**
 * <b>ログインスタンス既存例外</b><br>
 * <p>
 * Logger インスタンスが既にセットされているのに改めてセットされた場合にスローされる例外です。
 * </p>
 * 
 */
public class LoggerAlreadyExistException extends Exception {

    public LoggerAlreadyExistException() {
        super();
    }

    public LoggerAlreadyExistException(String exception) {
        super(exception);
    }

}
