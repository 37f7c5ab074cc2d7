/*
 * Wraps a Manifest and hands out its named sections, with each section's attributes wrapped in an
 * EpAttributes. The main section is left out, since Manifest.getEntries holds only named sections.
 */
package jp.co.pelvalix.swc.plugin.jar;

import java.util.Hashtable;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The manifest of a JAR file.
 */
public class EpManifest {

    private final Manifest mManifest;

    public EpManifest(Manifest manifest) {
        mManifest = manifest;
    }

    /**
     * @return section name to its EpAttributes
     */
    public Hashtable getEntries() {
        // A new table is built on each call.
        Hashtable entries = new Hashtable();
        for (Map.Entry<String, Attributes> e : mManifest.getEntries().entrySet()) {
            entries.put(e.getKey(), new EpAttributes(e.getValue()));
        }
        return entries;
    }
}
