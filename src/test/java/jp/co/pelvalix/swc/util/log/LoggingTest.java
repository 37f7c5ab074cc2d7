/*
 * Checks the logging package: the shared logger holder, level filtering in file and console
 * loggers, and the redirecting logger that also captures System.out. It also covers fanning writes
 * out to several streams, size-based file rotation and periodic memory dumps. Tests that replace
 * System.out, System.err or the static date format restore them in finally blocks, so later tests
 * see the originals.
 */
package jp.co.pelvalix.swc.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void holderGivesOneSimpleLoggerAndRefusesAnother() throws Exception {
        // The holder creates a SimpleLogger on first use and returns the same instance afterwards;
        // once one exists, setLogger must throw LoggerAlreadyExistException.
        Logger logger = LoggerHolder.getLogger();
        assertTrue(logger instanceof SimpleLogger);
        assertTrue(logger == LoggerHolder.getLogger());
        try {
            LoggerHolder.setLogger(new SystemOutLogger(Logger.LEVEL_DEBUG));
            throw new AssertionError("a second logger was set");
        } catch (LoggerAlreadyExistException expected) {
        }
    }

    @Test
    public void simpleLoggerWritesFromItsLevelUp() throws Exception {
        File file = new File(tmp.getRoot(), "log.txt");
        SimpleLogger logger = new SimpleLogger(Logger.LEVEL_NOTICE, file);
        logger.verbose(new LogMessage("hidden"));
        logger.notice(new LogMessage("shown", "run", "Job"));
        logger.error(new JobLogMessage("failed", "run", "Job"));
        // Closing before reading ensures buffered lines are in the file.
        logger.close();
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(text.contains("hidden"));
        // The expected line format is message, "@Class#method" and the thread name in angle
        // brackets; a JobLogMessage is expected to render as "Job/run failed".
        assertTrue(text.contains("shown @Job#run <" + Thread.currentThread().getName() + ">"));
        assertTrue(text.contains("Job/run failed"));
        // The verbose message is below NOTICE and dropped, leaving exactly two lines.
        assertEquals(2, text.split("\n").length);
    }

    @Test
    public void systemOutAndRedirectingLoggers() throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream capturedOut = new ByteArrayOutputStream();
        ByteArrayOutputStream capturedErr = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(capturedOut, true));
            System.setErr(new PrintStream(capturedErr, true));
            SystemOutLogger plain = new SystemOutLogger(Logger.LEVEL_VERBOSE);
            plain.debug(new LogMessage("dropped"));
            plain.verbose(new LogMessage("to out"));
            plain.warning(new LogMessage("to err"));
            // Debug is below VERBOSE and dropped; verbose goes to out with a "V " prefix, warning
            // to err.
            assertEquals("V to out", capturedOut.toString().trim());
            assertTrue(capturedErr.toString().contains("to err"));

            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            RedirectingMultiLogger multi = new RedirectingMultiLogger(Logger.LEVEL_DEBUG);
            multi.appendOutput(copy);
            multi.debug(new LogMessage("logged"));
            System.out.println("printed");
            // Flushing ensures the direct print has reached the copy before it is inspected.
            System.out.flush();
            multi.fatal(new LogMessage("fatal one"));
            String copied = copy.toString();
            assertTrue(copied.contains("(D) logged"));
            assertTrue(copied.contains("printed"));
            assertTrue(copied.contains("fatal one"));
            // Redirected prints are copied, yet still reach the stream that was System.out before.
            assertTrue(capturedOut.toString().contains("printed"));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    @Test
    public void multiOutputStreamWritesToEachStream() throws Exception {
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        MultiOutputStream multi = new MultiOutputStream();
        multi.appendOutputStraem(a);
        multi.appendOutputStraem(b);
        multi.write("ab".getBytes());
        multi.removeOutputStream(b);
        // b was removed, so only a receives 'c'.
        multi.write('c');
        multi.flush();
        assertEquals("abc", a.toString());
        assertEquals("ab", b.toString());
    }

    @Test
    public void fileAutoChangedStreamRotatesAndKeepsItsCount() throws Exception {
        String format = FileAutoChangedOutputStream.sDateFormat;
        // A millisecond date format, together with the 5 ms sleeps below, gives each rotated file
        // a distinct name; the static field is shared, hence the restore in finally.
        FileAutoChangedOutputStream.sDateFormat = "yyMMdd'-'HHmmssSSS";
        try {
            File folder = new File(tmp.getRoot(), "logs");
            // Each 10-byte write fills the 10-byte limit, so eight writes force repeated rotation.
            FileAutoChangedOutputStream out = new FileAutoChangedOutputStream(folder, "app", ".log", 10, 2);
            for (int i = 0; i < 8; i++) {
                out.write("0123456789".getBytes());
                Thread.sleep(5);
            }
            out.close();
            String[] names = folder.list();
            Arrays.sort(names);
            // the current file and count + 1 rotated ones
            assertEquals(Arrays.toString(names), 4, names.length);
            // The file currently being written is "_app.log".
            assertTrue(Arrays.asList(names).contains("_app.log"));
        } finally {
            FileAutoChangedOutputStream.sDateFormat = format;
        }
    }

    @Test
    public void fileAutoChangedStreamWithHeaderWritesToWorkingDirectory() throws Exception {
        // The header constructor writes to this fixed file in the working directory; endsWith
        // allows content already there from earlier runs.
        File current = new File("_FileAutoChangedOutputStream");
        FileAutoChangedOutputStream out = new FileAutoChangedOutputStream("== header ==\n");
        out.write("line\n".getBytes());
        out.close();
        String text = new String(Files.readAllBytes(current.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.endsWith("== header ==\nline\n"));
    }

    @Test
    public void memoryUsageLoggerDumpsPeriodically() throws Exception {
        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        MemoryUsageLogger logger = new MemoryUsageLogger();
        logger.appendOutput(dump);
        logger.startLogging();
        // Polls up to 150 × 100 ms, about 15 s, stopping as soon as the first heap dump appears.
        for (int i = 0; i < 150 && !dump.toString().contains("[HEAP]"); i++) {
            Thread.sleep(100);
        }
        logger.stopLogging();
        assertTrue(dump.toString().contains("[HEAP]"));
        assertTrue(dump.toString().contains("[NON HEAP]"));
    }
}
