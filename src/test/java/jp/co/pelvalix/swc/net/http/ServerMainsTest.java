package jp.co.pelvalix.swc.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerMainsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs a main in its own JVM in the given working directory and returns what it printed. */
    public static String runMain(File dir, Class<?> main, String... args) throws Exception {
        String[] command = new String[5 + args.length];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-Djava.library.path=" + System.getProperty("java.library.path");
        command[2] = "-cp";
        command[3] = System.getProperty("java.class.path");
        command[4] = main.getName();
        System.arraycopy(args, 0, command, 5, args.length);
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void configReaderMainPrintsItsFixedFile() throws Exception {
        File dir = tmp.newFolder();
        File xml = new File(dir, "D:/workspace/screen/GeneralDB/FlowCenter/DevelopTool/InstallImage/system/config/davconfig/davconfig.xml");
        xml.getParentFile().mkdirs();
        Files.copy(new File("config/davconfig/davconfig.xml").toPath(), xml.toPath());
        String out = runMain(dir, ConfigReader.class);
        assertTrue(out, out.contains("port=8080"));
        assertTrue(out, out.contains("basic auth=false"));
    }

    @Test
    public void servletLoaderAndDeleteServletMainsRun() throws Exception {
        runMain(new File("."), ServletLoader.class);
        File broken = tmp.newFile("servlet.xml");
        Files.write(broken.toPath(), "<servlet><Range>".getBytes(StandardCharsets.UTF_8));
        try {
            new ServletLoader(broken);
            org.junit.Assert.fail("a servlet.xml that does not parse was loaded");
        } catch (IllegalArgumentException expected) {
        }
        String out = runMain(tmp.getRoot(), jp.co.pelvalix.swc.net.http.servlet.DeleteServlet.class);
        assertEquals(10, out.trim().split("\\s+").length);
    }

    @Test
    public void logMainWritesAllLinesOfEveryLevel() throws Exception {
        // in its own JVM and folder: its writer threads never end, so it is stopped once written
        File dir = tmp.newFolder();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DHTTP.LOG=d", "-cp", System.getProperty("java.class.path"), Log.class.getName())
                .directory(dir).start();
        java.util.Set<String> lines = new java.util.HashSet<>();
        java.util.regex.Pattern line = java.util.regex.Pattern.compile("(Debug|Out|Vervose|Notice) [AB]\\d+");
        try {
            for (int i = 0; i < 300 && lines.size() < 8000; i++) {
                Thread.sleep(100);
                java.util.regex.Matcher m = line.matcher(logText(dir));
                while (m.find()) {
                    lines.add(m.group());
                }
            }
            assertEquals(8000, lines.size());
        } finally {
            p.destroyForcibly().waitFor();
        }
    }

    /** Whether the access log under the working directory, or one of its backups, holds the text. */
    static boolean logContains(String text) throws Exception {
        return logText(new File(System.getProperty("user.dir"))).contains(text);
    }

    /** The access log under the working directory and its backups, as one text. */
    private static String logText(File workingDirectory) throws Exception {
        File logs = new File(workingDirectory, "log/http");
        if (!logs.isDirectory()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(logs.toPath())) {
            files.filter(Files::isRegularFile).forEach(f -> {
                try {
                    text.append(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    // moved to the backups while it was listed: read there next time
                }
            });
        } catch (java.io.UncheckedIOException e) {
            // a log file moved to the backups while it was listed
        }
        return text.toString();
    }
}
