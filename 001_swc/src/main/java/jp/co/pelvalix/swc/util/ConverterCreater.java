/*
 * Hands out ProhibitConverter instances. A converter set through setProhibitConverter is shared by
 * every caller; otherwise each thread lazily gets its own converter, built from the properties
 * last passed to SetProperties.
 */
package jp.co.pelvalix.swc.util;

import java.util.Properties;

/**
 * 用途：ProhibitConverter生成用の汎用クラス
 * 機能概要：ProhibitConverterを、データの整合性を保ちつつ、生成する。
 */

public class ConverterCreater {

    private ConverterCreater(){
    }

    /**
     * Holds each thread's converter. Calling SetProperties after that converter exists does not
     * change it, and setProhibitConverter(null) sends callers back to per-thread converters.
     */
    private static ThreadLocal sThreadlocal = new ThreadLocal();
    private static Properties sDefaults = null;
    private static ProhibitConverter mProhibitConverter = null; 

    /**
     * 概要：ProhibitConverterを返す
     * 概要 :  ConfigとThreadクラス間のデータを連結しインスタンス化
     * 引数 : なし
     * 返り値 : ProhibitConverter型
     * 例外 : 例外発生時、戻り値はnullになる
     */
    public static ProhibitConverter getConverter() {
    	ProhibitConverter result = null;
        try{
        	if (mProhibitConverter != null) {
        		result = mProhibitConverter;
        	} else {
                if (sThreadlocal.get() != null) {
                    result = (ProhibitConverter)sThreadlocal.get();
                }
                if (result == null) {
                    result = new ProhibitConverter(sDefaults);
                    sThreadlocal.set(result);
        		}
        	}
            return result;
        	
        } catch(Exception ex) {
            // do nothing
        }
        // Reached when creating or fetching the converter throws; nothing is stored, so the next
        // call on that thread tries again.
        return null;
    }

	/**
	 * プロパティをセットする。
	 * @param defaults 禁則文字のプロパティ
	 */
    public static void SetProperties (Properties defaults) {
        sDefaults = defaults;
    }

	public static void setProhibitConverter(ProhibitConverter prohibitConverter) {
		mProhibitConverter = prohibitConverter;
	}
}
