/*
 * Checks how a plugin loader entry opens a jar and returns its classes by the interface named in
 * the jar manifest's per-class sections. The helper compiles a tiny class with the JDK's system
 * compiler and packs it under a manifest whose flag and interface values each test picks. One
 * helper thus builds both the accepted jar and the two rejected ones, and separate tests cover a
 * jar with no manifest and a file that does not exist.
 */
package jp.co.pelvalix.swc.plugin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.pelvalix.swc.plugin.jar.EpJARFileIOException;
import jp.co.pelvalix.swc.plugin.jar.EpManifestNotFoundException;

public class EpPluginLoaderEntryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Builds a jar holding the compiled class p.Hello, with a manifest section for it. */
    private File pluginJar(String pluginFlag, String ifName) throws Exception {
        File src = tmp.newFolder();
        File java = new File(src, "p/Hello.java");
        java.getParentFile().mkdirs();
        Files.write(java.toPath(), "package p; public class Hello implements Runnable { public void run() {} }"
                .getBytes(StandardCharsets.UTF_8));
        // getSystemJavaCompiler returns null on a runtime without a compiler, so these tests need
        // a JDK; with null streams the class file is written next to its source.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, java.getPath()));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Attributes section = new Attributes();
        section.putValue("Eagle-Plugin", pluginFlag);
        section.putValue("Eagle-Plugin-Interface", ifName);
        // The section is keyed by the class's entry path, the same name the jar entry below uses.
        manifest.getEntries().put("p/Hello.class", section);
        File jar = new File(src, "plugin.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry("p/Hello.class"));
            out.write(Files.readAllBytes(new File(src, "p/Hello.class").toPath()));
        }
        return jar;
    }

    @Test
    public void pluginJarGivesItsClassesForTheNamedInterface() throws Exception {
        EpPluginLoaderEntry entry = new EpPluginLoaderEntry(pluginJar("true", "java.lang.Runnable").getPath());
        // Only classes whose section names the asked interface come back: one for Runnable and
        // none for Serializable.
        Vector classes = entry.getClass("java.lang.Runnable");
        assertEquals(1, classes.size());
        Class<?> c = (Class<?>) classes.get(0);
        assertEquals("p.Hello", c.getName());
        assertTrue(Runnable.class.isAssignableFrom(c));
        assertEquals(0, entry.getClass("java.io.Serializable").size());
    }

    @Test(expected = EpPluginNotFoundException.class)
    public void jarWithoutPluginSectionsIsNoPlugin() throws Exception {
        // A flag other than "true" leaves no plugin section, so the constructor throws.
        new EpPluginLoaderEntry(pluginJar("false", "java.lang.Runnable").getPath());
    }

    @Test(expected = EpPluginNotFoundException.class)
    public void sectionWithoutInterfaceIsSkipped() throws Exception {
        // An empty interface name makes the entry skip the section, which leaves no plugin at all.
        new EpPluginLoaderEntry(pluginJar("true", "").getPath());
    }

    @Test(expected = EpManifestNotFoundException.class)
    public void jarWithoutManifest() throws Exception {
        File jar = tmp.newFile("plain.jar");
        // A plain zip with one entry has no META-INF/MANIFEST.MF.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("a.txt"));
        }
        new EpPluginLoaderEntry(jar.getPath());
    }

    @Test(expected = EpJARFileIOException.class)
    public void missingFile() throws Exception {
        new EpPluginLoaderEntry(new File(tmp.getRoot(), "none.jar").getPath());
    }

    @Test
    public void holderGivesOneLoader() {
        // The holder returns the same loader on every call.
        assertNotNull(PluginLoaderHolder.getPluginLoader());
        assertSame(PluginLoaderHolder.getPluginLoader(), PluginLoaderHolder.getPluginLoader());
    }
}
