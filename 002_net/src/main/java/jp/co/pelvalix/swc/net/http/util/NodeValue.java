/*
 * Wraps one string value and converts it on demand into a string, number, byte array, File,
 * boolean or a new instance of the class it names. Failed conversions return a fallback instead of
 * throwing: -1 for numbers, null for bytes and instances, false for booleans. The value is fixed
 * by a protected constructor, so instances come from subclasses or from code in this package.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.io.File;

/**
 * 値のラッパNodeValue
 * 
 */
public class NodeValue {

    private final String mValue;

    /**
     * NodeValue
     * 
     * @param val 値
     */
    protected NodeValue(String val) {
        super();
        mValue = val;
    }

    /**
     * String を取得します。
     * 
     * @return 値
     */
    public final String getString() {
        return mValue;
    }

    /**
     * int を取得します。
     * 
     * @return 数値に変換できない場合 -1
     */
    public final int getInt() {
        try {
            // A null value also yields -1, because parseInt throws NumberFormatException for null;
            // a stored "-1" cannot be told apart from a failure.
            return Integer.parseInt(mValue);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * long を取得します。
     * 
     * @return 数値に変換できない場合 -1
     */
    public final long getLong() {
        try {
            return Long.parseLong(mValue);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * byte[] を取得します。
     * 
     * @return byte バイト配列
     */
    public final byte[] getBytes() {
        try {
            // The bytes use the platform default charset.
            return mValue.getBytes();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * getFile
     * 
     * @return
     */
    public final File getFile() {
        return new File(mValue);
    }

    /**
     * newInstance
     * 
     * @return
     */
    public final Object newInstance() {
        try {
            return Class.forName(mValue).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * isTrue
     * 
     * @return
     */
    public final boolean isTrue() {
        // True only for "true" in any letter case; null and any other text give false.
        return new Boolean(mValue);
    }
    /**
     * 値を返します。
     * 
     * @return 値
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return mValue;
    }

}
