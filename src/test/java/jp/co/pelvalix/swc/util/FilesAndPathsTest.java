/*
 * Tests the file helpers of this package on real files in a TemporaryFolder. They cover copying,
 * moving, deleting, listing and comparing files and folder trees, deep copies of objects and the
 * FolderTreeUtil command line. They also cover the string handling of Path, PathSolver, the
 * default PathConverter and OsJudge. The steps within a test depend on each other, since each one
 * works on the files the earlier steps left behind.
 */
package jp.co.pelvalix.swc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.pelvalix.swc.net.http.ServerMainsTest;

public class FilesAndPathsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        // Parent folders are made first so that names such as sub/b.txt can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void fileUtilCopyMoveDeleteListCompare() throws Exception {
        File src = tmp.newFolder("src");
        File a = file(src, "a.txt", "alpha");
        file(src, "sub/b.txt", "beta");
        File dst = tmp.newFolder("dst");

        // copyFile takes a destination folder and keeps the file's own name.
        assertTrue(FileUtil.copyFile(a, dst));
        assertTrue(FileUtil.compareFile(a, new File(dst, "a.txt")));
        // a copy into the folder the file already lives in leaves it whole
        assertTrue(FileUtil.copyFile(a, src));
        assertEquals("alpha", new String(Files.readAllBytes(a.toPath())));
        assertFalse(FileUtil.compareFile(a, new File(src, "sub/b.txt")));
        File longer = file(src, "longer.txt", "alpha\nmore");
        // Files whose contents share a prefix still differ, in either argument order.
        assertFalse(FileUtil.compareFile(a, longer));
        assertFalse(FileUtil.compareFile(longer, a));
        longer.delete();
        // copyFolder puts the source folder itself under the destination, so b.txt lands at
        // dst/src/sub/b.txt.
        assertTrue(FileUtil.copyFolder(src, dst));
        assertEquals("beta", new String(Files.readAllBytes(new File(dst, "src/sub/b.txt").toPath())));

        File moved = tmp.newFolder("moved");
        assertTrue(FileUtil.moveFile(a, moved));
        assertFalse(a.exists());
        assertTrue(new File(moved, "a.txt").exists());

        List<String> names = new ArrayList<>();
        // dst now holds a.txt and the copied src folder; sorting removes any dependence on listing
        // order.
        for (File f : FileUtil.listFiles(dst)) {
            names.add(f.getName());
        }
        names.sort(null);
        assertEquals(Arrays.asList("a.txt", "src"), names);

        // deleteFolder removes a folder together with its contents, and after the remaining file
        // goes dst is empty.
        assertTrue(FileUtil.deleteFolder(new File(dst, "src")));
        assertFalse(new File(dst, "src").exists());
        assertTrue(FileUtil.deleteFile(new File(dst, "a.txt")));
        assertTrue(FileUtil.isEmptyFolder(dst));
    }

    @Test
    public void copyUtilAndCopiedFile() throws Exception {
        File a = file(tmp.getRoot(), "a.txt", "alpha");
        File b = new File(tmp.getRoot(), "b.txt");
        assertTrue(CopyUtil.copy(a, b));
        assertEquals("alpha", new String(Files.readAllBytes(b.toPath())));
        CopiedFile original = new CopiedFile();
        original.setFile(a);
        original.setLastAccsessTime(42);
        CopiedFile copy = (CopiedFile) CopyUtil.deepCopy(original);
        // The copy's File equals the original but is a separate object.
        assertEquals(a, copy.getFile());
        assertTrue(a != copy.getFile());
        assertEquals(42, copy.getLastAccessTime());
        // a static field belongs to the class: the copy leaves it as it is
        Object lock = WithStatic.lock;
        assertTrue(CopyUtil.deepCopy(new WithStatic()) instanceof WithStatic);
        assertTrue(lock == WithStatic.lock);
        // a field that cannot be serialized fails the copy instead of coming back null
        assertEquals(null, CopyUtil.deepCopy(new WithObject()));
    }

    public static class WithStatic {
        static Object lock = new Object();
    }

    public static class WithObject {
        Object value = new Object();
    }

    @Test
    public void folderTreeUtilMain() throws Exception {
        File src = tmp.newFolder("tree");
        file(src, "a.txt", "a");
        file(src, "in/b.txt", "b");
        File target = tmp.newFolder("target");
        // main takes the command and its paths as arguments and prints a line containing success;
        // copy puts the tree folder under the target by its own name.
        String out = ServerMainsTest.runMain(tmp.getRoot(), FolderTreeUtil.class, "copy", src.getPath(), target.getPath());
        assertTrue(out, out.contains("success"));
        assertTrue(new File(target, "tree/in/b.txt").exists());

        File moveTo = tmp.newFolder("moveTo");
        // move leaves nothing at the old place.
        out = ServerMainsTest.runMain(tmp.getRoot(), FolderTreeUtil.class, "move", new File(target, "tree").getPath(), moveTo.getPath());
        assertTrue(out, out.contains("success"));
        assertFalse(new File(target, "tree").exists());
        assertTrue(new File(moveTo, "tree/a.txt").exists());

        out = ServerMainsTest.runMain(tmp.getRoot(), FolderTreeUtil.class, "remove", new File(moveTo, "tree").getPath());
        assertTrue(out, out.contains("success"));
        assertFalse(new File(moveTo, "tree").exists());
    }

    @Test
    public void pathSplitsUpdatesAndSolvesSeparators() {
        Path path = new Path("\\\\server\\share\\dir\\a.txt", "dir/a.txt");
        // Backslashes become forward slashes; "//server/share/dir" is 18 characters long, so only
        // the folder part is compared.
        assertEquals("//server/share/dir", path.getAbsoluteUNCPath().substring(0, 18));
        assertEquals("a.txt", path.getUNCName());
        assertEquals("dir/a.txt", path.getRelativeURLPath());
        Path other = new Path("//server/share/new/b.txt", "new/b.txt");
        // update takes both the UNC path and the relative URL path from the other Path.
        path.update(other);
        assertEquals("//server/share/new/b.txt", path.getAbsoluteUNCPath());
        assertEquals("new/b.txt", path.getRelativeURLPath());

        PathSolver solver = PathSolver.getInstance();
        // Both kinds of separator are removed, not just one of them.
        assertEquals("servershare", solver.removePathSeparation("\\\\server/share"));
        assertTrue(solver.isFileProtocol("file:a"));
        assertFalse(solver.isHttpProtocol("file:a"));
        // The protocol and its run of slashes collapse to a UNC prefix of two backslashes.
        assertEquals("\\\\host\\dir", solver.removeProtocol("http://////host/dir"));
        assertEquals("file://C:\\jobs\\x.pdf", solver.formatUnitPath("C:\\jobs\\x.pdf"));
        assertEquals("file://\\\\server\\share", solver.formatUnitPath("\\\\server\\share"));
    }

    @Test
    public void defaultPathConverterAndOsJudge() {
        PathConverter converter = PathConverterHolder.getPathConverter();
        File f = new File("x/y.txt");
        // The default converter maps a file to its absolute path, and a string back to a File of
        // that same relative path.
        assertEquals(f.getAbsolutePath(), converter.localPathToUrlUnc(f));
        assertEquals(f, converter.UrlUncToLocalPath("x/y.txt"));
        String os = System.getProperty("os.name");
        try {
            // OsJudge answers from os.name at each call, so changing the property changes the
            // result; finally restores the real value for later tests.
            System.setProperty("os.name", "Mac OS X");
            assertTrue(OsJudge.isMacOS());
            assertFalse(OsJudge.isWinOS());
            System.setProperty("os.name", "Windows 10");
            assertTrue(OsJudge.isWinOS());
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
