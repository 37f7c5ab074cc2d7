/*
 * Mutable holder of a process ID, a thread ID, two handles kept as longs and a status flag; it is
 * the parameter of WiSystemj.CreateProcess.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiPROCESS_INFORMATION {

    public void printClassName() {
        System.out.println("jp.co.pelvalix.gaia.nt.WiPROCESS_INFORMATION");
    }

    public void cleanUp() {
    }

    public WiPROCESS_INFORMATION() {
    }

    public long dwProcessId;
    public long dwThreadId;
    public long hProcess;
    public long hThread;
    public boolean status;

}
