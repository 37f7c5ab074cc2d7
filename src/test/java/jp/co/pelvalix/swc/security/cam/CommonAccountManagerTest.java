/*
 * Covers the account manager that keeps users and groups in an encrypted config/users.enc under a
 * data folder. The manager is a static singleton, so fresh clears its field by reflection before
 * each getServerInstance call. That forces a new read of the file, showing what earlier changes
 * saved, and tearDown clears it again so no test sees another's instance. Failures are checked
 * through assertCode by the CamException error code, and further tests cover login with
 * certification on and off, a client instance built from a control list, migration between data
 * folders and the encryption helper.
 */
package jp.co.pelvalix.swc.security.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.co.pelvalix.swc.net.http.ServerMainsTest;
import jp.co.pelvalix.swc.security.crypto.EncryptionApp;

public class CommonAccountManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A data folder whose config/users.enc holds no users and no groups. */
    private File dataFolder(String name, boolean certification) throws Exception {
        File dir = tmp.newFolder(name);
        // Encrypting the XML also creates the config folder, since only the data folder exists at
        // this point.
        assertTrue(EncryptionApp.encryptFile("<AccountManagement UserCentification=\"" + certification
                + "\"><UserList/><GroupList/></AccountManagement>", new File(dir, "config/users.enc").getPath()));
        return dir;
    }

    /** A data folder holding group G and its user u1 (password pw), certification on. */
    private File seeded(String name) throws Exception {
        File dir = dataFolder(name, true);
        CommonAccountManager cam = fresh(dir);
        Group g = group("G", "d", "JobControl");
        // The group must be added before the user that names it, or addUser fails with
        // USER_GROUP_NOT_EXIST_ERROR.
        cam.addGroup(g);
        cam.addUser(user("u1", "pw", g));
        return dir;
    }

    /** A new server instance on the folder, as a restart would make it. */
    private static CommonAccountManager fresh(File dir) throws Exception {
        clearInstance();
        return CommonAccountManager.getServerInstance(dir);
    }

    @After
    public void tearDown() throws Exception {
        clearInstance();
    }

    private static void clearInstance() throws Exception {
        // The field is reached by its name through reflection, so renaming it in the manager
        // breaks every test here at run time, not at compile time.
        Field f = CommonAccountManager.class.getDeclaredField("commonAccountManager_");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static Group group(String id, String description, String... controls) {
        Group group = new Group();
        group.setGroupID(id);
        group.setDescription(description);
        ControlList list = new ControlList();
        for (String name : controls) {
            Control control = new Control();
            control.setName(name);
            list.addControl(control);
        }
        group.setControlList(list);
        return group;
    }

    private static User user(String id, String password, Group group) {
        User user = new User();
        user.setID(id);
        user.setPassWord(password);
        UserInfo info = new UserInfo();
        info.setMisID("M-" + id);
        info.setFirstName("太郎");
        info.setLastName("山田");
        user.setUserInfo(info);
        user.setGroup(group);
        return user;
    }

    private static void assertCode(int code, ThrowingRunnable call) throws Exception {
        try {
            call.run();
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // returns normally still fails the test.
            fail("no CamException");
        } catch (CamException e) {
            assertEquals(code, e.getErrCode());
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void serverChangesAreSavedEncryptedAndReadBack() throws Exception {
        File dir = dataFolder("server", true);
        CommonAccountManager cam = fresh(dir);
        Group g1 = group("G1", "営業部", "JobControl");
        assertTrue(cam.addGroup(g1));
        assertTrue(cam.addUser(user("u1", "pw", g1)));
        assertCode(CamException.GROUP_EXIST_ERROR, () -> cam.addGroup(group("G1", "x")));
        assertCode(CamException.USER_EXIST_ERROR, () -> cam.addUser(user("u1", "pw", g1)));
        // A user whose group was never added is refused even though the group object itself is
        // complete.
        assertCode(CamException.USER_GROUP_NOT_EXIST_ERROR, () -> cam.addUser(user("u2", "pw", group("G9", "x"))));

        byte[] raw = Files.readAllBytes(new File(dir, "config/users.enc").toPath());
        // The saved file must not hold the root element name as plain text, which shows it was
        // written encrypted.
        assertFalse(new String(raw, StandardCharsets.ISO_8859_1).contains("AccountManagement"));

        // Reading back through a fresh instance shows the Japanese names, the MIS ID, the group
        // link and the group description all survive the save.
        CommonAccountManager again = fresh(dir);
        User read = (User) again.getUserList().getUserList().get(0);
        assertEquals("u1", read.getID());
        assertEquals("太郎", read.getUserInfo().getFirstName());
        assertEquals("山田", read.getUserInfo().getLastName());
        assertEquals("M-u1", read.getUserInfo().getMisID());
        assertEquals("G1", read.getGroup().getGroupID());
        assertEquals("営業部", again.getGroup("G1").getDescription());
        assertEquals(1, again.getGroupList().getGroupList().size());

        assertTrue(again.updateUser(user("u1", "new", g1)));
        assertTrue(again.updateGroup(group("G1", "開発部", "JobControl", "AccountControl")));
        // A group that still holds a user cannot be deleted.
        assertCode(CamException.GROUP_USER_EXIST_ERROR, () -> again.deleteGroup(g1));
        CommonAccountManager third = fresh(dir);
        // After a reload the new password from updateUser is the one that logs in.
        assertEquals("u1", third.getUser("u1", "new").getID());
        assertEquals("開発部", third.getGroup("G1").getDescription());

        // Deleting the user first frees the group for deletion; a second delete or an update of
        // the removed group then fails with the not-exist codes, and a reload finds no users.
        assertTrue(third.deleteUser(user("u1", "new", g1)));
        assertTrue(third.deleteGroup(g1));
        assertCode(CamException.USER_NOT_EXIST_ERROR, () -> third.deleteUser(user("u1", "new", g1)));
        assertCode(CamException.GROUP_NOT_EXIST_ERROR, () -> third.updateGroup(g1));
        assertEquals(0, fresh(dir).getUserList().getUserList().size());
    }

    @Test
    public void noUsersFileStartsWithEmptyData() throws Exception {
        // With no users file the manager starts with empty lists instead of failing.
        CommonAccountManager cam = fresh(tmp.newFolder("none"));
        assertEquals(0, cam.getUserList().getUserList().size());
        assertEquals(0, cam.getGroupList().getGroupList().size());
        assertNull(cam.getGroup("G"));
        assertCode(CamException.USER_ID_NOT_EXIST_ERROR, () -> cam.getUser("nobody", "x"));
    }

    @Test
    public void loginWithAndWithoutCertification() throws Exception {
        File dir = seeded("login");
        CommonAccountManager cam = fresh(dir);
        // A user named system is added to the seeded group for the certification-off case below.
        cam.addUser(user("system", "sys", cam.getGroup("G")));
        assertTrue(cam.getUseCertification());
        assertEquals("u1", cam.getUser("u1", "pw").getID());
        assertCode(CamException.USER_PASSWORD_NOT_EXIST_ERROR, () -> cam.getUser("u1", "bad"));
        assertCode(CamException.USER_ID_NOT_EXIST_ERROR, () -> cam.getUser("nobody", "pw"));

        // The switch is saved, so a reload reads it as off; then only system logs in, with any
        // password, and u1 is reported as unknown.
        assertTrue(cam.updateUseCertification(false));
        CommonAccountManager off = fresh(dir);
        assertFalse(off.getUseCertification());
        assertEquals("system", off.getUser("system", "any").getID());
        assertCode(CamException.USER_ID_NOT_EXIST_ERROR, () -> off.getUser("u1", "pw"));
    }

    @Test
    public void clientRightsFromControlList() throws Exception {
        ControlList mine = group("x", "x", "JobControl").getControlList();
        // A client instance holds only a user ID and its control list, with no data folder;
        // CancelJob maps to the JobControl control and EditUser to none.
        CommonAccountManager client = CommonAccountManager.getClientInstance("u1", mine);
        assertTrue(client.existControlName("JobControl"));
        assertFalse(client.existControlName("AccountControl"));
        assertEquals("JobControl", client.getControlName("CancelJob"));
        assertNull(client.getControlName("EditUser"));
    }

    @Test
    public void migrationCopiesGroupsAndUsers() throws Exception {
        File src = seeded("src");
        File dst = dataFolder("dst", false);
        // Migration returns -1 when the source has no users file, -2 when the destination has
        // none, 3 when it copies the seeded data and 0 when run again on the same pair.
        assertEquals(-1, CommonAccountManager.migrationTFtoEQ(tmp.newFolder("empty"), dst));
        assertEquals(-2, CommonAccountManager.migrationTFtoEQ(src, tmp.newFolder("none")));
        assertEquals(3, CommonAccountManager.migrationTFtoEQ(src, dst));
        CommonAccountManager moved = fresh(dst);
        assertEquals("u1", moved.getUser("u1", "pw").getID());
        assertEquals(0, CommonAccountManager.migrationTFtoEQ(src, dst));
    }

    @Test
    public void mainMigratesItsFixedFolders() throws Exception {
        File work = tmp.newFolder("work");
        // The folders main migrates between are made as single names under the work folder,
        // because on Linux the drive letter and backslash are ordinary characters in a name.
        File src = new File(work, "d:\\Trueflow");
        File dst = new File(work, "d:\\EquiosCenter");
        File seeded = seeded("seed");
        new File(src, "config").mkdirs();
        Files.copy(new File(seeded, "config/users.enc").toPath(), new File(src, "config/users.enc").toPath());
        // The key file goes with users.enc, since a file encrypted under one key does not open
        // with another, as the last test shows.
        Files.copy(new File(seeded, "config/users.enc.key").toPath(), new File(src, "config/users.enc.key").toPath());
        EncryptionApp.encryptFile("<AccountManagement UserCentification=\"true\"><UserList/><GroupList/></AccountManagement>",
                new File(dst, "config/users.enc").getPath());
        ServerMainsTest.runMain(work, CommonAccountManager.class);
        // Reading the destination after main shows that u1 arrived with its password.
        assertEquals("u1", fresh(dst).getUser("u1", "pw").getID());
    }

    @Test
    public void encryptionRoundTripAndFailures() throws Exception {
        File file = new File(tmp.getRoot(), "a/b/users.enc");
        String xml = "<AccountManagement>日本語</AccountManagement>";
        // The file does not exist yet, so it is not an encrypted XML; encryptFile then creates the
        // missing folders a/b.
        assertFalse(EncryptionApp.isEncryptXml(file.getPath()));
        assertTrue(EncryptionApp.encryptFile(xml, file.getPath()));
        assertTrue(EncryptionApp.isEncryptXml(file.getPath()));
        assertEquals(xml, new String(EncryptionApp.decryptFileToByte(file.getPath()), StandardCharsets.UTF_8));
        // another installation's file does not open with this one's key
        File other = new File(tmp.getRoot(), "other/users.enc");
        assertTrue(EncryptionApp.encryptFile(xml, other.getPath()));
        Files.copy(other.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Decrypting the copied file returns null rather than text or an exception.
        assertNull(EncryptionApp.decryptFileToByte(file.getPath()));

        // 40 zero bytes are not a valid encrypted file and also give null.
        Files.write(file.toPath(), new byte[40]);
        assertNull(EncryptionApp.decryptFileToByte(file.getPath()));
        // A path below a regular file cannot be created, so encryptFile returns false.
        assertFalse(EncryptionApp.encryptFile(xml, new File(file, "under-a-file").getPath()));
    }
}
