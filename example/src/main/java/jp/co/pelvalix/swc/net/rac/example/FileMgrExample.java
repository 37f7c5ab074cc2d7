/*
 * Sets the WebDAV client up globally with a cache folder, the HTTP and local protocol services and
 * server-system mode, then runs a fixed series of FileMgr jobs on one server folder and prints
 * each result. The order matters because later jobs use what earlier ones made: copyFile needs the
 * a.txt that putResource stored, move needs the b.txt from the copy, and the deletes remove c.txt
 * before the folder.
 */
package jp.co.pelvalix.swc.net.rac.example;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import jp.co.pelvalix.swc.net.rac.FileMgr;
import jp.co.pelvalix.swc.net.rac.cache.CacheFileMgr;
import jp.co.pelvalix.swc.net.rac.dav.HttpProtocolService;
import jp.co.pelvalix.swc.net.rac.dav.LocalProtocolService;
import jp.co.pelvalix.swc.net.rac.dav.PlayClient;

/**
 * Sets up the WebDAV client as its callers do and runs the FileMgr jobs against a server.
 * <pre>java FileMgrExample http://127.0.0.1:8080/ [cache folder]</pre>
 */
public class FileMgrExample {

    public static void main(String[] args) throws Exception {
        String server = args.length > 0 ? args[0] : "http://127.0.0.1:8080/";
        String cache = args.length > 1 ? args[1] : "cache";
        if (!server.endsWith("/")) {
            server += "/";
        }
        // The cache folder is set to an absolute path that ends in the platform separator, before
        // any job runs.
        CacheFileMgr.setCacheFolderPath(new File(cache).getAbsolutePath() + File.separator);
        PlayClient.addProtocolService(new HttpProtocolService());
        PlayClient.addProtocolService(new LocalProtocolService());
        FileMgr.setIsServerSystem(true);

        URL folder = new URL(server + "example/");
        File local = File.createTempFile("example", ".txt");
        try (FileWriter w = new FileWriter(local)) {
            w.write("hello from FileMgrExample\n");
        }
        print("mkdir example/", FileMgr.mkdir(folder));
        print("putResource example/a.txt", FileMgr.putResource(new URL(folder, "a.txt"), local, false));
        print("getCollections example/", FileMgr.getCollections(folder));
        print("getResource example/a.txt", FileMgr.getResource(new URL(folder, "a.txt")));
        print("copyFile a.txt -> b.txt", FileMgr.copyFile(new URL(folder, "a.txt"), new URL(folder, "b.txt")));
        print("move b.txt -> c.txt", FileMgr.move(new URL(folder, "b.txt"), new URL(folder, "c.txt")));
        print("getCollectionAll", FileMgr.getCollectionAll(new URL(server)));
        // The folder is named without a trailing slash for the ZIP job, and the files it leaves
        // are listed from FileMgr's cache path for that same URL.
        URL zip = new URL(server + "example");
        FileMgr.getZipResource(zip);
        print("getZipResource example", Arrays.toString(FileMgr.getCachePath(zip).list()));
        print("delete example/c.txt", FileMgr.delete(new URL(folder, "c.txt")));
        print("delete example/", FileMgr.delete(folder));
        local.delete();
        // Ends the JVM whether or not other non-daemon threads are still running.
        System.exit(0);
    }

    /**
     * A File is printed by its canonical path and anything else by its string form, with null
     * printed as "null".
     */
    private static void print(String job, Object result) throws IOException {
        System.out.println(job + ": " + (result instanceof File ? ((File) result).getCanonicalPath() : result));
    }
}
