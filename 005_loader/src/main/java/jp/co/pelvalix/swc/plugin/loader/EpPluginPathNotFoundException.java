/*
 * A FileNotFoundException subtype with default and message constructors, so any IOException
 * handler catches it.
 */
package jp.co.pelvalix.swc.plugin.loader;

import java.io.FileNotFoundException;

public class EpPluginPathNotFoundException extends FileNotFoundException{
    public EpPluginPathNotFoundException() {
        super();
    }
    public EpPluginPathNotFoundException(String s) {
        super(s);
    }
}
