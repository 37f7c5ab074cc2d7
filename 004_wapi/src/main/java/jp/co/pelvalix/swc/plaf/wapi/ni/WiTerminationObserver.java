/*
 * Static native bridge whose two create methods return a long handle that isTerminate and
 * deleteTerminationObserver take; the WiTerminationObserver library loads once when the class is
 * initialized.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiTerminationObserver {
    public static native long createTerminationObserver();

    public static native long createTerminationObserver(String name);

    public static native void deleteTerminationObserver(long hTerminationObserver);

    public static native boolean isTerminate(long hTerminationObserver);

    static {
        System.loadLibrary("WiTerminationObserver");
    }
}
