/*
 * Two static native file queries backed by the WiFC_Utilities2 library; none of them needs an
 * instance.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiFC_Utilities2j {

    public WiFC_Utilities2j() {
    }

    public static native long getFileType(String file);
    public static native int checkDSCreator(String file);

    static {
        // Runs once at class initialization; if the library is missing, UnsatisfiedLinkError is
        // thrown then and neither method can be called.
        System.loadLibrary("WiFC_Utilities2");
    }
}
