/*
 * Runs the FileMgr jobs with the server flag off and FileMgrLocal pointed at a fresh data folder,
 * so each URL path maps to a file under that folder, such as /docs/a.txt to data/docs/a.txt. The
 * flag is static and shared with FileMgrServerTest, so @Before clears it and @After sets it again
 * for tests that run later in the same JVM. Reading FileMgrServerTest.CACHE, a static final field
 * that is not a compile-time constant, forces that class's static initializer to run first. The
 * read and write helpers come from that class too.
 */
package jp.co.pelvalix.swc.net.rac;

import static jp.co.pelvalix.swc.net.rac.FileMgrServerTest.read;
import static jp.co.pelvalix.swc.net.rac.FileMgrServerTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The FileMgr jobs in local mode, on a data folder instead of a server. */
public class FileMgrLocalTest {

    static {
        // the same static client setup as the server tests
        FileMgrServerTest.CACHE.getPath();
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;

    @Before
    public void localMode() throws Exception {
        // The mode is switched before the data folder is set, and every test gets a new empty
        // folder.
        FileMgr.setIsServerSystem(false);
        data = tmp.newFolder("data");
        FileMgrLocal.setDataFolderPath(data.getPath());
    }

    @After
    public void serverMode() {
        FileMgr.setIsServerSystem(true);
    }

    private static URL url(String path) throws Exception {
        // Host and port only give the URL its form; the assertions check files under the data
        // folder, not a server.
        return new URL("http://127.0.0.1:8080" + path);
    }

    @Test
    public void localModeJobs() throws Exception {
        write(new File(data, "docs/a.txt"), "alpha");
        write(new File(data, "docs/sub/b.pdf"), "beta");
        File collection = FileMgr.getCollection(url("/docs/"));
        // In local mode the collection comes back as a ReceptionFile whose reception reports
        // success.
        assertTrue(((FileMgr.ReceptionFile) collection).getReception().isSuccessed());
        assertTrue(collection.isDirectory());
        assertTrue(new File(FileMgr.getCollections(url("/docs/")), "sub").isDirectory());
        // c.txt is written only after the earlier listings, so getCollectionAll has to read the
        // folder tree again to find it.
        write(new File(data, "docs/sub/sub2/c.txt"), "gamma");
        assertEquals("gamma", read(new File(FileMgr.getCollectionAll(url("/docs/")), "sub/sub2/c.txt")));
        assertEquals("alpha", read(FileMgr.getResource(url("/docs/a.txt"))));

        File local = write(new File(tmp.getRoot(), "local.txt"), "put");
        assertTrue(FileMgr.putResource(url("/docs/p.txt"), local, false));
        assertEquals("put", read(new File(data, "docs/p.txt")));
        // putResource writes both the data file and the cache copy that getCachePath names.
        assertEquals("put", read(FileMgr.getCachePath(url("/docs/p.txt"))));
        assertTrue(FileMgr.putResourceWithoutCacheCreation(url("/docs/q.txt"), local, false));
        assertEquals("put", read(new File(data, "docs/q.txt")));
        File other = write(new File(tmp.getRoot(), "other.txt"), "other");
        // With the overwrite flag false, putting over an existing target returns false and leaves
        // the earlier "put" content in place.
        assertFalse(FileMgr.putResource(url("/docs/p.txt"), other, false));
        assertFalse(FileMgr.putResourceWithoutCacheCreation(url("/docs/q.txt"), other, false));
        assertEquals("put", read(new File(data, "docs/p.txt")));
        assertEquals("put", read(new File(data, "docs/q.txt")));
        assertTrue(FileMgr.createCollection(url("/made/")));
        assertTrue(new File(data, "made").isDirectory());
        assertTrue(FileMgr.copy(url("/docs/a.txt"), url("/made/a.txt")));
        assertEquals("alpha", read(new File(data, "made/a.txt")));
        // only an HTTP service copies with an except list; any other is refused as a cache error
        URL from = new File(data, "docs").toURI().toURL();
        try {
            FileMgr.copyFile(from, new File(data, "copied").toURI().toURL(), Arrays.asList("pdf"));
            throw new AssertionError("copyFile without an HTTP service succeeded");
        } catch (jp.co.pelvalix.swc.net.rac.cache.CacheException expected) {
            // The exception carries no cache file, because nothing was cached before the refusal.
            assertEquals(null, expected.getCacheFile());
        }
        // The return value of move is not checked; only its effect on the data folder is.
        FileMgr.move(url("/made/a.txt"), url("/made/m.txt"));
        assertTrue(new File(data, "made/m.txt").exists());
        assertFalse(new File(data, "made/a.txt").exists());
        assertTrue(FileMgr.delete(url("/made/m.txt")));
        assertFalse(new File(data, "made/m.txt").exists());
    }

    @Test
    public void putOfAMissingFileWritesNothing() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.txt");
        // A missing source gives a null reception for both put and zipPut, and the data folder
        // stays empty.
        assertEquals(null, FileMgr.put(url("/none.txt"), missing, false).getReception());
        assertEquals(null, FileMgr.zipPut(url("/none.zip"), missing, false).getReception());
        assertEquals(0, data.list().length);
    }

    @Test
    public void zipPutUnpacksAndReportsAFailure() throws Exception {
        File zip = new File(tmp.getRoot(), "z.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("one.txt"));
            out.write("1".getBytes("UTF-8"));
        }
        // The whole archive is kept so that a truncated copy can be made from it below.
        byte[] whole = java.nio.file.Files.readAllBytes(zip.toPath());
        FileMgr.zipPut(url("/z.zip"), zip, false);
        // The archive z.zip is unpacked into a folder named z beside it.
        assertEquals("1", read(new File(data, "z/one.txt")));
        File bad = new File(tmp.getRoot(), "bad.zip");
        // Keeping only the first 40 bytes cuts the archive so it cannot be unpacked.
        java.nio.file.Files.write(bad.toPath(), Arrays.copyOf(whole, 40));
        try {
            FileMgr.zipPut(url("/bad.zip"), bad, false);
            throw new AssertionError("an archive that cannot be unpacked was reported as put");
        } catch (AssertionError e) {
            throw e;
        } catch (Exception expected) {
            // The failure is reported as an exception with exactly this message.
            assertEquals("zip put failed", expected.getMessage());
        }
    }
}
