/*
 * Wraps one Windows process started through the native WiSystemj binding. The CreateProcess
 * factories build an instance whose WiPROCESS_INFORMATION holds the process and thread handles,
 * and the instance methods set priority, wait, read the exit code, terminate the process and close
 * those handles. Creation is serialised on a class-wide lock, and a failed start throws
 * WapiException carrying the Windows last-error code. abortProcess is static and signals a process
 * by identity through a named event rather than through a handle.
 */
package jp.co.pelvalix.swc.plaf.wapi;

import jp.co.pelvalix.swc.plaf.wapi.ni.WiPROCESS_INFORMATION;
import jp.co.pelvalix.swc.plaf.wapi.ni.WiSystemj;

/**
 *
 * <p>
 * ctb&#x20;WinProcess.java
 * </p>
 * <p>
 * wapi&#x20;にてプロセス生成、動作状態監視などのインターフェース仕様メソッドの実装クラス。
 * </p>
 *
 *
 */
public class WinProcess {

    /** 終了シグナル用イベント名の接尾辞 */
    private static final String kTerminatorExtension = "_TRM";

    /**
     * 標準サイズのスケジューリングの優先順位(defaultとなる)
     */
    public static final long NORMAL_PRIORITY_CLASS = 32L;
    /**
     * アイドル状態の時のみ実行されるスケジューリング優先度を指定
     */
    public static final long IDLE_PRIORITY_CLASS = 64L;
    /**
     * 他のクラスより高いスケジューリング優先度を指定
     */
    public static final long HIGH_PRIORITY_CLASS = 128L;
    /**
     * 他のすべてのクラスより高いスケジューリング優先度を指定
     */
    public static final long REALTIME_PRIORITY_CLASS = 256L;

    /** プロセスインフォメーション */
    private WiPROCESS_INFORMATION mProcInfo = null;
    
    /** 排他用オブジェクト */
    static Object sLockObject = new Object() ;

    /**
     * プロセス実行
     *
     * @param prExeName
     * @param prProcPrm
     * @param prPriority
     * @throws WapiException
     */
    private WinProcess(String prExeName, String prProcPrm,long prPriority) throws WapiException {
        // The lock is shared by all instances, so only one creation in this class runs at a time,
        // and GetLastError is read before another creation here can overwrite it.
        synchronized (sLockObject){
            
            mProcInfo = new WiPROCESS_INFORMATION();
            // Both the executable name and the parameter string are NUL-terminated; the native
            // call fills mProcInfo with the new handles.
            boolean ret = WiSystemj.CreateProcess(WapiUtil.mf_AddZero(prExeName),
                    WapiUtil.mf_AddZero(prProcPrm), mProcInfo,prPriority);
            if (!ret) {
                throw new WapiException("Failed create Process.", WapiUtil.GetLastError());
            }
        }
    }

    /**
     * プロセス生成
     * 
     * @param prExeName
     * @param prProcPrm
     * @param prPriority
     * @return WinProcessオブジェクトを生成します。
     * @exception WapiException
     */
    public static WinProcess CreateProcess(final String prExeName,
            final String prProcPrm,final long prPriority) throws WapiException {
        return new WinProcess(prExeName, prProcPrm,prPriority);
    }
    
    /**
     * プロセス生成(標準の優先順位で)
     * 
     * @param prExeName
     * @param prProcPrm
     * @return WinProcessオブジェクトを生成します。
     * @exception WapiException
     */
    public static WinProcess CreateProcess(final String prExeName,
            final String prProcPrm) throws WapiException {
        // NORMAL_PRIORITY_CLASS is 32, the Windows default priority class.
        return CreateProcess(prExeName, prProcPrm,NORMAL_PRIORITY_CLASS);
    }

    
    /**
     * プロセスの優先順位を設定します
     * @param prPriority
     * @return true:成功 false:失敗
     */
    public boolean setProcessPriority(long prPriority){
        return WiSystemj.SetPriorityClass(mProcInfo.hProcess,prPriority);
    }
    
    /**
     * プロセス終了待(ミリ秒後)
     * 
     * @param prMillsec
     * @return プロセス実行結果戻り値
     */
    public long waitProcess(long prMillsec) {
        // Returns the raw WaitForSingleObject result rather than the process exit code;
        // GetExitCodeProcess supplies that.
        return WiSystemj.WaitForSingleObject(mProcInfo.hProcess, prMillsec);
    }
    
    /**
     * プロセス終了コード(終了状態)を取得
     */
    public long GetExitCodeProcess(){
        return  WiSystemj.GetExitCodeProcess(mProcInfo.hProcess);
    }
    
    /**
     * プロセスハンドルとスレッドハンドルの解放
     * @return true:両方のハンドルの解放に成功した場合
     */
    public boolean closeProcess(){
        boolean ret1 = WiSystemj.CloseHandle(mProcInfo.hProcess);
        // Both closes run before the results are combined, so the thread handle is closed even
        // when closing the process handle fails.
        boolean ret2 = WiSystemj.CloseHandle(mProcInfo.hThread);
        
        return ret1 && ret2;
    }
    
    /**
     * WiSystemj.BeSignalForEventObj にて終了シグナルを送信します。
     * @param prSigNo
     */
    public static int abortProcess(int pridentity,int prSigNo ){
        // The _TRM suffix goes to the native side together with the identity and signal number to
        // select the terminator event.
        return WiSystemj.BeSignalForEventObj(pridentity, prSigNo,kTerminatorExtension);
    }
    
    /**
     * プロセスを強制終了
     * @return TerminateProcess を使用し、プロセスを強制終了
     * TerminateProcess 関数は、指定したプロセスとそのすべてのスレッドを終了させる。プロセスを終了する方法としては最終手段であるので、アプリケーション
     * は、TerminateProcess が自身のオペレーション完了にあたり意味をなさない状況でのみ、これを用いること。
     */
    public boolean terminateProcess(){
        // Forces termination with exit code 0, so a later GetExitCodeProcess cannot tell it apart
        // from a normal zero exit.
        return  WiSystemj.TerminateProcess(mProcInfo.hProcess, 0);
    }
}
