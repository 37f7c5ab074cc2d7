/*
 * Queries an ICC profile through native code and exposes two static results, a type code and a
 * description, which no Java code in this class assigns.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiDSICCUtil {
    public static native  boolean DSICC_GetIccProfileInfo(String iccPath);
    public static int getICCType()
    {
        // Reads 0 until something outside this class's Java code sets _iCCType.
        return _iCCType;
    }
    public static String getDescName()
    {
            // Throws NullPointerException while _descName is still null, because the String copy
            // constructor dereferences its argument.
            return new String(_descName);
    }

    private static String _descName;
    private static int    _iCCType;

    static {
        System.loadLibrary ("wiDSICCUtil");
    }
}
