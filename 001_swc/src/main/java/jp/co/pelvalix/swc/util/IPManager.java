/*
 * Lazily creates one shared instance. On creation it reads a global address and a "/"-separated
 * list of private addresses from config/IPManagement.properties, resolved against the working
 * directory. After a successful read it copies that file to config/sysinfo. It then looks up the
 * local host. The single-address getters return configured values only when a global address and
 * at least one private entry are present; otherwise they return the local host address. All state
 * is static and is set during the first getInstance call.
 */
package jp.co.pelvalix.swc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * <pre>
 * IPManagerクラス
 * </pre>
 */
public class IPManager {

	/** グローバルIPアドレス */
	public static final String GLOBAL_IP_ADDRESS = "GLOBAL_IP_ADDRESS";
	/** プライベートＩＰアドレス */
	public static final String PRIVATE_IP_ADDRESS = "PRIVATE_IP_ADDRESS";
	/** IPManagementファイル*/
	public static final String FILE_NAME = "IPManagement.properties";
	/** 対象ファイル格納パス */
	private static final String TARGET_FILE_PATH = "config/IPManagement.properties";
	/** ファイルの複製先 */
	private static final String DESTINATION_FILE_PATH = "config/sysinfo";
	/** IPアドレスの区切り文字 */
	private static final String DIVIDE_STRING = "/";
	/** グローバルIPアドレス */
	private static String mGlobalIPAddress = null;
	/** プライベートＩＰアドレス */
	private static List<String> mPrivateIPAddressList = null;
	/** プロパティインスタンス */
	private static IPManager mProperties = null;
	/** ローカルホストインスタンス */
	private static InetAddress mLocalHost = null;

	/**
	 * コンストラクタ
	 */
	private IPManager() {
		// The properties are loaded before the local host lookup. If that lookup fails, mLocalHost
		// is the loopback address.
		load();
		// ローカルのIPアドレス取得
		try {
			mLocalHost = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Falls back to the loopback address, so mLocalHost is non-null once construction
			// finishes.
			mLocalHost = InetAddress.getLoopbackAddress();
		}
	}

	/**
	 *  IPManagerインスタンスの取得
	 *
	 * @return IPManagerインスタンス
	 */
	public static IPManager getInstance() {
		if (mProperties == null) {
			// The instance is created on the first call only, and later calls reuse it.
			mProperties = new IPManager();
		}
		return mProperties;
	}

	/**
	 * IPManagementプロパティファイルを読み込み、
	 * 格納されているプロパティ値を配列に格納する
	 *
	 */
	private static void load() {
		Properties props = new Properties();

		try {
			try (FileInputStream in = new FileInputStream(new File(TARGET_FILE_PATH))) {
				props.load(in);
			}

			copyPropertyFile();
		} catch (IOException e) {
			// An IOException returns before any field is assigned, leaving both the global address
			// and the list null, so every getter falls back to the local host.
			return;
		}

		mGlobalIPAddress = props.getProperty(GLOBAL_IP_ADDRESS);

		String addressStr = props.getProperty(PRIVATE_IP_ADDRESS);
		mPrivateIPAddressList = new ArrayList<String>();
		if (addressStr != null) {
			String[] addressStrs = addressStr.split(DIVIDE_STRING);
			for (int i = 0; i < addressStrs.length; i++) {
				mPrivateIPAddressList.add(addressStrs[i]);
			}
		}

	}

	/**
	 *  IPManager用のプロパティファイルを配置する
	 */
	private static void copyPropertyFile() {
		FileUtil.copyFile_(new File(TARGET_FILE_PATH), new File(DESTINATION_FILE_PATH));
	}

	/**
	 * グローバルIPアドレスの取得を行う
	 * @return グローバルIPアドレス
	 */
	public String getGlobaIPAddress() {
		if (isValidate()) {
			return mGlobalIPAddress;
		} else {
			return mLocalHost.getHostAddress();
		}
	}

	/**
	 * プライベートIPアドレスの取得を行う
	 * @return 先頭のプライベートIPアドレス
	 */
	public String getPrivateIPAddress() {
		if (isValidate()) {
			// Only the first configured entry is returned.
			return mPrivateIPAddressList.get(0);
		} else {
			return mLocalHost.getHostAddress();
		}
	}

	/**
	 * マルチ設定されているIPアドレスを配列にして返却する
	 * @return String[]
	 */
	public String[] getPrivateIPAddresses() {
		if (mPrivateIPAddressList == null) {
			// The list is null only when the file could not be read; in that case the result is
			// the single local host address.
			return new String[] { mLocalHost.getHostAddress() };
		}
		return mPrivateIPAddressList.toArray(new String[0]);
	}

	/**
	 *　IPアドレスがマルチ設定かを取得する
	 * @return boolean マルチ設定の場合true
	 */
	public boolean isMultiPrivateIPAddress() {
		// Exactly one entry, or an unread file, counts as single. An empty list, from an absent
		// property, returns true.
		if (mPrivateIPAddressList == null || mPrivateIPAddressList.size() == 1) {
			return false;
		}
		return true;
	}

	/**
	 * グローバルIPアドレスがないときもしくは
	 * プライべートIPアドレスが存在しないときfalse
	 * @return boolean
	 */
	private boolean isValidate() {
		// The global check comes first, so when loading failed and both values are null, the null
		// list is never dereferenced.
		if (mGlobalIPAddress == null || mPrivateIPAddressList.size() == 0) {
			return false;
		}
		return true;
	}

}
