package jp.co.pelvalix.swc.net.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransferTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private interface Call {
        void run() throws FTPException;
    }

    /**
     * Passes only if the call throws an FTPException with exactly this code. A call that returns
     * normally reaches fail, and its AssertionError is not an FTPException, so it is not caught
     * here.
     */
    private static void assertCode(int code, Call call) {
        try {
            call.run();
            fail("no FTPException");
        } catch (FTPException e) {
            assertEquals(code, e.getErrCode());
        }
    }

    private File localFile() throws Exception {
        // A Random seeded with 1 gives the same 70000 bytes on every run, so the byte-for-byte
        // comparisons are repeatable.
        byte[] data = new byte[70000];
        new Random(1).nextBytes(data);
        File f = tmp.newFile("upload.bin");
        Files.write(f.toPath(), data);
        return f;
    }

    /** FTPTransfer dials port 21, so the in-process server listens there, on 127.0.0.1 only. */
    @Test
    public void ftpTransferAgainstARealServer() throws Exception {
        File home = tmp.newFolder("ftphome");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // The listener port is taken from FTPTransfer.CTRLPORT so that it matches the port the FTP
        // transfer connects to.
        listener.setPort(FTPTransfer.CTRLPORT);
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        // The users are kept in a properties file inside the temporary folder, so no user store
        // outside the test is touched.
        users.setFile(tmp.newFile("users.properties"));
        UserManager manager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName("ftpuser");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        // WritePermission lets the user create, upload and delete; without it the makeDir, put and
        // delete calls below would be refused.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        manager.save(user);
        factory.setUserManager(manager);
        FtpServer server = factory.createServer();
        server.start();
        try {
            // The wrong password must give LOGIN_PASS_COMMAND_ERROR. A separate transfer object is
            // used for it, and the later steps start from their own login.
            Transfer wrong = TransferSelector.getTransfer(true);
            assertCode(FTPException.LOGIN_PASS_COMMAND_ERROR, () -> wrong.login("ftpuser", "wrong", "127.0.0.1"));

            Transfer ftp = TransferSelector.getTransfer(true);
            File local = localFile();
            ftp.login("ftpuser", "secret", "127.0.0.1");
            assertTrue(ftp.makeDir("out"));
            // put writes into the current directory, so after this the uploaded file is looked for
            // at out/data.bin under the home folder.
            ftp.changeDir("out");
            ftp.put("data.bin", local.getPath());
            assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(new File(home, "out/data.bin").toPath()));
            assertCode(FTPException.PUT_FILE_NOT_FOUND_ERROR, () -> ftp.put("x.bin", new File(tmp.getRoot(), "none").getPath()));
            assertTrue(ftp.deleteFile("out", "data.bin"));
            assertFalse(new File(home, "out/data.bin").exists());
            // /none does not exist, so the CWD fails. The changeDir("/") that follows goes back to
            // the home root so that deleteDir("out") can find the folder.
            assertCode(FTPException.CWD_COMMAND_ERROR, () -> ftp.changeDir("/none"));
            ftp.changeDir("/");
            assertTrue(ftp.deleteDir("out"));
            assertFalse(new File(home, "out").exists());
            // Deleting a folder that is already gone returns false instead of throwing.
            assertFalse(ftp.deleteDir("out"));
            ftp.quit();
        } finally {
            // The server is stopped in finally so that port 21 is released even when an assertion
            // fails.
            server.stop();
        }
    }

    /** UNCTransfer writes to \\server\folder, which on Linux is a plain folder of that name. */
    @Test
    public void uncTransferIntoALocalFolder() throws Exception {
        // On Linux "\\\\localhost" is a relative path, naming a folder literally called
        // \\localhost in the working directory. The test's share folder goes inside it and is
        // named after the temporary root.
        File share = new File("\\\\localhost");
        File folder = new File(share, tmp.getRoot().getName());
        folder.mkdirs();
        try {
            Transfer unc = TransferSelector.getTransfer(false);
            File local = localFile();
            unc.login("user", "password", "localhost");
            // A put before any changeDir is expected to fail with UNC_PUT_FAILED_ERROR.
            assertCode(FTPException.UNC_PUT_FAILED_ERROR, () -> unc.put("data.bin", local.getPath()));
            unc.changeDir(folder.getName());
            assertTrue(unc.makeDir("out"));
            unc.put("data.bin", local.getPath());
            File copied = new File(folder, "out/data.bin");
            assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(copied.toPath()));
            // The copy must keep the source's modification time, not only its bytes.
            assertEquals(local.lastModified(), copied.lastModified());
            assertCode(FTPException.PUT_FILE_NOT_FOUND_ERROR, () -> unc.put("x.bin", new File(tmp.getRoot(), "none").getPath()));
            // deleteDir returns false while out still holds data.bin, and the same call returns
            // true once deleteFile has emptied the folder.
            assertFalse(unc.deleteDir("out"));
            assertTrue(unc.deleteFile("out", "data.bin"));
            assertTrue(unc.deleteDir("out"));
            unc.quit();

            Transfer missing = TransferSelector.getTransfer(false);
            missing.login("user", "password", "localhost");
            // A folder that does not exist under the share is reported when changeDir is called,
            // as UNC_CONNECTION_ERROR, and not at login.
            assertCode(FTPException.UNC_CONNECTION_ERROR, () -> missing.changeDir("no-such-folder"));
        } finally {
            // Removes the whole \\localhost folder from the working directory, even after a failed
            // assertion.
            FileUtils.deleteDirectory(share);
        }
    }
}
