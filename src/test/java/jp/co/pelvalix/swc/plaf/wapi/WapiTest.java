/*
 * Exercises the Windows-style wrappers in this package on a Linux host, comparing each result with
 * what Java or /proc reports for the same thing. Each test works in its own TemporaryFolder. The
 * process test finds the real child command in /proc by its unique command line, then reads its
 * nice value and run state through the helpers commandOf, statOf and ended.
 */
package jp.co.pelvalix.swc.plaf.wapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.pelvalix.swc.net.http.ServerMainsTest;

/** 004 on Linux, through the stand-in libraries of stubs/native and stubs/bin/cacls. */
public class WapiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // ISO-8859-1 maps each char to exactly one byte, so headers such as the TIFF one keep
        // their control characters as the exact bytes written.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    @Test
    public void diskInformationOfAFolder() throws Exception {
        File dir = tmp.getRoot();
        // The total must match File.getTotalSpace for the same folder; free space may be at most
        // the total, and the total free bytes at least the space free to this user.
        long total = DiskInformation.getTotalBytes(dir);
        assertEquals(dir.getTotalSpace(), total);
        long free = DiskInformation.getFreeBytesAvailable(dir);
        assertTrue(free > 0 && free <= total);
        assertTrue(DiskInformation.getTotalFreeBytes(dir) >= free);
        try {
            // A missing folder must raise an IOException whose message carries the error status,
            // instead of returning a size.
            DiskInformation.getTotalBytes(new File(dir, "none"));
            throw new AssertionError("a missing folder had a size");
        } catch (java.io.IOException expected) {
            assertTrue(expected.getMessage().contains("ErrorStatus = 2"));
        }
    }

    @Test
    public void winApiCalls() throws Exception {
        // system returns the shell command's exit status, so "exit 3" gives 3.
        assertEquals(0, WinApi.system("true"));
        assertEquals(3, WinApi.system("exit 3"));
        assertEquals(InetAddress.getLocalHost().getHostName(), WinApi.GetComputerName());
        assertTrue(WinApi.GetTempPath().endsWith("/"));
        assertTrue(new File(WinApi.GetTempPath()).isDirectory());
        assertEquals(new File("").getAbsolutePath(), WinApi.GetCurDir());
        List drives = WinApi.GetLogicalDriveStrings();
        assertEquals("/", drives.get(0));
        // An existing root counts as fixed, and a path that has no root gives DRIVE_NO_ROOT_DIR.
        assertEquals(WinApi.DRIVE_FIXED, WinApi.GetDriveType("/"));
        assertEquals(WinApi.DRIVE_NO_ROOT_DIR, WinApi.GetDriveType("/no/such/root"));
        assertTrue(WinApi.SetEnvironmentVariable("WAPI_TEST", "1"));
        assertTrue(WinApi.FindFirstChangeNotification(tmp.getRoot().getPath()) != -1);
        // A missing folder yields -1, and FormatMessage must turn the error number read right
        // after it into that failure's text, so no other call may run between the two.
        assertEquals(-1, WinApi.FindFirstChangeNotification("/no/such/folder"));
        assertEquals("No such file or directory", WinApi.FormatMessage(WinApi.GetErrNo()));
    }

    @Test
    public void winProcessRunsWaitsAndTerminates() throws Exception {
        File out = new File(tmp.getRoot(), "out.txt");
        // The command runs through a shell in the given folder, so the relative redirect writes
        // out.txt there and the shell's exit status 7 becomes the process exit code.
        WinProcess done = WinProcess.CreateProcess("echo ran > " + out.getName() + "; exit 7", tmp.getRoot().getPath());
        // A wait of -1 blocks until the command ends and then returns 0.
        assertEquals(0, done.waitProcess(-1));
        assertEquals(7, done.GetExitCodeProcess());
        assertTrue(done.closeProcess());
        assertEquals("ran\n", new String(Files.readAllBytes(out.toPath())));

        // The odd sleep length makes the command line unique, so the /proc search below matches
        // only this child.
        WinProcess slow = WinProcess.CreateProcess("sleep", "29.87", WinProcess.IDLE_PRIORITY_CLASS);
        // A 50 ms wait on a command that is still running returns 0x102 rather than 0, and the
        // exit code reads 259 until it ends.
        assertEquals(0x102, slow.waitProcess(50));
        assertEquals(259, slow.GetExitCodeProcess());
        File sleep = null;
        // The child may not be in /proc yet; 100 polls 10 ms apart give it about a second to
        // appear.
        for (int i = 0; i < 100 && sleep == null; i++) {
            Thread.sleep(10);
            for (File proc : new File("/proc").listFiles(f -> f.getName().matches("\\d+"))) {
                // cmdline ends each argument with a NUL, so "sleep\0 29.87\0" turns into "sleep
                // 29.87 " with a trailing blank.
                if (commandOf(proc).equals("sleep 29.87 ")) {
                    sleep = proc;
                }
            }
        }
        assertTrue(slow.setProcessPriority(WinProcess.HIGH_PRIORITY_CLASS));
        // the command itself, not only the shell that started it, gets the priority and the end
        assertEquals("-5", statOf(sleep)[18]);
        // After terminate, the wait returns 0 and the child must leave /proc or turn zombie within
        // about a second; a second terminate on the ended process returns false.
        assertTrue(slow.terminateProcess());
        assertEquals(0, slow.waitProcess(1000));
        for (int i = 0; i < 100 && !ended(sleep); i++) {
            Thread.sleep(10);
        }
        assertTrue(ended(sleep));
        assertEquals(0, slow.GetExitCodeProcess());
        assertFalse(slow.terminateProcess());
        slow.closeProcess();
    }

    /** The command line of a /proc entry, its arguments joined by blanks; empty once it is gone. */
    private static String commandOf(File proc) {
        try {
            // Reading fails once the process folder is gone, which is taken as an empty command
            // line that matches nothing.
            return new String(Files.readAllBytes(new File(proc, "cmdline").toPath())).replace('\0', ' ');
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The fields of a /proc entry's stat after the command name: [2] is the state, [18] the nice value. */
    private static String[] statOf(File proc) throws java.io.IOException {
        String stat = new String(Files.readAllBytes(new File(proc, "stat").toPath()));
        // The command name in parentheses may hold blanks or ')', so everything up to the last ')'
        // becomes two fixed words; for "12 (sleep) S 1 ..." the split gives ["pid", "comm", "S",
        // "1", ...], putting the state at [2] and the nice value at [18].
        return ("pid comm" + stat.substring(stat.lastIndexOf(')') + 1)).split(" ");
    }

    /** Whether a process has ended: gone from /proc, or a zombie that nobody has reaped yet. */
    private static boolean ended(File proc) {
        try {
            // A missing stat file throws, and that counts as ended just like the zombie state Z.
            return "Z".equals(statOf(proc)[2]);
        } catch (java.io.IOException e) {
            return true;
        }
    }

    @Test
    public void uncConversionsAndMain() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        // localhost in a UNC path becomes this machine's host name, and that host name in turn
        // becomes 127.0.0.1.
        assertEquals("\\\\" + host + "\\share\\a", UNC.replaceLocalHostName("\\\\localhost\\share\\a"));
        assertEquals("\\\\127.0.0.1\\share\\a", UNC.replaceUncLocalHostNameToIP("\\\\" + host + "\\share\\a"));
        // this machine shares no disks
        assertNull(UNC.uncPathToLocalPath("\\\\localhost\\share\\a"));
        // A local path comes back unchanged.
        assertEquals("/data/a", UNC.localPathToUNCPath("/data/a"));
        // main prints two lines, the share path and then its file URL form, each ended by a
        // newline.
        String out = ServerMainsTest.runMain(tmp.getRoot(), UNC.class);
        assertEquals("fileserver.example/general\nfile://\\\\fileserver.example/general\n", out);
    }

    @Test
    public void fileTypesFromTheFirstBytes() throws Exception {
        // Each file gets its own header bytes, and the is* checks read the returned number, which
        // for the PDF is not also taken as PostScript.
        long ps = WapiFileType.getFileType(write("a.ps", "%!PS-Adobe-3.0\n%%Creator: DS RIP\n").getPath());
        long eps = WapiFileType.getFileType(write("a.eps", "%!PS-Adobe-3.0 EPSF-3.0\n").getPath());
        long pdf = WapiFileType.getFileType(write("a.pdf", "%PDF-1.4\n1 0 obj << /Creator (Other) >>\n").getPath());
        long tif = WapiFileType.getFileType(write("a.tif", "II*\0\b\0\0\0").getPath());
        assertTrue(WapiFileType.isPS(ps));
        assertTrue(WapiFileType.isEPS(eps));
        assertTrue(WapiFileType.isPDF(pdf));
        assertFalse(WapiFileType.isPS(pdf));
        assertTrue(WapiFileType.isTIF(tif));
        // Text with no known header gives 0, and a missing file gives -1.
        assertEquals(0, WapiFileType.getFileType(write("a.txt", "plain").getPath()));
        assertEquals(-1, WapiFileType.getFileType(new File(tmp.getRoot(), "none").getPath()));
        // checkDSCreator gives 0 for the PostScript file with the %%Creator line written above and
        // 1 for the PDF with another creator.
        assertEquals(0, WapiFileType.checkDSCreator(new File(tmp.getRoot(), "a.ps").getPath()));
        assertEquals(1, WapiFileType.checkDSCreator(new File(tmp.getRoot(), "a.pdf").getPath()));
    }

    @Test
    public void noDongleNoLicence() {
        // With nothing in the folder, both classes report no rapi and no master, and the RC class
        // also reports no consistency.
        RCWapiRapi rc = new RCWapiRapi(tmp.getRoot());
        assertFalse(rc.hasRapi());
        assertFalse(rc.isMaster());
        assertFalse(rc.isConsistent());
        WapiRapi rapi = new WapiRapi(tmp.getRoot());
        assertFalse(rapi.hasRapi());
        assertFalse(rapi.isMaster());
    }

    @Test
    public void aclsListedAndGranted() throws Exception {
        File f = write("acl.txt", "x");
        String owner = Files.getOwner(f.toPath()).getName();
        // Read for everyone with no write or execute for anyone gives R to the owner at [0] and to
        // Everyone at [2].
        f.setReadable(true, false);
        f.setWritable(false, false);
        f.setExecutable(false, false);
        String[] acls = ACLsUtility.getACLs(f);
        assertEquals(owner + ":R", acls[0]);
        assertEquals("Everyone:R", acls[2]);
        // Granting Everyone full control must show in the ACL list and also as the POSIX
        // others-write bit.
        ACLsUtility.setACLs(f, new String[] {"Everyone:F"});
        assertEquals("Everyone:F", ACLsUtility.getACLs(f)[2]);
        assertTrue(Files.getPosixFilePermissions(f.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE));
        // Only entries marked (OI) are kept, with their inheritance flags stripped, so "x:F" drops
        // out.
        assertArrayEquals(new String[] {"BUILTIN\\Users:R"}, ACLsUtility.distilObjectInheritACLs(new String[] {"BUILTIN\\Users:(OI)(CI)R", "x:F"}));
    }
}
