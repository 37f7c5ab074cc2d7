package jp.co.pelvalix.swc.plugin.jar;

import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * A JAR file, opened to read its manifest.
 */
public class EpJARFile {

    private final String mFileName;

    /**
     * @throws IOException when the file cannot be opened as a JAR
     */
    public EpJARFile(String fileName) throws IOException {
        mFileName = fileName;
        new JarFile(fileName).close();
    }

    public EpManifest getManifest() throws EpManifestIOException, EpManifestNotFoundException {
        Manifest manifest;
        try (JarFile jar = new JarFile(mFileName)) {
            manifest = jar.getManifest();
        } catch (IOException e) {
            throw new EpManifestIOException(e.getMessage());
        }
        if (manifest == null) {
            throw new EpManifestNotFoundException("No MANIFEST.MF in " + mFileName);
        }
        return new EpManifest(manifest);
    }
}
