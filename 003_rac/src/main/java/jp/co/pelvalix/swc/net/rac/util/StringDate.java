package jp.co.pelvalix.swc.net.rac.util;

import jp.co.pelvalix.swc.net.http.util.UtilDate;

/**
 * HTTP の日付 (RFC 1123, GMT) とミリ秒の間の変換を行います。
 */
public class StringDate {

	/** ミリ秒 */
	private final long mTime;

	public StringDate(long time) {
		mTime = time;
	}

	/**
	 * @param date HTTP の日付。解析できない場合は 0 となる
	 */
	public StringDate(String date) {
		mTime = UtilDate.toTime(date);
	}

	public long getDateTime() {
		return mTime;
	}

	/**
	 * @return HTTP の日付
	 */
	@Override
	public String toString() {
		return UtilDate.toGMTDate(mTime);
	}
}
