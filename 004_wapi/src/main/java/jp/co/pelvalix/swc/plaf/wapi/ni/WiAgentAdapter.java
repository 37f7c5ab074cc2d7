/*
 * Exposes a native agent adapter through static methods: either createAgentAdapter overload
 * returns a long handle, and the two report calls and deleteAgentAdapter each take such a handle.
 * The WiAgentAdapter library loads once when the class is initialized.
 */
package jp.co.pelvalix.swc.plaf.wapi.ni;

public class WiAgentAdapter {
    public static native long createAgentAdapter();
    /**
     * Only this overload is synchronized, so it locks on WiAgentAdapter.class and serializes only
     * with other calls to itself, not with the no-argument overload.
     */
    public static synchronized native long createAgentAdapter(String applicationName);
    public static native void deleteAgentAdapter(long hAgentAdapter);
    public static native int reportPhaseStart(long hAgentAdapter);
    public static native int reportError(long hAgentAdapter,
                                         String componentName, int number,
                                         String message, String[] args);

    static {
        System.loadLibrary("WiAgentAdapter");
    }
}
