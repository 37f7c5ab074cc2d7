/*
 * Static native bridge to the WiRapi library. JL_NEW and JL_NEW_XPATH return a long handle, and
 * every other JL_ method, JL_DELETE among them, takes a long handle; JL_GetCurrentDongleDetail
 * also takes a DongleDetail object from the parent package.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

import jp.co.pelvalix.swc.plaf.wapi.DongleDetail;

public class WiRapi {
    public static native long JL_NEW(String path, int function);
    public static native long JL_NEW_XPATH(int function);
    public static native int JL_DELETE(long handle);
    public static native int JL_CompareKey(long handle);
    public static native int JL_GetDongleSerial(long handle);
    public static native int JL_GetDEMO(long handle);
    public static native String JL_GetApplicationName(long handle);
    public static native String JL_GetVersion(long handle);
    public static native int JL_GetSerial(long handle);
    public static native int JL_GetSeries(long handle);
    public static native int JL_GetLastDongleAccessError(long handle);
    public static native int JL_GetLastStatus(long handle);
    /**
     * The only method here that takes no handle.
     */
    public static native int AppVerCheck(String key,int key2);
    public static native boolean JL_HasMyDongle(long handle);
    public static native boolean JL_IsMaster(long handle);
    public static native int JL_GetCurrentDongleDetail(long handle, DongleDetail detail);

    static {
        // Runs once at class initialization; if the library is missing, UnsatisfiedLinkError is
        // thrown then and every method here becomes unusable.
        System.loadLibrary("WiRapi");
    }
}
