/*
 * Checks the name helpers: the converter that encodes prohibited characters and checks file name
 * macros, and its per-thread factory. It also checks the colour name converter, the parser of
 * ruled file names, the helpers that pick free names, small string utilities and URL decoding.
 * Each test asserts fixed input and output pairs, so the expected strings record the rules as they
 * now stand.
 */
package jp.co.pelvalix.swc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.pelvalix.swc.net.http.ServerMainsTest;

public class NamesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void prohibitConverterEncodesRestoresAndChecksMacros() {
        String os = System.getProperty("os.name");
        try {
            // os.name is set to a Windows value before the converter is built, and finally
            // restores it so later tests see the real value.
            System.setProperty("os.name", "Windows 10");
            ProhibitConverter converter = new ProhibitConverter();
            // Both '/' and ':' encode to '#', while restoreConvert turns '#' into ','.
            assertEquals("a#b#c", converter.encode("a/b:c"));
            assertEquals("a,b", converter.restoreConvert("a#b"));
            assertTrue(converter.contain("a?b"));
            assertFalse(converter.contain("ab.txt"));
            assertTrue(converter.getMacroListAsString().startsWith("%n, %N, %j, %J"));
            // A name made only of known macros passes, while one that also holds '&' is caught by
            // containMacroPass.
            assertFalse(converter.containMacroPass("job_%n_%j"));
            assertTrue(converter.containMacroPass("job_%n_&"));
            assertTrue(converter.validateMacro("%n_%J"));
            // %x is not a known macro, so validation fails.
            assertFalse(converter.validateMacro("%n_%x"));
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void prohibitConverterMainListsTheMacros() throws Exception {
        String out = ServerMainsTest.runMain(tmp.getRoot(), ProhibitConverter.class);
        // main prints the 18 macros as one comma-separated line.
        assertEquals("%n, %N, %j, %J, %o, %O, %f, %F, %p, %P, %t, %T, %l, %L, %c, %C, %w, %W", out.trim());
    }

    @Test
    public void converterCreaterGivesOneConverterPerThread() throws Exception {
        ProhibitConverter first = ConverterCreater.getConverter();
        assertTrue(first == ConverterCreater.getConverter());
        ProhibitConverter[] other = new ProhibitConverter[1];
        Thread t = new Thread(() -> other[0] = ConverterCreater.getConverter());
        t.start();
        // join makes the other thread's write visible here, and that thread must have received its
        // own converter.
        t.join();
        assertTrue(other[0] != null && other[0] != first);
    }

    @Test
    public void colorNamesLoseProhibitedCharacters() {
        assertTrue(ProhibitColorNameConverter.contain("PANTONE 123/C"));
        assertFalse(ProhibitColorNameConverter.contain("PANTONE 123 C"));
        // Each of '<', '|' and '?' becomes '#', and null comes back as null.
        assertEquals("a#b#c#", ProhibitColorNameConverter.convert("a<b|c?"));
        assertNull(ProhibitColorNameConverter.convert(null));
    }

    @Test
    public void ruledFilenameSplitsItsParts() {
        // The parts read in order as base name, free area after the first dot, [+ext], [@code],
        // page range and extension; the range's ends also come back as Integers.
        RuledFilename name = new RuledFilename("base.free[+ext][@123][201-218].pdf");
        assertEquals("base", name.getBaseFilename());
        assertEquals("free", name.getFreeUsedArea());
        assertEquals("ext", name.getExtendedFilename());
        assertEquals("123", name.getOrderCode());
        assertEquals("[201-218]", name.getPageRange());
        assertEquals(Integer.valueOf(201), name.getFirstPageAsInteger());
        assertEquals(Integer.valueOf(218), name.getLastPageAsInteger());
        assertTrue(name.isValidPageRange());
        assertEquals("pdf", name.getExtension());

        // A name with no dot and no brackets is all base name.
        RuledFilename plain = new RuledFilename("plain");
        assertEquals("plain", plain.getBaseFilename());
        assertFalse(plain.hasPageRange());
        assertFalse(plain.hasExtension());
        try {
            // A '?' in the name makes the constructor throw.
            new RuledFilename("bad?name.pdf");
            throw new AssertionError("a prohibited name was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void nameUtilitiesAvoidTakenNames() throws Exception {
        assertEquals("CopyOf a", NameUtilities.createCopyName("a", new ArrayList<>()));
        // Taken names are compared ignoring case, so "copyof a" blocks the bare copy name and
        // "CopyOf a(2)" the next index, giving (3).
        assertEquals("CopyOf a(3)", NameUtilities.createCopyName("a", Arrays.asList("copyof a", "CopyOf a(2)")));
        assertEquals("a(2)", NameUtilities.createNewName("a", Arrays.asList("A")));
        // The cut keeps whole characters within 4 bytes: 'a' and 'あ' fit, and adding 'い' would
        // pass the limit.
        assertEquals("aあ", NameUtilities.subStringByte("aあい", 4));
        File dir = tmp.getRoot();
        new File(dir, "x.txt").createNewFile();
        new File(dir, "x(1).txt").createNewFile();
        // x.txt and x(1).txt are taken, so the next free index is 2; a name that is free comes
        // back unchanged.
        assertEquals("x(2).txt", NameUtilities.getIndexName(dir, "x.txt"));
        assertEquals("y.txt", NameUtilities.getIndexName(dir, "y.txt"));
    }

    @Test
    public void strUtilHelpers() {
        assertTrue(StrUtil.isEmpty(""));
        assertFalse(StrUtil.isEmpty(" "));
        assertEquals("'a'", StrUtil.enclose("a", "'"));
        // With true, duplicates are dropped; without the flag both lists are joined in full,
        // giving 4 entries.
        assertEquals(Arrays.asList("a", "b", "c"), StrUtil.merge(new ArrayList<>(Arrays.asList("a", "b")),
                new ArrayList<>(Arrays.asList("b", "c")), true));
        assertEquals(4, StrUtil.merge(new ArrayList<>(Arrays.asList("a", "b")), new ArrayList<>(Arrays.asList("b", "c"))).size());
        assertTrue(StrUtil.isEqual("A", "a"));
        // isEqual ignores case and is false when the first value is null.
        assertFalse(StrUtil.isEqual(null, "a"));
        assertEquals("a,b", StrUtil.enumerate(new String[] {"a", "b"}, ","));
        assertEquals("-", StrUtil.nullToStr(null, "-"));
    }

    @Test
    public void httpDecoderKeepsTheUrlAsWritten() {
        // %20 is decoded but '+' stays as written, and a URL with no path gets a trailing '/'.
        assertEquals("http://host:8080/a b/c+d.txt", jp.co.pelvalix.swc.net.rac.util.HttpDecoder.decodeURL("http://host:8080/a%20b/c+d.txt"));
        assertEquals("http://host/", jp.co.pelvalix.swc.net.rac.util.HttpDecoder.decodeURL("http://host"));
    }
}
