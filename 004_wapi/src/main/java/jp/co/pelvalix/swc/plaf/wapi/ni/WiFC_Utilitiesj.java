/*
 * Static native bridge to the WiFC_Utilities library, covering path conversion, file copy and
 * move, registry and path lookups, time strings, named locks and two handle-based APIs.
 * NEW_CMultiStr returns an int handle that the MS_ methods and DELETE_CMultiStr take, and NET_New
 * likewise returns an int handle for the NET_ methods and NET_Delete. Instances hold no state, so
 * the constructor and cleanUp matter only to callers that create objects.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiFC_Utilitiesj {

    public void printClassName () {
        // Prints a fixed literal that names a different class; nothing here derives it from this
        // class.
        System.out.println("jp.co.pelvalix.gaia.nt.WiRegj");
    }

    public void cleanUp () {
    }

    public WiFC_Utilitiesj () {
    }

    public static native String GetMyDomain();
    public static native String RemoteToLocalName(String remoteName);
    public static native String UNCPathToLocalPath(String uncPath);
    /**
     * The separator is a byte, so a char must be cast, for example (byte) '/' gives 47; only
     * values from -128 to 127 fit.
     */
    public static native String GetLastNode(String path, byte separator);
    public static native String RemoveLastNode(String path, byte separator);
    public static native int IntelligentCopyFile(String source, String destination, boolean flag);
    public static native int IntelligentMoveFile(String source, String destination);
    public static native String UNCPathToLocalPathTF(String uncPath);
    public static native int IntelligentCopyFileTF(String source, String destination, boolean flag);
    public static native int IntelligentMoveFileTF(String source, String destination);
    public static native String GetCurrentHostInFile();
    public static native String RemoteToLocalNameInFile(String remoteName);
    public static native String GetJUNNARegistryInfo(String key);
    public static native String GetAMRegistryInfo(String key);
    public static native int SetJUNNARegistryInfo (String key, String value);
    public static native String GetRegistryInfo_System();
    public static native String GetRegistryInfo_Host();
    public static native String MakeEventName( int kind, int number, String name);
    public static native String MakePathStr_WORK(String directory, String fileName);
    public static native String GetLocalPath_SYSTEM();
    public static native String GetLocalPath_WORK();
    public static native String GetLocalPath_License();
    public static native String GetUNCPath_License();
    public static native String GetTimeStr_Day();
    public static native String GetTimeStr_Time();
    /**
     * The long returned here matches, by type, the startTime parameter of GetDeltaTimeStr.
     */
    public static native long GetStartTime();
    public static native String GetDeltaTimeStr (long startTime);
    /**
     * Returns a boxed Long while DBObjectUnLock takes a primitive long, so passing a null result
     * straight to it throws NullPointerException on unboxing; ObjectLock and ObjectUnLock follow
     * the same pattern.
     */
    public static native Long DBObjectLock();
    public static native int DBObjectUnLock (long lockHandle);
    public static native Long ObjectLock(String objectName);
    public static native int ObjectUnLock(String objectName, long lockHandle);
    public static native int NEW_CMultiStr(String multiStr, int size);
    public static native void DELETE_CMultiStr (int handle);
    public static native String MS_GetFirstString (int handle);
    /**
     * Takes only the handle, so its position in the list can come only from state kept natively
     * for that handle after MS_GetFirstString.
     */
    public static native String MS_GetNextString (int handle);
    public static native boolean MS_AddString (int handle, String string);
    public static native int MS_GetMultiStrSizeCount (int handle);
    public static native int MS_GetMultiStrSizeSize (int handle);
    public static native int NET_New();
    public static native void NET_Delete (int handle);
    public static native String NET_FindFirstDomain (int handle);
    /**
     * The FindNext methods carry no domain or machine argument, so they can continue only from
     * state kept on the native side for the handle.
     */
    public static native String NET_FindNextDomain (int handle);
    public static native String NET_FindFirstMachine(int handle, String domain);
    public static native String NET_FindNextMachine(int handle);
    public static native String NET_FindFirstDisk(int handle, String machine);
    public static native String NET_FindNextDisk(int handle);
    public static native String NET_FindFirstNFSMachine(int handle);
    public static native String NET_FindNextNFSMachine(int handle);
    public static native String NET_FindFirstNFSDisk(int handle, String machine);
    public static native String NET_FindNextNFSDisk(int handle);
    public static native String LocalPathToUNCPath (String localPath);

    static {
        System.loadLibrary("WiFC_Utilities");
    }
}
