package jp.co.pelvalix.swc.plugin.loader;

/**
 * The loader handed out by PluginLoaderHolder.
 */
public class EpPluginLoader {

    public EpPluginLoader() {
    }
}
