/*
 * Static wrappers that forward Windows calls to the native WiSystemj binding: shell commands,
 * computer name, error text, change notification, temp and current directories, the drive list and
 * drive type, environment variables and process handles. Most string arguments first gain a
 * trailing '\0', via WapiUtil.mf_AddZero or inline, because the native side expects NUL-terminated
 * text. GetLogicalDriveStrings is the only method that reworks the native result.
 */
package jp.co.pelvalix.swc.plaf.wapi;

import java.util.ArrayList;
import java.util.List;

import jp.co.pelvalix.swc.plaf.wapi.ni.WiDriveInfo;
import jp.co.pelvalix.swc.plaf.wapi.ni.WiSystemj;

/**
 * <p>
 * Standard Windows Api
 * </p>
 */
public class WinApi {

    // ドライブタイプ
    public static final int DRIVE_UNKNOWN = 0;
    /**
     * Values match the codes returned by Windows GetDriveType, which GetDriveType here passes
     * through unchanged.
     */
    public static final int DRIVE_NO_ROOT_DIR = 1;
    public static final int DRIVE_REMOVABLE = 2;
    public static final int DRIVE_FIXED = 3;
    public static final int DRIVE_REMOTE = 4;
    public static final int DRIVE_CDROM = 5;
    public static final int DRIVE_RAMDISK = 6;

    /**
     * Windows ネイティブコードの system 関数を実行する。
     * @param prCmd Windows ネイティブコマンド
     * @return 正常終了の場合 0, それ以外の場合 -1 。
     */
    public static int system(final String prCmd) {
        String cmd = null;
        if (prCmd != null) {
            // A null command is passed on as null, without the terminator.
            cmd = new String(prCmd) + '\0';
        }
        return WiSystemj.system(cmd);
    }

    public static String GetComputerName(){
        return WiSystemj.GetComputerName();
    }
    
    public static String FormatMessage(int ErrorCode){
        String message = null;
        return WiSystemj.FormatMessage(ErrorCode);
    }
    /**
     * FindFirstChangeNotification
     * @param path ファイル変更監視の対象フォルダ名
     * @return 成功した 場合はファイル変更監視の対象フォルダに関する検索ハンドル、
     *         失敗した場合はINVALID_HANDLE_VALUEとなる。
     */
    public static long FindFirstChangeNotification(final String path) {
        return WiSystemj.FindFirstChangeNotification(WapiUtil.mf_AddZero(path));
    }

    public static String GetTempPath() {
        String temp = null;
        return WiSystemj.GetTempPath();
    }

    public static List GetLogicalDriveStrings() {
        List<String> ltrList = new ArrayList<String>();

        WiDriveInfo drvInfo = new WiDriveInfo();
        // The native call fills drvInfo; an mLength of 0 means no drives and gives an empty list.
        WiSystemj.GetLogicalDriveStrings(drvInfo);

        if (drvInfo.mLength > 0) {
            String lpBuffer = drvInfo.mlpBuffer;
            lpBuffer = lpBuffer.trim();

            int begin = 0;
            int end = 0;
            // The buffer is split on spaces. Example: C:\ D:\ gives end 3 and adds C:\. The next
            // search finds no further space, so the loop ends and the tail D:\ is added. A buffer
            // with no space at all skips the loop and is added whole.
            end = lpBuffer.indexOf(" ");
            while (begin < end) {
                String wk = lpBuffer.substring(begin, end);
                wk = wk.trim();
                if (wk.length() > 0) {
                    ltrList.add(wk);
                }
                begin = end + 1;
                end = lpBuffer.indexOf(" ", begin + 1);
            }
            String wk = lpBuffer.substring(begin, lpBuffer.length());
            ltrList.add(wk);
        }
        return ltrList;
    }

    public static int GetDriveType(String pcRootPathName) {
        return WiSystemj.GetDriveType(WapiUtil.mf_AddZero(pcRootPathName));
    }

    public static boolean SetEnvironmentVariable(String prName, String prValue) {
        return WiSystemj.SetEnvironmentVariable(WapiUtil.mf_AddZero(prName), WapiUtil.mf_AddZero(prValue));
    }
    
    /**
     *　カレントディレクトリーの取得
     * @return カレントディレクトリーへのパス
     */
    public static String GetCurDir(){
        return WiSystemj.GetCurDir();
    }
    
    /**
     *　カレントディレクトリーにパスを設定
     * @return カレントディレクトリーにパスを設定
     */
    public static boolean SetCurDir(String prCurrentDir){
        return WiSystemj.SetCurrentDir(prCurrentDir);
    }

    public static int GetErrNo() {
        return WiSystemj.GetErrNo();
    }
    
    public static boolean CloseHandle(long prObject) {
        return WiSystemj.CloseHandle(prObject);
    }
    
    public static boolean TerminateProcess(long prHandl, long prExitCode) {
        return WiSystemj.TerminateProcess(prHandl, prExitCode);
    }
}
