/*
 * Computes a digest with the algorithm named at construction and renders it as lowercase hex,
 * either for a whole file or for bytes fed in pieces. The path and File overloads funnel into the
 * stream overload, which reads to the end, closes the stream and returns the text; null input, a
 * missing file or a read error gives null. One shared MessageDigest holds bytes from update until
 * getHashCodeString() or a file hash consumes them.
 */
package jp.co.pelvalix.swc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestCreator {

	public static final String MD5_ALGORITHM = "MD5";

	private MessageDigest mMessageDigest = null;

	public MessageDigestCreator(String algorithm) throws NoSuchAlgorithmException {
		mMessageDigest = MessageDigest.getInstance(algorithm);
	}

	public String getHashCodeString(String filePath) {
		String ret = null;
		if (null != filePath) {
			ret = getHashCodeString(new File(filePath));
		}

		return ret;
	}

	public String getHashCodeString(File file) {
		String ret = null;
		if (null != file && file.exists()) {
			try {
				FileInputStream fileInput = new FileInputStream(file);
				ret = getHashCodeString(fileInput);
			} catch (FileNotFoundException e) {
			}
		}
		return ret;
	}

	public String getHashCodeString(FileInputStream fileInput) {
		String ret = null;
		if (null != fileInput) {
			byte[] buffer = new byte[256];
			try {
				int cnt = 0;
				while (0 <= (cnt = fileInput.read(buffer))) {
					mMessageDigest.update(buffer, 0, cnt);
				}

				fileInput.close();

				// digest() also resets the shared MessageDigest, so the next hash starts empty.
				ret = getHashCodeString(mMessageDigest.digest());
			} catch (IOException e) {
				mMessageDigest.reset();
				try {
					fileInput.close();
				} catch (IOException closeError) {
				}
			}
		}
		return ret;
	}

	public void update(byte[] input, int offset, int len) {
		mMessageDigest.update(input, offset, len);
	}

	public String getHashCodeString() {
		return getHashCodeString(mMessageDigest.digest());
	}

	public void reset() {
		mMessageDigest.reset();
	}

	private String getHashCodeString(byte[] digest) {
		String ret = null;
		if (null != digest) {
			StringBuffer buffer = new StringBuffer();
			for (int index = 0; index < digest.length; index++) {
				int tmp = digest[index];
				// Bytes are signed, so -1 becomes 255 and gives ff; below 16 a zero is prepended,
				// so 10 gives 0a.
				if (tmp < 0 ) tmp += 256;
				if (tmp < 16) buffer.append("0");
				buffer.append(Integer.toString(tmp, 16));
			}
			ret = buffer.toString();
		}
		return ret;
	}

}
