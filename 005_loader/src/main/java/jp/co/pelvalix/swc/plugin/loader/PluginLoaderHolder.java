/*
 * Lazily creates one shared EpPluginLoader on first request; synchronization keeps concurrent
 * first calls from building two.
 */
package jp.co.pelvalix.swc.plugin.loader;

public class PluginLoaderHolder {

    private static EpPluginLoader mPluginLoader = null;

    public static synchronized EpPluginLoader getPluginLoader() {
        if (mPluginLoader == null) {
            mPluginLoader = new EpPluginLoader();
        }
        return mPluginLoader;
    }

    private PluginLoaderHolder() {
    }


}
