package jp.co.pelvalix.swc.security.crypto;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the account XML encrypted in a file (AES/GCM; the file holds the 12-byte IV, then the
 * cipher text). The key is random, made with the first file and kept beside it in
 * &lt;file&gt;.key, so each installation has its own. Failures are reported by the return values,
 * never thrown.
 */
public final class EncryptionApp {

	/** 暗号化ファイルの既定パス. */
	public static final String DEFAULT_PATH = "./config/users.enc";

	private static final int IV_LENGTH = 12;

	private static final int KEY_LENGTH = 32;

	private EncryptionApp() {
	}

	public static boolean isEncryptXml() {
		return isEncryptXml(DEFAULT_PATH);
	}

	/**
	 * @return true when the file is there and long enough to hold encrypted data
	 */
	public static boolean isEncryptXml(String path) {
		File file = new File(path);
		return file.isFile() && file.length() > IV_LENGTH;
	}

	public static byte[] decryptFileToByte() {
		return decryptFileToByte(DEFAULT_PATH);
	}

	/**
	 * @return the plain bytes, or null when the file cannot be read or decrypted
	 */
	public static byte[] decryptFileToByte(String path) {
		try {
			byte[] data = Files.readAllBytes(new File(path).toPath());
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH), key(path, false));
			return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean encryptFile(String xml) {
		return encryptFile(xml, DEFAULT_PATH);
	}

	/**
	 * Encrypts the text (UTF-8) into the file, creating its folder.
	 *
	 * @return true when written
	 */
	public static boolean encryptFile(String xml, String path) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			File file = new File(path).getAbsoluteFile();
			file.getParentFile().mkdirs();
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv, key(path, true)).doFinal(xml.getBytes(StandardCharsets.UTF_8));
			byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
			Files.write(file.toPath(), data);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reads the key kept beside the file; a missing one is made only when create is true.
	 */
	private static byte[] key(String path, boolean create) throws Exception {
		File file = new File(path + ".key");
		if (create && !file.exists()) {
			byte[] key = new byte[KEY_LENGTH];
			new SecureRandom().nextBytes(key);
			Files.write(file.toPath(), key);
		}
		return Files.readAllBytes(file.toPath());
	}

	private static Cipher cipher(int mode, byte[] iv, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
