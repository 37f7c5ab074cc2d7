/*
 * Drives a TestDavServer over real HTTP and checks status codes, headers and the files left under
 * its davRoot. Each test gets a fresh server on a temporary system folder, started before the test
 * and closed after it, while the authentication test starts a second server of its own. The tests
 * cover file and collection methods, the ZIPGET and ZIPPUT methods, Basic authentication with a
 * virtual folder, the per-port firewall and the access log.
 */
package jp.co.pelvalix.swc.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.pelvalix.swc.net.http.fire.FireWallManager;
import jp.co.pelvalix.swc.net.http.fire.SimplePermissionAddress;
import jp.co.pelvalix.swc.net.http.util.UtilDate;

public class DavServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDavServer dav;

    @Before
    public void start() throws Exception {
        // This server runs with false as the second argument and answers without credentials; the
        // authentication test passes true and gets 401 without them.
        dav = new TestDavServer(tmp.newFolder("system"), false);
    }

    @After
    public void stop() throws IOException {
        dav.close();
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads a file straight from disk under the server root, so a test can check what a request
     * stored without going through the server.
     */
    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(dav.davRoot, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fileRequests() throws Exception {
        // The first PUT creates the file (201) and the second replaces it (204). Overwrite: F on
        // an existing file is refused with 412, and the earlier content stays.
        assertEquals(201, dav.send("PUT", "/a.txt", bytes("hello")).status);
        assertEquals(204, dav.send("PUT", "/a.txt", bytes("hello again")).status);
        assertEquals(412, dav.send("PUT", "/a.txt", bytes("x"), "Overwrite: F").status);
        assertEquals("hello again", read("a.txt"));

        TestDavServer.Response get = dav.send("GET", "/a.txt", null);
        assertEquals(200, get.status);
        assertEquals("text/plain", get.headers.get("content-type"));
        assertEquals("hello again", get.text());
        // An If-Modified-Since value one hour (3600000 ms) after now is later than the file's
        // time, so the GET must answer 304.
        String later = UtilDate.toGMTDate(System.currentTimeMillis() + 3600000);
        assertEquals(304, dav.send("GET", "/a.txt", null, "If-Modified-Since: " + later).status);
        TestDavServer.Response missing = dav.send("GET", "/none.txt", null);
        assertEquals(404, missing.status);
        // Even a 404 carries Content-Length 0, so the client knows that no body follows.
        assertEquals("0", missing.headers.get("content-length"));

        TestDavServer.Response head = dav.send("HEAD", "/a.txt", null);
        assertEquals(200, head.status);
        // HEAD reports the length of "hello again", which is 11 bytes.
        assertEquals("11", head.headers.get("content-length"));
        // a stopped server starts again on its port, and a removed one leaves it to another
        for (boolean replace : new boolean[] {false, true}) {
            // In both cases the file stored before must still be served afterwards.
            dav.restart(replace);
            assertEquals("hello again", dav.send("GET", "/a.txt", null).text());
        }
        // request lines ended by a bare line feed
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", dav.port)) {
            // The timeout keeps the test from hanging if the server never accepts the bare-LF
            // request as complete.
            socket.setSoTimeout(10000);
            // Connection: close asks the server to end the exchange after one response.
            socket.getOutputStream().write(bytes("GET /a.txt HTTP/1.1\nHost: 127.0.0.1\nConnection: close\n\n"));
            assertEquals("HTTP/1.1 200 OK", new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream())).readLine());
        }

        // an encoded name followed by a query string
        assertEquals(201, dav.send("PUT", "/a%20b.txt", bytes("space")).status);
        // %20 must decode to a space in the stored name, and the query string must not become part
        // of the file name.
        assertEquals("space", dav.send("GET", "/a%20b.txt?x=1", null).text());

        assertEquals(204, dav.send("DELETE", "/a.txt", null).status);
        assertFalse(new File(dav.davRoot, "a.txt").exists());
    }

    @Test
    public void collectionRequests() throws Exception {
        assertEquals(201, dav.send("MKCOL", "/d", null).status);
        assertEquals(405, dav.send("MKCOL", "/d", null).status);
        // MKCOL on an existing folder gives 405, and on a path whose parent /x does not exist it
        // gives 409.
        assertEquals(409, dav.send("MKCOL", "/x/y", null).status);
        dav.send("PUT", "/d/a.txt", bytes("A"));
        dav.send("PUT", "/d/b.pdf", bytes("B"));
        // This file is made on disk rather than by PUT. Its '<' must come back escaped as &lt; in
        // the PROPFIND listing below.
        Files.write(new File(dav.davRoot, "d/x<y.txt").toPath(), bytes("X"));

        TestDavServer.Response copy = dav.send("COPY", "/d/a.txt", null, "Destination: " + dav.url("/d/c.txt"));
        assertEquals(201, copy.status);
        // COPY answers 201 with an empty body, declared by Content-Length 0.
        assertEquals("0", copy.headers.get("content-length"));
        assertEquals("A", read("d/c.txt"));
        // %23 in the Destination header must decode to '#' in the new file's name.
        assertEquals(201, dav.send("COPY", "/d/a.txt", null, "Destination: " + dav.url("/d/c%23.txt")).status);
        assertEquals("A", read("d/c#.txt"));
        assertEquals(201, dav.send("MOVE", "/d/c.txt", null, "Destination: " + dav.url("/m.txt")).status);
        assertFalse(new File(dav.davRoot, "d/c.txt").exists());
        assertEquals("A", read("m.txt"));

        // Except-Suffix: txt leaves .txt files out of the folder copy, so e gets b.pdf but not
        // a.txt.
        assertEquals(201, dav.send("COPY", "/d", null, "Destination: " + dav.url("/e"), "Except-Suffix: txt").status);
        assertTrue(new File(dav.davRoot, "e/b.pdf").exists());
        assertFalse(new File(dav.davRoot, "e/a.txt").exists());

        TestDavServer.Response depth0 = dav.send("PROPFIND", "/d", null, "Depth: 0");
        assertEquals(207, depth0.status);
        // Depth 0 describes only the folder itself and none of its members.
        assertFalse(depth0.text().contains("a.txt"));
        TestDavServer.Response depth1 = dav.send("PROPFIND", "/d", null, "Depth: 1");
        assertEquals(207, depth1.status);
        assertTrue(depth1.text().contains("<a:multistatus"));
        assertTrue(depth1.text().contains("/d/a.txt</a:href>"));
        // Parsing the body checks that the multistatus is well-formed XML; a parse error fails the
        // test.
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(depth1.body));
        assertTrue(depth1.text().contains("<a:displayname>x&lt;y.txt</a:displayname>"));
        TestDavServer.Response minprop = dav.send("MINPROP", "/d", null, "Depth: 1");
        assertEquals(207, minprop.status);
        assertTrue(minprop.text().contains("b.pdf"));
        // These files sit two levels down, so Depth infinity must recurse past the direct children
        // that Depth 1 returns.
        new File(dav.davRoot, "d/s/t").mkdirs();
        Files.write(new File(dav.davRoot, "d/s/t/deep.txt").toPath(), bytes("D"));
        for (String method : new String[] {"PROPFIND", "MINPROP"}) {
            String all = dav.send(method, "/d", null, "Depth: infinity").text();
            assertTrue(all, all.contains("/d/a.txt") && all.contains("/d/s/t/deep.txt"));
        }

        TestDavServer.Response options = dav.send("OPTIONS", "/", null);
        assertEquals(200, options.status);
        assertTrue(options.headers.get("allow").contains("PROPFIND"));
        assertEquals(200, dav.send("POST", "/m.txt", bytes("a=b")).status);
    }

    @Test
    public void zipRequests() throws Exception {
        dav.send("MKCOL", "/z", null);
        dav.send("PUT", "/z/one.txt", bytes("1"));
        // ZIPGET returns the folder as a ZIP whose entry names are relative to the folder, so the
        // entry is one.txt with no z/ prefix.
        TestDavServer.Response zipget = dav.send("ZIPGET", "/z", null);
        assertEquals(200, zipget.status);
        ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(zipget.body));
        ZipEntry entry = zin.getNextEntry();
        assertEquals("one.txt", entry.getName());
        assertEquals("1", new String(zin.readAllBytes(), StandardCharsets.UTF_8));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zout = new ZipOutputStream(zip)) {
            zout.putNextEntry(new ZipEntry("two.txt"));
            zout.write(bytes("2"));
        }
        // ZIPPUT of up.zip unpacks into a folder named after the archive without .zip and does not
        // keep the archive.
        assertEquals(201, dav.send("ZIPPUT", "/up.zip", zip.toByteArray()).status);
        assertEquals("2", read("up/two.txt"));
        assertFalse(new File(dav.davRoot, "up.zip").exists());
        // an archive that cannot be unpacked is refused and kept
        assertEquals(503, dav.send("ZIPPUT", "/bad.zip", java.util.Arrays.copyOf(zip.toByteArray(), 40)).status);
        assertTrue(new File(dav.davRoot, "bad.zip").exists());
    }

    @Test
    public void basicAuthenticationAndVirtualFolder() throws Exception {
        File target = tmp.newFolder("target");
        Files.write(new File(target, "v.txt").toPath(), bytes("virtual"));
        try (TestDavServer auth = new TestDavServer(tmp.newFolder("auth"), true)) {
            File vf = new File(auth.davRoot, "vf");
            vf.mkdirs();
            // vfconfig.xml in vf maps that folder to target and denies guest both read and write.
            // As a result admin reads target's v.txt through /vf, while guest gets 403.
            Files.write(new File(vf, "vfconfig.xml").toPath(), bytes("<vfconfig><destination-path>" + target
                    + "</destination-path><comment>c</comment>"
                    + "<permission user-level=\"guest\" read=\"false\" write=\"false\"/></vfconfig>"));
            Files.write(new File(auth.davRoot, "p.txt").toPath(), bytes("p"));

            // Without an Authorization header, the file is refused with 401.
            assertEquals(401, auth.send("GET", "/p.txt", null).status);
            // Basic credentials are the base64 of user:password. The test expects admin:admin and
            // guest:guest to be accepted, while admin:nope is a wrong password.
            String admin = java.util.Base64.getEncoder().encodeToString(bytes("admin:admin"));
            String guest = java.util.Base64.getEncoder().encodeToString(bytes("guest:guest"));
            String wrong = java.util.Base64.getEncoder().encodeToString(bytes("admin:nope"));
            assertEquals(200, auth.send("GET", "/p.txt", null, "Authorization: Basic " + admin).status);
            assertEquals(401, auth.send("GET", "/p.txt", null, "Authorization: Basic " + wrong).status);
            TestDavServer.Response v = auth.send("GET", "/vf/v.txt", null, "Authorization: Basic " + admin);
            assertEquals("virtual", v.text());
            assertEquals(403, auth.send("GET", "/vf/v.txt", null, "Authorization: Basic " + guest).status);
        }
    }

    @Test
    public void fireWallRefusesOtherAddresses() throws Exception {
        dav.send("PUT", "/f.txt", bytes("f"));
        SimplePermissionAddress permit = new SimplePermissionAddress();
        permit.addPermitAddress("192.0.2.10");
        permit.removeAddress("127.0.0.1");
        FireWallManager.setPermissionAddress(dav.port, permit);
        try {
            // more refused connections than the pool has threads
            for (int i = 0; i < 20; i++) {
                // Either an IOException or a RuntimeException from send counts as a refusal; only
                // a real response fails the test. If refused connections held on to pool threads,
                // the request after the loop would not be answered.
                try {
                    dav.send("GET", "/f.txt", null);
                    fail("a refused address was served");
                } catch (RuntimeException | IOException expected) {
                }
            }
            // Adding the address back to the same object takes effect at once, without calling
            // setPermissionAddress again.
            permit.addPermitAddress("127.0.0.1");
            assertEquals("f", dav.send("GET", "/f.txt", null).text());
        } finally {
            // Replaces this port's permissions with a new, empty SimplePermissionAddress, even
            // after a failed assertion.
            FireWallManager.setPermissionAddress(dav.port, new SimplePermissionAddress());
        }
    }

    @Test
    public void accessLogIsWrittenWhenHttpLogIsSet() throws Exception {
        // The test depends on the HTTP.LOG system property being "d", and nothing in this class
        // sets it.
        assertEquals("d", System.getProperty("HTTP.LOG"));
        dav.send("PUT", "/logged.txt", bytes("l"));
        dav.send("GET", "/logged.txt", null);
        // The log line may appear only after the response is sent, so the log is checked every 100
        // ms for up to about 10 seconds before the final assert.
        for (int i = 0; i < 100 && !ServerMainsTest.logContains("GET, , /logged.txt"); i++) {
            Thread.sleep(100);
        }
        assertTrue(ServerMainsTest.logContains("GET, , /logged.txt"));
    }
}
