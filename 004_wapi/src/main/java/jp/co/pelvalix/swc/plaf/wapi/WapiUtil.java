package jp.co.pelvalix.swc.plaf.wapi;

import jp.co.pelvalix.swc.plaf.wapi.ni.WiSystemj;

class WapiUtil {

    /**
     * 文字列に'\0'を加え返却する。
     * @param  prString 入力文字列
     * @return '\0' を加えたString
     */
    static String mf_AddZero(final String prString){
        // A null input yields a string holding only the terminator, never null, so native callers
        // always receive a terminated string.
        String rtn = "\0";
        if (prString != null){
            rtn = new String(prString) + '\0';
        }
        return rtn;
    }

    /**
     * Windows 最終エラーコードを取得する。
     * @return Windows 最終エラーコード
     */
    static int GetLastError(){
        return WiSystemj.GetLastError();
    }
}
