/*
 * Maps file names to MIME types using a properties file keyed by extension, held in static fields
 * shared across the process. load reads the file only when it differs from the last one loaded or
 * has been modified since. getType needs an earlier load.
 */
package jp.co.pelvalix.swc.net.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ContentType
{
	private static Properties mContentTypes;
	private static File mContentType;
	private static long mLastModified;

	public static void load(File file)
		throws FileNotFoundException, IOException
	{
		long modified = file.lastModified();
		if (mContentType == null ||
			file.compareTo(mContentType) != 0 ||
			modified > mLastModified) {

			mContentTypes = new Properties();
			FileInputStream in = new FileInputStream(file);
			try {
				mContentTypes.load(in);
			} finally {
				in.close();
			}
			mContentType = file;
			mLastModified = modified;
		}
	}
	public static String getType(File file)
		throws IllegalArgumentException
	{
		// 初期化されていない？
		if (mContentTypes == null) throw
			new IllegalArgumentException("ContentType File is Null.");

		if (!file.exists() || !file.isFile()) {
			return "application/octet-stream";
		}

		String path = file.getName();
		int index = file.getName().lastIndexOf(".");
		// index > 0 skips names that start with a dot, so ".profile" has no extension; "a.tar.gz"
		// looks up "gz".
		if (index > 0) {
			String key = path.substring(index+1, path.length());
			String value = (String)mContentTypes.get(key);
			if (value != null) return value;
		}
		return "application/octet-stream";
	}
}
