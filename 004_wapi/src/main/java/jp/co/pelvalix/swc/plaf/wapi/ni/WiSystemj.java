/*
 * Static bridge to native system calls in the WiSystem library, covering processes, disks,
 * environment, current directory, errors and event objects. Several methods take a holder object
 * instead of returning data: CreateProcess takes WiPROCESS_INFORMATION, GetDiskFreeSpace and
 * GetDiskFreeSpaceEx take WiDiskInfo and WiDiskInfoEx, and GetLogicalDriveStrings takes
 * WiDriveInfo. Process and thread handles are typed long throughout, matching the long fields of
 * WiPROCESS_INFORMATION.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiSystemj {

    public void printClassName() {
        System.out.println("jp.co.pelvalix.equios.stuff.wapi.ni.WiSystemj");
    }

    public WiSystemj() {
    }

    public static boolean SetCurrentDir(String directory) {
        // the native side receives the path with a trailing NUL character
        final String nullTerminatedString = directory + "\0";
        // The argument is built by string concatenation, so a null directory is sent as the four
        // letters null followed by the NUL, and a 4-character path such as C:/w is sent as 5
        // characters.
        return SetCurDir(nullTerminatedString);
    }

    public static native int system(String command);
    public static native boolean CreateProcess(String applicationName, String commandLine,
                                               WiPROCESS_INFORMATION processInformation,
                                               long creationFlags);
    public static native long WaitForSingleObject(long handle, long milliseconds);
    public static native long GetExitCodeProcess(long processHandle);
    public static native String GetComputerName();
    /**
     * Returns void, so any result can reach the caller only through the fields of diskInfo.
     */
    public static native void GetDiskFreeSpace(WiDiskInfo diskInfo);
    public static native void GetDiskFreeSpaceEx(WiDiskInfoEx diskInfo);
    public static native int GetLastError();
    public static native String FormatMessage(long messageId);
    public static native long FindFirstChangeNotification(String path);
    public static native String GetTempPath();
    public static native long GetLogicalDriveStrings(WiDriveInfo driveInfo);
    public static native int GetDriveType(String rootPathName);
    public static native boolean SetEnvironmentVariable(String name,
                                                        String value);
    public static native String GetCurDir();
    /**
     * Private, so code outside this class reaches it only through SetCurrentDir and the NUL that
     * it appends.
     */
    private static native boolean SetCurDir(String directory);
    public static native int GetErrNo();
    public static native boolean CloseHandle(long handle);
    public static native boolean SetPriorityClass(long processHandle, long priorityClass);
    public static native boolean TerminateProcess(long processHandle, long exitCode);
    public static native int BeSignalForEventObj(int kind, int number, String name);

    /**
     * These four values equal the Windows priority-class constants and are typed long to match the
     * priorityClass parameter of SetPriorityClass.
     */
    public static final long NORMAL_PRIORITY_CLASS   = 0x00000020;
    public static final long IDLE_PRIORITY_CLASS     = 0x00000040;
    public static final long HIGH_PRIORITY_CLASS     = 0x00000080;
    public static final long REALTIME_PRIORITY_CLASS = 0x00000100;

    static {
        // Runs once at class initialization; a missing library throws UnsatisfiedLinkError at that
        // point.
        System.loadLibrary("WiSystem");
    }
}
