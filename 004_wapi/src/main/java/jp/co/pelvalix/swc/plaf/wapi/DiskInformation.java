/*
 * Reports free, total and caller-available byte counts for the volume holding a path through a
 * native disk-space query. Each public getter calls getDiskInfo afresh, which canonicalizes the
 * path, fills a WiDiskInfoEx request and turns a false status into an IOException carrying the
 * last native error.
 */
package jp.co.pelvalix.swc.plaf.wapi;

import java.io.File;
import java.io.IOException;

import jp.co.pelvalix.swc.plaf.wapi.ni.WiDiskInfoEx;
import jp.co.pelvalix.swc.plaf.wapi.ni.WiSystemj;

public class DiskInformation {
	private static WiDiskInfoEx getDiskInfo(File inPath) throws IOException {
		// A null path is reported as an IOException rather than a NullPointerException.
		if (inPath == null) {
			throw new IOException("inPath is null.");
		}
		String canonicalPath;
		canonicalPath = WapiUtil.mf_AddZero(inPath.getCanonicalPath());
		WiDiskInfoEx diskInfoStorage = new WiDiskInfoEx();
		diskInfoStorage.mDirectoryName = canonicalPath;
		diskInfoStorage.mWantFreeflag = true;
		WiSystemj.GetDiskFreeSpaceEx(diskInfoStorage);
		if (!diskInfoStorage.mStatus) {
			throw new IOException("ErrorStatus = " + WapiUtil.GetLastError());
		}
		return diskInfoStorage;
	}
	public static long getFreeBytesAvailable(File inPath) throws IOException {
		return getDiskInfo(inPath).mFreeBytesAvailableToCaller;
	}
	public static long getTotalBytes(File inPath) throws IOException {
		return getDiskInfo(inPath).mTotalNumberOfBytes;
	}
	public static long getTotalFreeBytes(File inPath) throws IOException {
		return getDiskInfo(inPath).mTotalNumberOfFreeBytes;
	}
}
