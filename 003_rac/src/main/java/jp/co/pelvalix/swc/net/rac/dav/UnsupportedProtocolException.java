/*
 * Signals that no registered handler supports a protocol; the message is the fixed prefix followed
 * by that protocol.
 */
package jp.co.pelvalix.swc.net.rac.dav;

import jp.co.pelvalix.swc.net.rac.ProtocolException;

/**
 * プロトコル例外
 *
 */
public class UnsupportedProtocolException extends ProtocolException {
    private static final String mErrorMsg = "unsupported protocol = ";
    public UnsupportedProtocolException(String protocol) {
        super(mErrorMsg + protocol);
    }
}
