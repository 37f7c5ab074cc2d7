/*
 * Runs FileMgr, PlayClient and ResourceReader against a TestDavServer started fresh for each test,
 * with basic authentication off. Tests place files directly in the server's davroot, call the
 * client and check the results both on disk in davroot and in the local files the client returns.
 * The static initializer sets the cache folder and registers the HTTP and local protocol services
 * once per JVM, and FileMgrLocalTest depends on it. @Before also switches FileMgr back to server
 * mode, since the local tests clear that shared flag.
 */
package jp.co.pelvalix.swc.net.rac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.pelvalix.swc.net.http.ServerMainsTest;
import jp.co.pelvalix.swc.net.http.TestDavServer;
import jp.co.pelvalix.swc.net.rac.cache.CacheFileMgr;
import jp.co.pelvalix.swc.net.rac.dav.HttpProtocolService;
import jp.co.pelvalix.swc.net.rac.dav.IsExistSubFolderSax;
import jp.co.pelvalix.swc.net.rac.dav.LocalProtocolService;
import jp.co.pelvalix.swc.net.rac.dav.PlayClient;
import jp.co.pelvalix.swc.net.rac.dav.SubFolderSax;
import jp.co.pelvalix.swc.net.rac.example.FileMgrExample;

/** The FileMgr jobs against the project's own WebDAV server, set up as FileMgrExample does. */
public class FileMgrServerTest {

    /** The cache folder; the client keeps it in static state, so it is set once. */
    static final File CACHE;

    static {
        try {
            // A plain temporary directory is used because the TemporaryFolder rule exists only per
            // instance, while this cache must be ready before any instance is created.
            CACHE = Files.createTempDirectory("rac-cache").toFile();
        } catch (Exception e) {
            // A checked exception cannot leave a static initializer, so it is wrapped, and the
            // class then fails to load.
            throw new ExceptionInInitializerError(e);
        }
        CacheFileMgr.setCacheFolderPath(CACHE.getPath() + File.separator);
        // Both services are registered for every test class that triggers this initializer,
        // FileMgrLocalTest included.
        PlayClient.addProtocolService(new HttpProtocolService());
        PlayClient.addProtocolService(new LocalProtocolService());
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDavServer dav;

    @Before
    public void start() throws Exception {
        FileMgr.setIsServerSystem(true);
        // false turns basic authentication off in the copied configuration.
        dav = new TestDavServer(tmp.newFolder("system"), false);
    }

    @After
    public void stop() throws Exception {
        // Closing after each test frees the server's port and executer before the next test starts
        // its own.
        dav.close();
    }

    private URL url(String path) throws Exception {
        return new URL(dav.url(path));
    }

    /**
     * Parent folders are created first, and the file is returned so a call can be passed straight
     * on as an argument.
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void collectionsResourcesAndZip() throws Exception {
        write(new File(dav.davRoot, "docs/a.txt"), "alpha");
        write(new File(dav.davRoot, "docs/sub/b.txt"), "beta");

        File folder = FileMgr.getCollection(url("/docs/"));
        assertTrue(folder.isDirectory());
        FileMgr.ReceptionFile listed = FileMgr.getCollections(url("/docs/"));
        assertTrue(listed.getReception().isSuccessed());
        assertTrue(new File(listed, "sub").isDirectory());
        // deeper.txt appears only after the listing, so getCollectionAll has to fetch the tree
        // again to return it.
        write(new File(dav.davRoot, "docs/sub/sub2/deeper.txt"), "gamma");
        File all = FileMgr.getCollectionAll(url("/docs/"));
        assertEquals("alpha", read(new File(all, "a.txt")));
        assertEquals("gamma", read(new File(all, "sub/sub2/deeper.txt")));

        File a = FileMgr.getResource(url("/docs/a.txt"));
        assertEquals("alpha", read(a));
        long cached = a.lastModified();
        // Asking again for an unchanged resource keeps the cached file's modification time.
        assertEquals(cached, FileMgr.getResource(url("/docs/a.txt")).lastModified());
        write(new File(dav.davRoot, "docs/a.txt"), "changed");
        // The server copy is given a modification time 5000 ms after the cached one, which makes
        // the next getResource fetch the new "changed" content.
        new File(dav.davRoot, "docs/a.txt").setLastModified(cached + 5000);
        assertEquals("changed", read(FileMgr.getResource(url("/docs/a.txt"))));

        // The collection is unpacked under its cache path, and no docs.zip is left behind in
        // davroot.
        FileMgr.getZipResource(url("/docs"));
        assertEquals("beta", read(new File(FileMgr.getCachePath(url("/docs")), "sub/b.txt")));
        assertFalse(new File(dav.davRoot, "docs.zip").exists());
    }

    @Test
    public void putDeleteMkdirCopyMove() throws Exception {
        File local = write(new File(tmp.getRoot(), "local.txt"), "uploaded");
        assertTrue(FileMgr.createCollection(url("/up/")));
        // mkdir returns a directory on the client side and also creates up/in on the server.
        assertTrue(FileMgr.mkdir(url("/up/in/")).isDirectory());
        assertTrue(new File(dav.davRoot, "up/in").isDirectory());

        assertTrue(FileMgr.putResource(url("/up/a.txt"), local, false));
        assertEquals("uploaded", read(new File(dav.davRoot, "up/a.txt")));
        assertTrue(FileMgr.put(url("/up/b.txt"), local, false).exists());
        assertEquals("uploaded", read(new File(dav.davRoot, "up/b.txt")));
        File zip = new File(tmp.getRoot(), "z.zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("z.txt"));
            out.write("zipped".getBytes(StandardCharsets.UTF_8));
        }
        FileMgr.zipPut(url("/up/z.zip"), zip, false);
        // z.zip is unpacked on the server into a folder named z beside it.
        assertEquals("zipped", read(new File(dav.davRoot, "up/z/z.txt")));

        assertTrue(FileMgr.copy(url("/up/a.txt"), url("/up/c.txt")));
        assertEquals("uploaded", read(new File(dav.davRoot, "up/c.txt")));
        write(new File(dav.davRoot, "up/skip.pdf"), "pdf");
        // The except list "pdf" leaves skip.pdf out of the copied collection, while a.txt is
        // copied.
        FileMgr.copyFile(url("/up/"), url("/copy/"), Arrays.asList("pdf"));
        assertTrue(new File(dav.davRoot, "copy/a.txt").exists());
        assertFalse(new File(dav.davRoot, "copy/skip.pdf").exists());
        assertTrue(FileMgr.move(url("/up/c.txt"), url("/up/d.txt")).getReception().isSuccessed());
        assertFalse(new File(dav.davRoot, "up/c.txt").exists());
        assertTrue(new File(dav.davRoot, "up/d.txt").exists());

        File cachedB = FileMgr.getResource(url("/up/b.txt"));
        assertTrue(cachedB.exists());
        // Invalidating deletes the cache file that getResource returned earlier.
        FileMgr.invalidateCache(url("/up/b.txt"));
        assertFalse(cachedB.exists());
        assertTrue(FileMgr.delete(url("/up/d.txt")));
        assertFalse(new File(dav.davRoot, "up/d.txt").exists());
    }

    @Test
    public void putOfAMissingFileSendsNothing() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.txt");
        assertEquals(null, FileMgr.put(url("/none.txt"), missing, false).getReception());
        assertEquals(null, FileMgr.zipPut(url("/none.zip"), missing, false).getReception());
        // davroot stays empty, so neither call uploaded anything.
        assertEquals(0, dav.davRoot.list().length);
    }

    @Test
    public void playClientCalls() throws Exception {
        write(new File(dav.davRoot, "p/sub1/x.txt"), "x");
        write(new File(dav.davRoot, "p/f.txt"), "file");
        assertTrue(PlayClient.isActive(url("/p/f.txt")));
        // head returns false for a resource that does not exist.
        assertFalse(PlayClient.head(url("/p/none.txt")));
        File got = new File(tmp.getRoot(), "got.txt");
        assertTrue(PlayClient.get(url("/p/f.txt"), got.getPath()));
        assertEquals("file", read(got));
        assertTrue(PlayClient.put(url("/p/put.txt"), got));
        assertEquals("file", read(new File(dav.davRoot, "p/put.txt")));
        // Only a non-null answer is checked for send.
        assertNotNull(PlayClient.send("a=b", url("/p/f.txt")));

        SubFolderSax folders = new SubFolderSax();
        try (InputStream in = PlayClient.getSubResourcePath(url("/p/"))) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, folders);
        }
        // The message shows the folder list if the assertion fails.
        assertTrue(Arrays.toString(folders.getSubFoldersString()), Arrays.asList(folders.getSubFoldersString()).toString().contains("sub1"));
        IsExistSubFolderSax exists = new IsExistSubFolderSax();
        try (InputStream in = PlayClient.getSubResourcePath(url("/p/"), 1)) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, exists);
        }
        assertFalse(exists.getSubFoldersList().isEmpty());
        try (InputStream in = PlayClient.minprop(url("/p/"), 1)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("f.txt"));
        }

        ResourceReader reader = new ResourceReader(url("/p/f.txt"));
        reader.readResource();
        // The first read counts as an update; the second, with the file unchanged, does not.
        assertTrue(reader.isUpdatedResource());
        assertEquals("file", read(reader.getResource()));
        reader.readResource();
        assertFalse(reader.isUpdatedResource());
    }

    /**
     * The 20000 ms timeout fails the test if looking up a missing collection blocks.
     */
    @Test(timeout = 20000)
    public void missingCollectionAnswersWithoutWaiting() throws Exception {
        FileMgr.ReceptionFile missing = FileMgr.getCollections(url("/none/"));
        // Passes when the reception is null or reports failure.
        assertFalse(missing.getReception() != null && missing.getReception().isSuccessed());
    }

    @Test
    public void exampleRunsAgainstTheServer() throws Exception {
        // The example runs in its own JVM with the server URL and a separate cache folder as
        // arguments, so its static client state stays apart from this JVM's CACHE; only its
        // printed lines are checked.
        String out = ServerMainsTest.runMain(tmp.getRoot(), FileMgrExample.class, dav.url("/"), new File(tmp.getRoot(), "cache").getPath());
        assertTrue(out, out.contains("putResource example/a.txt: true"));
        assertTrue(out, out.contains("getZipResource example: ["));
        assertTrue(out, out.contains("delete example/: true"));
    }
}
