/*
 * Keeps account data as a parsed XML model (rlxAccountManagement_) and mirrors it into UserList
 * and GroupList views, which the lookups and existence checks read. Every add, update or delete
 * changes both the views and the model, then calls updateXML, which serializes the whole model and
 * encrypts it either to encPath_ or through EncryptionApp's no-path methods when encPath_ is null.
 * Server instances load that encrypted file. Client instances instead build one user from a given
 * ID and control list, and one group from the control file at META_FILE_PATH. The static getters
 * share a single instance, and migrationTFtoEQ uses two private instances to copy groups, then
 * users, then the certification flag from one data folder to another.
 */
package jp.co.pelvalix.swc.security.cam;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxAccountManagement;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxControl;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxControlList;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxFunction;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxFunctionList;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxGroup;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxGroupList;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxUser;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxUserInfo;
import jp.co.pelvalix.swc.security.cam.accountmanagement.RlxUserList;
import jp.co.pelvalix.swc.security.crypto.EncryptionApp;
import jp.co.pelvalix.swc.util.log.LogMessage;
import jp.co.pelvalix.swc.util.log.LoggerHolder;

/**
 * Common Account Manager の上位クラス
 */
public class CommonAccountManager {

    /** 暗号化されたUsers.xmlの保存先パス(ユーザ管理時) */
    private static final String ENC_XML_PATH = "./config/users.enc";

    /** ControlList.xmlファイル名 */
    public static final String META_FILE_NAME = "ControlList.xml";

    /** ControlList.xmlファイルパス(外部より設定) */
    private static String META_FILE_PATH = "./config/ControlList.xml";

    /** CommonAccountManager オブジェクト(Singleton管理用) */
    private static CommonAccountManager commonAccountManager_ = null;

    /** 認証フラグ */
    private boolean useCertification_ = false;

    /** UserListクラス */
    private UserList userList_ = null;

    /** GroupListクラス */
    private GroupList groupList_ = null;

    /** RlxAccountManagementクラス */
    private RlxAccountManagement rlxAccountManagement_ = null;

    /** ControlListクラス */
    private ControlList controlList_ = null;

    /** RlxControlListクラス */
    private RlxControlList rlxControlList_ = null;

    /** Users.xmlの保存先Filepath **/
    private String encPath_ = null;

    /**
     * main function
     * @param args パラメータ群
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        // Runs a migration between two fixed folders; the integer result code is discarded.
        File tfPath = new File("d:\\Trueflow");
        File eqPath = new File("d:\\EquiosCenter");
        migrationTFtoEQ(tfPath, eqPath);
    }

    /**
     * インスタンス生成処理 <br>
     * ユーザ、ユーザグループ、全てのユーザ切替え
     * @param datadir 移行元データフォルダパス
     * @param users 移行先データフォルダパス
     * @return 処理結果 <br>
     *         -99 : Unexpected Error <br>
     *         -2 : destination users file not found <br>
     *         -1 : source users file not found<br>
     *         0 : There is no data migration<br>
     *         1 : Group Migration Only<br>
     *         2 : User Migration Only<br>
     *         3 : User&Group Migration
     */
    @SuppressWarnings("unchecked")
    public static int migrationTFtoEQ(File datadir, File users) {
        int ret = 0;
        try {
            // The constructor already calls load. With no users file in datadir, it reads through
            // EncryptionApp's no-path calls before this check returns -1.
            CommonAccountManager OldUser = new CommonAccountManager(datadir);
            // encPath_ is null when the folder has no users file.
            if (OldUser.encPath_ == null) {
                return -1;
            }

            // The destination is loaded the same way, and the -2 check runs before anything is
            // written to it.
            CommonAccountManager NewUser = new CommonAccountManager(users);

            if (NewUser.encPath_ == null) {
                ret = -2;
                return ret;
            }

            // Groups are copied before users because addUser throws USER_GROUP_NOT_EXIST_ERROR
            // when the user's group ID is not yet in NewUser's group list. A group ID already
            // present in the destination throws GROUP_EXIST_ERROR and is skipped, so the
            // destination keeps its own version. Gcount grows on every addGroup call that does not
            // throw, and each such call rewrites the destination file itself.
            int Gcount = 0;
            Iterator itGroup = OldUser.groupList_.getGroupList().iterator();
            while (itGroup.hasNext()) {
                Group gg = (Group) itGroup.next();
                try {
                    NewUser.addGroup(gg);
                    Gcount++;
                } catch (CamException e1) {
                    // 追加できないグループは移行対象外とする
                }
            }
            // Users whose ID already exists in the destination, or whose group ID is missing there
            // even after the group copy, throw and are skipped without stopping the loop.
            int Ucount = 0;
            Iterator itUser = OldUser.userList_.getUserList().iterator();
            while (itUser.hasNext()) {
                User uu = (User) itUser.next();
                try {
                    NewUser.addUser(uu);
                    Ucount++;
                } catch (CamException e) {
                    // 追加できないユーザは移行対象外とする
                }
            }

            // The source's certification setting wins. updateUseCertification writes the file only
            // when the two values differ.
            boolean OldCertif = OldUser.getUseCertification();
            boolean NewCertif = NewUser.getUseCertification();
            if (OldCertif != NewCertif) {
                NewUser.updateUseCertification(OldCertif);
            }
            // Writes the destination store once more when at least one group or user was added;
            // the boolean result does not affect the return code.
            if (Gcount + Ucount > 0) {
                NewUser.updateXML();
            }

            // For example, 2 groups and 0 users gives 1, 0 groups and 3 users gives 2, 2 groups
            // and 3 users gives 3, and nothing copied gives 0.
            if (Gcount + Ucount == 0) {
                ret = 0;
            } else if (Ucount == 0) {
                ret = 1;
            } else if (Gcount == 0) {
                ret = 2;
            } else {
                ret = 3;
            }

        } catch (Exception e) {
            // Any exception reaching here maps to -99. That includes a LOAD_ERROR from either
            // constructor or an UPDATE_XML_ERROR from updateUseCertification, and any writes
            // already done are kept.
            ret = -99;
        }
        return ret;
    }

    /**
     * 自動巡回ユーザ名の取得
     * @return 自動巡回ユーザ名
     */
    public static String getAutoPilotUserName() {
        // Returns a fixed account name with no lookup in the user list.
        return "AutoPilot";
    }

    /**
     * サーバ用Management取得処理 (Singleton)
     * @return CommonAccountManager
     * @throws CamException CAM例外
     */
    public static CommonAccountManager getServerInstance() throws CamException {
        // Creation is lazy and has no locking. The first successful call fixes the shared
        // instance, and every later getter returns it whatever arguments they pass. A null
        // directory leaves encPath_ null, so load and updateXML use EncryptionApp's no-path
        // methods.
        if (commonAccountManager_ == null) {
            LoggerHolder.getLogger().verbose(
                new LogMessage("Create CommonAccountManager(null)", "getServerInstance()",
                    "CommonAccountManager"));
            commonAccountManager_ = new CommonAccountManager((File) null);
        }
        return commonAccountManager_;
    }

    /**
     * サーバ用Management取得処理 (Singleton)
     * @param datadir データフォルダ
     * @return CommonAccountManager
     * @throws CamException CAM例外
     */
    public static CommonAccountManager getServerInstance(File datadir) throws CamException {
        // datadir is used only when no instance exists yet; otherwise it is ignored and the
        // existing instance is returned, even if it was built for another folder or as a client.
        if (commonAccountManager_ == null) {
            commonAccountManager_ = new CommonAccountManager(datadir);
        }
        return commonAccountManager_;
    }

    /**
     * サーバ用Management取得処理(Singleton Reset)
     * @return CommonAccountManager
     * @throws CamException CAM例外
     */
    public static CommonAccountManager resetServerInstance() throws CamException {
        // Reset keeps the same object and calls load again. The views and model are replaced from
        // storage, so in-memory changes that were not written are lost, and a load failure
        // propagates as CamException.
        if (commonAccountManager_ == null) {
            commonAccountManager_ = new CommonAccountManager((File) null);
        }
        commonAccountManager_.load();
        return commonAccountManager_;
    }

    /**
     * クライアント側サーバ用Managementオブジェクトの取得処理
     * @param userId userId
     * @param controlList ControlList
     * @return CommonAccountManager
     * @throws CamException CAM例外
     */
    public static CommonAccountManager getClientInstance(String userId, ControlList controlList)
        throws CamException {
        // Shares the static field with the server getters, so if a server instance already exists,
        // it is returned and userId and controlList are ignored.
        if (commonAccountManager_ == null) {
            commonAccountManager_ = new CommonAccountManager(userId, controlList);
        }
        return commonAccountManager_;
    }

    /**
     * サーバ用コンストラクタ
     * @param inDir データフォルダ
     * @throws CamException CAM例外
     */
    private CommonAccountManager(File inDir)
        throws CamException {

        // A null inDir skips path setup and leaves encPath_ null. Otherwise the file is resolved
        // under inDir: for "/data" it becomes "/data/./config/users.enc", and it is stored as an
        // absolute path only if it exists.
        if (null != inDir) {
            File file = new File(inDir, "./config/users.enc");
            if (file.exists()) {
                // 暗号化されたUsers.xmlの保存先Filepathを設定。
                encPath_ = file.getAbsolutePath();
            } else {
                LoggerHolder.getLogger().warning(
                    new LogMessage("encPath_(" + file.getAbsolutePath()
                        + ") is not exists. Then this system replace encPath_ is null and continue this program. ",
                        "CommonAccountManager(File inDir)", "CommonAccountManager"));
                encPath_ = null;
            }
        }
        LoggerHolder.getLogger().verbose(
            new LogMessage("encPath_ = " + encPath_, "CommonAccountManager(File inDir)",
                "CommonAccountManager"));

        // load runs after encPath_ is settled because it picks the path-specific or no-path
        // EncryptionApp calls from that field.
        load();
    }

    /**
     * クライアント用コンストラクタ
     * @param userId userId
     * @param controlList ControlList
     * @throws CamException CAM例外
     */
    private CommonAccountManager(String userId, ControlList controlList) throws CamException {

        // Fills userList_, groupList_ and controlList_ from the arguments and the control file; no
        // encrypted store is read and encPath_ stays null.
        load(userId, controlList);
    }

    /**
     * Userの追加処理
     * @param user user
     * @return 追加結果
     * @throws CamException CAM例外
     */
    public boolean addUser(User user) throws CamException {

        // Checks run in a fixed order: duplicate ID first, then group existence, then the model
        // change, then the write. A user whose ID exists fails with USER_EXIST_ERROR before its
        // group is looked at.
        if (existUser(user)) {
            throw new CamException(CamException.USER_EXIST_ERROR);
        }

        if (!existUserGroup(user)) {
            throw new CamException(CamException.USER_GROUP_NOT_EXIST_ERROR);
        }

        // false means the user was null or copying into the model threw; nothing is written in
        // that case.
        if (!addRlxUserData(user)) {
            return false;
        }

        // The views and model are already changed before the write, so an UPDATE_XML_ERROR leaves
        // memory ahead of the stored file until the next load.
        boolean update = updateXML();
        if (update) {
            return true;
        } else {
            throw new CamException(CamException.UPDATE_XML_ERROR);
        }
    }

    /**
     * Userの更新処理
     * @param user user
     * @return 更新結果
     * @throws CamException CAM例外
     */
    public boolean updateUser(User user) throws CamException {
        // An update is a delete by ID followed by an add of the given object. If the add returns
        // false after the delete succeeded, nothing is written and the user is absent from memory
        // until reload.
        if (!existUser(user)) {
            throw new CamException(CamException.USER_NOT_EXIST_ERROR);
        }
        if (!deleteRlxUserData(user)) {
            return false;
        }
        if (!addRlxUserData(user)) {
            return false;
        }
        boolean update = updateXML();
        if (update) {
            return true;
        } else {
            throw new CamException(CamException.UPDATE_XML_ERROR);
        }
    }

    /**
     * Userの削除処理
     * @param user user
     * @return 削除結果
     * @throws CamException CAM例外
     */
    public boolean deleteUser(User user) throws CamException {
        // Removes the user by ID from the view and the model, then writes. It does not check
        // whether any group becomes unused.
        if (!existUser(user)) {
            throw new CamException(CamException.USER_NOT_EXIST_ERROR);
        }
        if (!deleteRlxUserData(user)) {
            return false;
        }
        boolean update = updateXML();
        if (update) {
            return true;
        } else {
            throw new CamException(CamException.UPDATE_XML_ERROR);
        }
    }

    /**
     * Groupの追加処理
     * @param group group
     * @return 追加結果
     * @throws CamException CAM例外
     */
    public boolean addGroup(Group group) throws CamException {
        // Only a duplicate group ID is rejected; the group's control list is copied as given.
        if (existGroup(group)) {
            throw new CamException(CamException.GROUP_EXIST_ERROR);
        }
        if (!addRlxGroupData(group)) {
            return false;
        }
        boolean update = updateXML();
        if (update) {
            return true;
        } else {
            throw new CamException(CamException.UPDATE_XML_ERROR);
        }
    }

    /**
     * Groupの更新処理
     * @param group group
     * @return 更新結果
     * @throws CamException CAM例外
     */
    public boolean updateGroup(Group group) throws CamException {
        // Groups are replaced like users, by delete then add. Because each user stores its own
        // copy of its group, members' copies are then rewritten so their control lists follow the
        // new group.
        if (!existGroup(group)) {
            throw new CamException(CamException.GROUP_NOT_EXIST_ERROR);
        }
        if (!deleteRlxGroupData(group)) {
            return false;
        }
        if (!addRlxGroupData(group)) {
            return false;
        }
        if (existGroupUser(group)) {
            if (!updateRlxUserData(group)) {
                return false;
            }
        }
        boolean update = updateXML();
        if (update) {
            return true;
        } else {
            throw new CamException(CamException.UPDATE_XML_ERROR);
        }
    }

    /**
     * Groupの削除処理
     * @param group group
     * @return 削除結果
     * @throws CamException CAM例外
     */
    public boolean deleteGroup(Group group) throws CamException {
        // A group cannot be deleted while any user's group ID still refers to it; those users must
        // be moved or deleted first.
        if (!existGroup(group)) {
            throw new CamException(CamException.GROUP_NOT_EXIST_ERROR);
        }
        if (existGroupUser(group)) {
            throw new CamException(CamException.GROUP_USER_EXIST_ERROR);
        }
        if (!deleteRlxGroupData(group)) {
            return false;
        }
        boolean update = updateXML();
        if (update) {
            return true;
        } else {
            throw new CamException(CamException.UPDATE_XML_ERROR);
        }
    }

    /**
     * Userリスト取得処理
     * @return userListクラス
     */
    public UserList getUserList() {
        // A null view triggers a full reload. A failure there is only printed, so the caller can
        // still receive null.
        if (userList_ == null) {
            LoggerHolder.getLogger().verbose(
                new LogMessage("userList_ == null.", "getUserList()", "CommonAccountManager"));
            try {
                load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userList_;
    }

    /**
     * ユーザー取得処理
     * @param id user id
     * @param password user password
     * @return user
     * @throws CamException CAM例外
     */
    public User getUser(String id, String password) throws CamException {
        // With certification on, both ID and password must match. With it off, the password is
        // ignored and only the IDs "GeneralUser" and "system" can be returned; any other ID throws
        // USER_ID_NOT_EXIST_ERROR.
        if (getUseCertification()) {
            return getCheckUser(id, password);
        } else {
            return getNotCheckUser(id);
        }
    }

    /**
     * GroupList 取得処理
     * @return groupList
     */
    public GroupList getGroupList() {
        return groupList_;
    }

    /**
     * Group取得処理
     * @param groupId groupId
     * @return Group
     */
    public Group getGroup(String groupId) {

        // Linear scan by group ID that returns the first match or null; a null groupId never
        // matches because equals(null) is false.
        Iterator itGroup = groupList_.getGroupList().iterator();
        while (itGroup.hasNext()) {
            Group group = (Group) itGroup.next();
            if (group.getGroupID().equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 認証設定の切替処理
     * @param inflg 認証設定値
     * @return 更新結果
     * @throws CamException CAM例外
     */
    public boolean updateUseCertification(boolean inflg) throws CamException {

        // Makes sure the model has both a user list and a group list before writing. A list
        // created here also resets the matching view to empty so the two stay in step.
        RlxUserList com = rlxAccountManagement_.getUserList();
        if (com == null) {
            RlxUserList rlxUserList = new RlxUserList();
            userList_ = new UserList();
            rlxAccountManagement_.setUserList(rlxUserList);
        }

        RlxGroupList comG = rlxAccountManagement_.getGroupList();
        if (comG == null) {
            RlxGroupList rlxGroupList = new RlxGroupList();
            groupList_ = new GroupList();
            rlxAccountManagement_.setGroupList(rlxGroupList);
        }

        // The in-memory flag and the model flag are both set before the write, so a failed write
        // still leaves the new value in memory.
        setUseCertification(inflg);
        rlxAccountManagement_.setUserCentification(inflg);
        boolean update = updateXML();
        if (update) {
            return true;
        } else {
            throw new CamException(CamException.UPDATE_XML_ERROR);
        }
    }

    /**
     * 認証設定取得処理
     * @return 認証設定値
     */
    public boolean getUseCertification() {
        return useCertification_;
    }

    /**
     * コントロールの存在
     * @param nameWithID コントロール名
     * @return 判定結果
     */
    public boolean existControlName(String nameWithID) {
        // Delegates to the user list search; any exception is turned into false, so callers cannot
        // tell an error from no match.
        try {
            return searchUserList(nameWithID);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * コントロール取得処理
     * @param functionName コントロール名
     * @return コントロール名
     */
    public String getControlName(String functionName) {
        // Returns the control name found by the group search, or null on no match, on any
        // exception, or when either list is missing.
        try {
            return searchGroupList(functionName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * ロード処理
     * @throws CamException CAM例外
     */
    protected void load() throws CamException {
        // First asks EncryptionApp whether the store is encrypted, using the per-path variant when
        // encPath_ is set and the no-argument variant otherwise.
        boolean isCrypt = false;
        if (null == encPath_) {

            LoggerHolder.getLogger().verbose(
                new LogMessage("encPath_ == null.", "load()", "CommonAccountManager"));

            isCrypt = EncryptionApp.isEncryptXml();
        } else {

            LoggerHolder.getLogger().verbose(
                new LogMessage("encPath_ != null." + encPath_, "load()", "CommonAccountManager"));

            isCrypt = EncryptionApp.isEncryptXml(encPath_);
        }
        LoggerHolder.getLogger().verbose(
            new LogMessage("isEncryptXml = " + isCrypt, "load()", "CommonAccountManager"));

        if (isCrypt) {
            byte bs[] = null;

            // Decryption uses the same path choice as the check above; a null result falls through
            // to the empty initialization below.
            if (null == encPath_) {
                bs = EncryptionApp.decryptFileToByte();
            } else {
                bs = EncryptionApp.decryptFileToByte(encPath_);
            }

            if (bs != null) {
                LoggerHolder.getLogger().verbose(
                    new LogMessage("bs != null.", "load()", "CommonAccountManager"));

                ByteArrayInputStream baiStream = new ByteArrayInputStream(bs);
                if (baiStream == null) {
                    LoggerHolder.getLogger().verbose(
                        new LogMessage("ByteArrayInputStream == null.", "load()",
                            "CommonAccountManager"));
                }
                try {
                    // The model is parsed first, then converted in order: certification flag,
                    // users, groups, since each converter reads rlxAccountManagement_. Any failure
                    // becomes LOAD_ERROR carrying the cause's message, and views converted before
                    // the failure keep their new contents.
                    rlxAccountManagement_ = new RlxAccountManagement(baiStream);
                    convertUserCentification();
                    convertRlxToUserList();
                    convertRlxToGroupList();
                    return;
                } catch (Exception e) {
                    throw new CamException(e.getMessage(), CamException.LOAD_ERROR);
                }
            }
            LoggerHolder.getLogger().verbose(
                new LogMessage("bs == null.", "load()", "CommonAccountManager"));
        }
        // 暗号化XMLが読み込めない場合は空のデータで初期化する
        rlxAccountManagement_ = new RlxAccountManagement();
        // useCertification_ is not touched on this path, so it keeps whatever value it had before
        // the load.
        userList_ = new UserList();
        groupList_ = new GroupList();
    }

    /**
     * ロード処理 (クライアント用)
     * @param userId userId
     * @param controlList ControlList
     * @throws CamException CAM例外
     */
    protected void load(String userId, ControlList controlList) throws CamException {

        try {
            // controlList_ is kept for searchGroupList, which is the only reader of it. The
            // control file is read from META_FILE_PATH as set at this moment, so setMetaFilePath
            // must run before the first client instance is created. Any failure becomes
            // LOAD_ERROR.
            controlList_ = controlList;
            initUserList(userId, controlList);
            rlxControlList_ = new RlxControlList(META_FILE_PATH);
            initGroupList();
        } catch (Exception e) {
            throw new CamException(e.getMessage(), CamException.LOAD_ERROR);
        }
    }

    /**
     * XML更新処理
     * @return 更新結果
     */
    protected boolean updateXML() {
        boolean ret = false;

        // The whole model is serialized on every call, not just the changed entry. The result is
        // EncryptionApp's success flag for encrypting that text to encPath_, or to its default
        // target when encPath_ is null.
        String StrDoc = rlxAccountManagement_.makeTextDocument();

        if (null == encPath_) {
            ret = EncryptionApp.encryptFile(StrDoc);
        } else {
            ret = EncryptionApp.encryptFile(StrDoc, encPath_);
        }

        return ret;
    }

    /**
     * 認証設定の変換処理
     */
    protected void convertUserCentification() {
        // Copies the flag read from the model into useCertification_, which getUser consults.
        setUseCertification(rlxAccountManagement_.getUserCentification());
    }

    /**
     * コンバート処理
     * @throws Exception Exception
     */
    protected void convertRlxToUserList() throws Exception {

        // A model without a user list returns early and leaves userList_ as it was, so on a reload
        // the previous view stays.
        RlxUserList RlxUserList = rlxAccountManagement_.getUserList();
        if (RlxUserList == null) {
            return;
        }

        // Each user gets its own Group built from the nested reference: the ID comes from refID,
        // plus the modified value and control names only. Description and function lists are not
        // carried over, which is why updateGroup must refresh these copies separately.
        userList_ = new UserList();
        RlxUser[] RlxUser = RlxUserList.getUser();
        for (int i = 0; i < RlxUser.length; i++) {
            User user = new User();
            user.setID(RlxUser[i].getID());
            user.setPassWord(RlxUser[i].getPassword());
            UserInfo userInfo = new UserInfo();
            RlxUserInfo rlxUserInfo = RlxUser[i].getUserInfo();
            userInfo.setMisID(rlxUserInfo.getMisID());
            userInfo.setFirstName(rlxUserInfo.getFirstName());
            userInfo.setLastName(rlxUserInfo.getLastName());
            user.setUserInfo(userInfo);
            Group group = new Group();
            RlxGroup rlxGroup = RlxUser[i].getGroup();
            group.setGroupID(rlxGroup.getRefID());
            group.setModified(rlxGroup.getModified());
            ControlList controlList = new ControlList();
            RlxControl[] rlxControl = rlxGroup.getControlList().getControl();
            for (int k = 0; k < rlxControl.length; k++) {
                Control control = new Control();
                control.setName(rlxControl[k].getName());
                controlList.addControl(control);
            }
            group.setControlList(controlList);
            user.setGroup(group);
            userList_.addUser(user);
        }
    }

    /**
     * コンバート処理
     * @throws Exception Exception
     */
    protected void convertRlxToGroupList() throws Exception {

        // A missing group list also leaves groupList_ unchanged. Stored groups carry ID,
        // description and control names; the modified value lives only on the per-user references.
        RlxGroupList RlxGroupList = rlxAccountManagement_.getGroupList();
        if (RlxGroupList == null) {
            return;
        }

        groupList_ = new GroupList();
        RlxGroup[] RlxGroup = RlxGroupList.getGroup();
        for (int i = 0; i < RlxGroup.length; i++) {
            Group group = new Group();
            group.setGroupID(RlxGroup[i].getID());
            group.setDescription(RlxGroup[i].getDescription());
            ControlList controlList = new ControlList();
            RlxControl RlxControl[] = RlxGroup[i].getControlList().getControl();
            for (int j = 0; j < RlxControl.length; j++) {
                Control control = new Control();
                control.setName(RlxControl[j].getName());
                controlList.addControl(control);
            }
            group.setControlList(controlList);
            groupList_.addGroup(group);
        }
    }

    /**
     * ユーザリスト初期化処理 (クライアント用)
     * @param userId userId
     * @param controlList ControlList
     */
    protected void initUserList(String userId, ControlList controlList) {
        // Builds a one-user view: the given ID with a group that has no ID and holds the caller's
        // control list as is, with no password or user info.
        userList_ = new UserList();
        User user = new User();
        user.setID(userId);
        Group group = new Group();
        group.setControlList(controlList);
        user.setGroup(group);
        userList_.addUser(user);
    }

    /**
     * グループリスト初期化処理 (クライアント用)
     * @throws Exception Exception
     */
    protected void initGroupList() throws Exception {

        if (rlxControlList_ == null) {
            return;
        }

        // Builds one group with no ID holding every control from the control file together with
        // its function lists. For example, a control with two function lists becomes one Control
        // with two FunctionList entries, each keeping only function types.
        groupList_ = new GroupList();
        Group group = new Group();
        ControlList controlList = new ControlList();
        RlxControl[] rlxControl = rlxControlList_.getControl();
        for (int i = 0; i < rlxControl.length; i++) {
            Control control = new Control();
            control.setName(rlxControl[i].getName());
            RlxFunctionList[] rlxFuncList = rlxControl[i].getFunctionList();
            for (int j = 0; j < rlxFuncList.length; j++) {
                FunctionList functionList = new FunctionList();
                RlxFunction[] rlxFunction = rlxFuncList[j].getFunction();
                for (int k = 0; k < rlxFunction.length; k++) {
                    Function function = new Function();
                    function.setType(rlxFunction[k].getType());
                    functionList.addFunction(function);
                }
                control.addFunctionList(functionList);
            }
            controlList.addControl(control);
        }
        group.setControlList(controlList);
        groupList_.addGroup(group);
    }

    /**
     * 認証設定真偽の更新処理
     * @param useCertification 認証設定値
     */
    protected void setUseCertification(boolean useCertification) {
        this.useCertification_ = useCertification;
    }

    /**
     * User存在有無の判定処理
     * @param user 判定対象Userクラス
     * @return 判定結果
     */
    protected boolean existUser(User user) {
        // Matches on ID equality alone; a null view means no user exists.
        if (userList_ == null) {
            return false;
        }
        Iterator itUser = userList_.getUserList().iterator();
        while (itUser.hasNext()) {
            User comUser = (User) itUser.next();
            if (comUser.getID().equals(user.getID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * グループID存在有無の判定処理
     * @param user 判定対象Userクラス
     * @return 判定結果
     */
    protected boolean existUserGroup(User user) {
        // True only when some group in the view has the same ID as the user's group. A null view
        // counts as missing, so addUser then throws USER_GROUP_NOT_EXIST_ERROR.
        if (groupList_ == null) {
            return false;
        }
        Iterator itGroup = groupList_.getGroupList().iterator();
        while (itGroup.hasNext()) {
            Group comGroup = (Group) itGroup.next();
            if (comGroup.getGroupID().equals(user.getGroup().getGroupID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rlxユーザデータの追加処理
     * @param user user
     * @return 追加結果
     */
    protected boolean addRlxUserData(User user) {
        try {

            if (user == null) {
                return false;
            }

            // When the model has no user list yet, one is created and the view is reset to match.
            // The group list is also created if absent, so later writes always serialize both
            // lists.
            RlxUserList rlxUserList = rlxAccountManagement_.getUserList();
            if (rlxUserList == null) {
                rlxUserList = new RlxUserList();
                userList_ = new UserList();
                rlxAccountManagement_.setUserList(rlxUserList);

                RlxGroupList rlxGroupList = rlxAccountManagement_
                    .getGroupList();
                if (rlxGroupList == null) {
                    rlxGroupList = new RlxGroupList();
                    rlxAccountManagement_.setGroupList(rlxGroupList);
                }
            }

            if (userList_ == null) {
                userList_ = new UserList();
            }
            userList_.addUser(user);
            UserInfo userInfo = user.getUserInfo();
            Group group = user.getGroup();
            List controlList = group.getControlList().getControl();

            // The model entry copies ID, password and the three user info fields. Its group
            // reference keeps the group ID as refID, the modified value and control names only.
            RlxUser rlxUser = new RlxUser();
            rlxUser.setID(user.getID());
            rlxUser.setPassword(user.getPassWord());
            RlxUserInfo rlxUserInfo = new RlxUserInfo();
            rlxUserInfo.setMisID(userInfo.getMisID());
            rlxUserInfo.setFirstName(userInfo.getFirstName());
            rlxUserInfo.setLastName(userInfo.getLastName());
            rlxUser.setUserInfo(rlxUserInfo);
            RlxGroup rlxGroup = new RlxGroup();
            rlxGroup.setRefID(group.getGroupID());
            rlxGroup.setModified(group.getModified());
            RlxControlList rlxControlList = new RlxControlList();
            Iterator itControl = controlList.iterator();
            while (itControl.hasNext()) {
                Control control = (Control) itControl.next();
                RlxControl rlxControl = new RlxControl();
                rlxControl.setName(control.getName());
                rlxControlList.addControl(rlxControl);
            }
            rlxGroup.setControlList(rlxControlList);
            rlxUser.setGroup(rlxGroup);
            rlxUserList.addUser(rlxUser);
            rlxAccountManagement_.setUserList(rlxUserList);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rlxユーザデータの削除処理
     * @param user user
     * @return 削除結果
     */
    protected boolean deleteRlxUserData(User user) {
        try {
            if (user == null) {
                return false;
            }

            // Without a model user list there is nothing to delete, so the result is false. A
            // failure in the view's deleteUser also returns false before the model is touched.
            RlxUserList rlxUserList = rlxAccountManagement_.getUserList();
            if (rlxUserList == null) {
                return false;
            }

            try {
                userList_.deleteUser(user);
            } catch (Exception e1) {
                return false;
            }

            // Only the first model entry with a matching ID is removed, so any later duplicate of
            // that ID stays in the model.
            RlxUser[] rlxUser = rlxUserList.getUser();
            for (int i = 0; i < rlxUser.length; i++) {
                if (rlxUser[i].getID().equals(user.getID())) {
                    rlxUserList.removeUser(rlxUser[i]);
                    break;
                }
            }
            rlxAccountManagement_.setUserList(rlxUserList);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * グループ存在有無の判定処理
     * @param Group 判定対象Groupクラス
     * @return 判定結果
     */
    protected boolean existGroup(Group Group) {
        if (groupList_ == null) {
            return false;
        }
        Iterator itGroup = groupList_.getGroupList().iterator();
        while (itGroup.hasNext()) {
            Group comGroup = (Group) itGroup.next();
            if (comGroup.getGroupID().equals(Group.getGroupID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * グループID存在有無の判定処理
     * @param Group 判定対象Groupクラス
     * @return 判定結果
     */
    protected boolean existGroupUser(Group Group) {
        // Users without a group are skipped; a match on group ID alone is enough to count the
        // group as in use.
        if (userList_ == null) {
            return false;
        }
        Iterator itUser = userList_.getUserList().iterator();
        while (itUser.hasNext()) {
            User comUser = (User) itUser.next();
            Group comGroup = comUser.getGroup();
            if (comGroup != null) {
                if (comGroup.getGroupID().equals(Group.getGroupID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rlxグループデータの追加処理
     * @param group group
     * @return 追加結果
     */
    protected boolean addRlxGroupData(Group group) {
        try {

            if (group == null) {
                return false;
            }

            // Works like addRlxUserData: a missing model group list is created, the view is reset
            // to empty, and the user list is created too if absent.
            RlxGroupList rlxGroupList = rlxAccountManagement_
                .getGroupList();
            if (rlxGroupList == null) {
                rlxGroupList = new RlxGroupList();
                groupList_ = new GroupList();
                rlxAccountManagement_.setGroupList(rlxGroupList);

                RlxUserList rlxUserList = rlxAccountManagement_
                    .getUserList();
                if (rlxUserList == null) {
                    rlxUserList = new RlxUserList();
                    rlxAccountManagement_.setUserList(rlxUserList);
                }
            }

            if (groupList_ == null) {
                groupList_ = new GroupList();
            }
            groupList_.addGroup(group);
            List controlList = group.getControlList().getControl();

            // Group entries store ID, description and control names; the modified value is not
            // written here and is not read back by convertRlxToGroupList.
            RlxGroup rlxGroup = new RlxGroup();
            rlxGroup.setID(group.getGroupID());
            rlxGroup.setDescription(group.getDescription());

            RlxControlList rlxControlList = new RlxControlList();
            Iterator itControl = controlList.iterator();
            while (itControl.hasNext()) {
                Control control = (Control) itControl.next();
                RlxControl rlxControl = new RlxControl();
                rlxControl.setName(control.getName());
                rlxControlList.addControl(rlxControl);
            }
            rlxGroup.setControlList(rlxControlList);
            rlxGroupList.addGroup(rlxGroup);
            rlxAccountManagement_.setGroupList(rlxGroupList);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rlxグループデータの削除処理
     * @param group group
     * @return 削除結果
     */
    protected boolean deleteRlxGroupData(Group group) {
        try {

            if (group == null) {
                return false;
            }

            // Returns false when the model has no group list or the view's deleteGroup throws;
            // otherwise the first matching model entry is removed.
            RlxGroupList rlxGroupList = rlxAccountManagement_
                .getGroupList();
            if (rlxGroupList == null) {
                return false;
            }

            try {
                groupList_.deleteGroup(group);
            } catch (Exception e1) {
                return false;
            }

            RlxGroup[] rlxGroup = rlxGroupList.getGroup();
            for (int i = 0; i < rlxGroup.length; i++) {
                if (rlxGroup[i].getID().equals(group.getGroupID())) {
                    rlxGroupList.removeGroup(rlxGroup[i]);
                    break;
                }
            }
            rlxAccountManagement_.setGroupList(rlxGroupList);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rlxユーザデータの更新処理
     * @param group group
     * @return 更新結果
     */
    protected boolean updateRlxUserData(Group group) {
        try {
            if (group == null) {
                return false;
            }

            RlxUserList rlxUserList = rlxAccountManagement_.getUserList();
            if (rlxUserList == null) {
                return false;
            }

            // Every view user in the group is pointed at the same new Group object, so later edits
            // to that object are seen by all of them.
            Iterator itCLUser = userList_.getUserList().iterator();
            while (itCLUser.hasNext()) {
                User user = (User) itCLUser.next();
                if (user.getGroup().getGroupID().equals(group.getGroupID())) {
                    user.setGroup(group);
                }
            }

            // In the model, each matching user reference gets the new modified value and a freshly
            // built control-name list. Its refID is unchanged because the group ID is the same.
            RlxUser[] rlxUser = rlxUserList.getUser();
            for (int i = 0; i < rlxUser.length; i++) {
                RlxGroup rlxGroup = rlxUser[i].getGroup();
                if (rlxGroup.getRefID().equals(group.getGroupID())) {
                    rlxGroup.setModified(group.getModified());
                    RlxControlList rlxControlList = new RlxControlList();
                    Iterator itControl = group.getControlList().getControl().iterator();
                    while (itControl.hasNext()) {
                        Control control = (Control) itControl.next();
                        RlxControl rlxControl = new RlxControl();
                        rlxControl.setName(control.getName());
                        rlxControlList.addControl(rlxControl);
                    }
                    rlxGroup.setControlList(rlxControlList);
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * CheckUser取得処理
     * @param id user id
     * @param password user password
     * @return user
     * @throws CamException CAM例外
     */
    protected User getCheckUser(String id, String password) throws CamException {

        // All users are scanned. An exact ID and password match returns at once, while an ID match
        // with a different password only sets a flag. For example, with user "a" stored with
        // password "x", the call ("a","y") throws USER_PASSWORD_NOT_EXIST_ERROR and ("b","x")
        // throws USER_ID_NOT_EXIST_ERROR.
        boolean checkID = false;
        Iterator itCLUser = userList_.getUserList().iterator();
        while (itCLUser.hasNext()) {
            User user = (User) itCLUser.next();
            if (user.getID().equals(id) && user.getPassWord().equals(password)) {
                return user;
            } else if (user.getID().equals(id)) {
                checkID = true;
            }
        }
        if (checkID) {
            throw new CamException(CamException.USER_PASSWORD_NOT_EXIST_ERROR);
        }
        throw new CamException(CamException.USER_ID_NOT_EXIST_ERROR);

    }

    /**
     * NotCheckUser取得処理 (GeneralUser/system Only)
     * @param id user id
     * @return user
     * @throws CamException CAM例外
     */
    protected User getNotCheckUser(String id) throws CamException {

        // The ID must be present in the view and also be one of the two fixed names. A stored user
        // "admin" therefore still throws USER_ID_NOT_EXIST_ERROR here.
        Iterator itCLUser = userList_.getUserList().iterator();
        while (itCLUser.hasNext()) {
            User user = (User) itCLUser.next();
            if (user.getID().equals(id)) {
                if ((id.equals("GeneralUser") || id.equals("system"))) {
                    return user;
                }
            }
        }
        throw new CamException(CamException.USER_ID_NOT_EXIST_ERROR);
    }

    /**
     * ユーザリスト検索処理
     * @param nameWithID 検索文字列
     * @return 検索結果
     * @throws Exception exception
     */
    protected boolean searchUserList(String nameWithID) throws Exception {
        // A null view reports no match; otherwise the result is whatever UserList.search returns.
        if (userList_ == null) {
            return false;
        }

        return userList_.search(nameWithID);
    }

    /**
     * グループリスト検索処理
     * @param functionName 検索文字列
     * @return 検索結果
     * @throws Exception exception
     */
    protected String searchGroupList(String functionName) throws Exception {
        // controlList_ is set only by the client load, so on a server instance this always returns
        // null.
        if (groupList_ == null || controlList_ == null) {
            return null;
        }

        return groupList_.search(functionName, controlList_.getControlNameList());
    }

    /**
     * ControlList.xmlファイルパスを外部から設定
     * @param metaFilePath ControlList.xmlファイルパス
     */
    public static void setMetaFilePath(String metaFilePath) {
        // The path is static and read only by the client load, so an instance already created is
        // not reloaded by this call.
        META_FILE_PATH = metaFilePath;
    }
}
