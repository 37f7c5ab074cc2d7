/*
 * Exercises the util package's ID generators, colour-name lookups, colour resource parsing, colour
 * value conversions, CSV writing and parsing, address lookup, file digests and reflective method
 * invocation. Each test builds its objects fresh and checks results through their public calls.
 * The ID and CSV tests share a per-test temporary folder, where counters and files are written and
 * read back. The colour test configures resource folders before it takes the singletons.
 */
package jp.co.pelvalix.swc.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void idGeneratorSavesAndWraps() throws Exception {
        File dir = tmp.getRoot();
        // Width 2 zero-pads the counter, and the counter is stored in dir, so the fresh generator
        // built on the next line with the same name continues at "03" instead of restarting.
        IDGenerator ids = new IDGenerator("job", 2, dir);
        assertEquals("01", ids.getNextID());
        assertEquals("02", ids.getNextID());
        assertEquals("03", new IDGenerator("job", 2, dir).getNextID());
        IDGenerator wrap = new IDGenerator("wrap", 1, dir);
        for (int i = 1; i <= 9; i++) {
            assertEquals(String.valueOf(i), wrap.getNextID());
        }
        // With width 1, the counter wraps after 9 back to "1", not "0".
        assertEquals("1", wrap.getNextID());
        ids.reset();
        assertEquals("01", ids.getNextID());
    }

    @Test
    public void dateFormatIdGeneratorPrefixesTheDate() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        DateFormatIDGenerator ids = new DateFormatIDGenerator("dated", tmp.getRoot(), format);
        String today = format.format(new Date());
        assertEquals(today + "1", ids.getNextID());
        // A second generator with the same name and folder reads the saved counter, so it gives
        // suffix 2.
        assertEquals(today + "2", new DateFormatIDGenerator("dated", tmp.getRoot(), format).getNextID());
        ids.setResetIntervalFormat(new SimpleDateFormat("yyyy"));
        ids.setIsReset(true);
        // With reset enabled and a yearly interval format, the counter restarts at 1 while the
        // date prefix stays today's.
        assertEquals(today + "1", ids.getNextID());
    }

    @Test
    public void colourNamesFromTheShippedResources() {
        Locale locale = Locale.getDefault();
        try {
            // The default locale is English only while the resource folders are set, and the
            // finally block restores it even if setup throws.
            Locale.setDefault(Locale.ENGLISH);
            DefaultColorResourceDef.setDefaultColorResFolderPath("config");
            HexaColorResourceDef.setHexaColorResFolderPath("config/");
        } finally {
            Locale.setDefault(locale);
        }
        DefaultColorUtil colors = DefaultColorUtil.getInstance();
        // The expected process letters come from the resource files under config; a name with no
        // mapping, such as "PANTONE 123", is returned unchanged and is not a process colour.
        assertEquals("C", colors.toProcessColorName("シアン"));
        assertEquals("Y", colors.toProcessColorName("Gelb"));
        assertEquals("K", colors.toProcessColorName("Schwarz"));
        assertTrue(colors.isAll("All"));
        assertEquals("PANTONE 123", colors.toProcessColorName("PANTONE 123"));
        assertFalse(colors.isProcessColor("PANTONE 123"));

        HexaColorUtil hexa = HexaColorUtil.getInstance(null);
        assertEquals("M", hexa.toProcessColorName("HexMagenta"));
        assertEquals("C", hexa.toProcessColorName("Cyan"));
        // "HexMagenta" is known only to the hexa resources, so the default utility does not treat
        // it as magenta.
        assertFalse(colors.isMagenta("HexMagenta"));
    }

    @Test
    public void colourResourceLastLineWithoutLineEnd() throws Exception {
        File res = new File(tmp.getRoot(), "last.res");
        Files.write(res.toPath(), "[A]\r\nx = 1\r\ny = 2".getBytes(StandardCharsets.UTF_8));
        // The final "y = 2" has no CRLF after it and must still be read.
        assertEquals("2", ColorResPropertiesDocument.readFile(res).getProperties("A").getProperties().getProperty("y"));
        // a bracket inside a value does not end the search for the next section
        Files.write(res.toPath(), "[A]\r\nx = [1]\r\n[B]\r\ny = 2\r\n".getBytes(StandardCharsets.UTF_8));
        // y belongs to section B, so section A must not pick it up.
        assertNull(ColorResPropertiesDocument.readFile(res).getProperties("A").getProperties().getProperty("y"));
    }

    @Test
    public void colourNameConversions() {
        // The test expects a single colon to be doubled on the way to the KOUSUI form and halved
        // on the way back.
        assertEquals("a::b", ColorNameUtil.convertColorNameToKOUSUI("a:b"));
        assertEquals("a:b", ColorNameUtil.convertColorNameFromKOUSUI("a::b"));
        assertEquals("a:b", DefaultColorUtil.convertColorNameFromKOUSUI(DefaultColorUtil.convertColorNameToKOUSUI("a:b")));
        assertEquals("K", ColorNameUtil.toProcessColorName("Black"));
        assertTrue(ColorNameUtil.isSpotColor("PANTONE 123"));
        assertFalse(ColorNameUtil.isSpotColor("?"));
        assertTrue(ColorNameUtil.isControlColor("?"));
        // Worked values: 51/255 = 0.2, and 0.5 × 255 = 127.5, which the test expects to become
        // "128"; 1.0 gives 255.
        assertEquals("0.2", ColorConverter.normalize("51"));
        assertEquals("128", ColorConverter.convertPJTFFormat("0.5"));
        assertEquals(255, ColorConverter.convertPJTFFormat(1.0));
        // Four components are each scaled by 100; the two-component string on the next line is
        // expected back unchanged.
        assertEquals("25.0 50.0 0.0 100.0", SpotColorMathUtil.getCMYKStrParcentValue("0.25 0.5 0 1", 1));
        assertEquals("0.25 0.5", SpotColorMathUtil.getCMYKStrParcentValue("0.25 0.5", 1));
        // roundDown truncates (1.239 to 1.23) while roundOff rounds to the given digits (12.346 to
        // 12.3).
        assertEquals(1.23, SpotColorMathUtil.roundDown(1.239, 2), 0);
        assertEquals("12.3", SpotColorMathUtil.roundOff("12.346", 1));
    }

    @Test
    public void csvFilesAndStrings() throws Exception {
        // A field with a quote is wrapped in quotes with the inner quote doubled, a field with CR
        // is quoted, and a plain field is left bare.
        assertEquals("\"a\"\"b\"", CSVStringMaker.makeCSVField("a\"b"));
        assertEquals("x", CSVStringMaker.makeCSVField("x"));
        assertEquals("\"a\rb\"", CSVStringMaker.makeCSVField("a\rb"));
        assertArrayEquals(new String[] {"a,b", "c\"d", "e"}, CSVStringParser.parseCSVLine("\"a,b\",\"c\"\"d\",e"));
        // An unclosed quote makes the line parser return null.
        assertNull(CSVStringParser.parseCSVLine("\"open"));

        CSVLine header = new CSVLine();
        header.addAllFields(new String[] {"name", "note"});
        CSVFileMaker maker = new CSVFileMaker(header);
        CSVLine row = new CSVLine();
        row.addAllFields(new String[] {"山田", "two\nlines, \"quoted\""});
        maker.addCSVLine(row);
        CSVLine emptyLast = new CSVLine();
        emptyLast.addAllFields(new String[] {"3", "plain", ""});
        maker.addCSVLine(emptyLast);
        File csv = new File(tmp.getRoot(), "a.csv");
        // The row holds a quoted comma, an embedded newline and non-ASCII text, and the second row
        // ends with an empty field; all of these must survive the write and parse.
        assertTrue(maker.make(csv, false));
        CSVFileParser parser = new CSVFileParser();
        assertTrue(parser.parse(csv, true));
        assertEquals("note", parser.getHeaderLine().getField(1));
        // The header is parsed separately, so only the two data rows are counted.
        assertEquals(2, parser.getNumberOfLines());
        assertArrayEquals(row.getAllFields(), parser.getLine(0).getAllFields());
        assertArrayEquals(emptyLast.getAllFields(), parser.getLine(1).getAllFields());
        // a blank line between two records
        Files.write(csv.toPath(), "x,y\r\n\r\nz,w\r\n".getBytes(StandardCharsets.UTF_8));
        CSVFileParser blank = new CSVFileParser();
        assertTrue(blank.parse(csv, false));
        // Without a header, index 0 is "x,y", so "z,w" at index 1 shows the blank line is skipped.
        assertArrayEquals(new String[] {"z", "w"}, blank.getLine(1).getAllFields());
    }

    @Test
    public void addressesDigestsAndInvoker() throws Exception {
        // The test expects both addresses to be loopback and no multiple private addresses in its
        // environment.
        assertEquals("127.0.0.1", IPManager.getInstance().getGlobaIPAddress());
        assertEquals("127.0.0.1", IPManager.getInstance().getPrivateIPAddress());
        assertFalse(IPManager.getInstance().isMultiPrivateIPAddress());
        assertEquals(InetAddress.getByName("127.0.0.1"), InetAddressEx.getByName("127.0.0.1"));
        try {
            // The reserved ".invalid" domain never resolves, so UnknownHostException must be
            // thrown.
            InetAddressEx.getByName("no-such-host.invalid");
            throw new AssertionError("an unknown host was resolved");
        } catch (UnknownHostException expected) {
        }

        File f = new File(tmp.getRoot(), "d.txt");
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        MessageDigestCreator md5 = new MessageDigestCreator("MD5");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.getHashCodeString(f).toLowerCase());

        ArgumentRelatedMethodInvoker invoker = new ArgumentRelatedMethodInvoker();
        assertTrue(invoker.addStaticMethod("java.lang.String", "valueOf", new String[] {"java.lang.Object"}));
        assertTrue(invoker.addMethod(new StringBuilder("x"), "append", new String[] {"java.lang.String"}));
        // A class that cannot be loaded is refused with false rather than an exception.
        assertFalse(invoker.addStaticMethod("no.Such", "m", new String[0]));
        // A String argument reaches append on the registered builder, giving "xy"; the Integer on
        // the next line is handled by String.valueOf(Object).
        assertEquals("xy", invoker.invokeMethod(new Object[] {"y"}).toString());
        assertEquals("5", invoker.invokeMethod(new Object[] {Integer.valueOf(5)}));
    }
}
