/*
 * Converts between epoch milliseconds and GMT date text, such as "Thu, 01 Jan 1970 00:00:00 GMT"
 * for 0. Both methods share one SimpleDateFormat, which is not thread-safe, so each call locks
 * both the class and the formatter.
 */
package jp.co.pelvalix.swc.net.http.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtilDate {

    private static final SimpleDateFormat GMT_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    private static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

    static {
        GMT_FORMAT.setTimeZone(GMT_TIMEZONE);
    }

    /**
     * GMT形式の時間をミリ秒を変換します。
     * 
     * @param date GMT日時
     * @return
     */
    public static final synchronized long toTime(String date) {
        // Stays 0 when the text cannot be parsed, so a failure returns the same value as the epoch
        // itself.
        long result = 0;
        Calendar cl = Calendar.getInstance(GMT_TIMEZONE);
        synchronized (GMT_FORMAT) {
            try {
                cl.setTime(GMT_FORMAT.parse(date));
                result = cl.getTimeInMillis();
            } catch (Exception e) {/* void */}
        }
        return result;
    }

    /**
     * 時間をGMT形式に変換します。
     * 
     * @param time ミリ秒
     * @return
     */
    public static final synchronized String toGMTDate(long time) {
        String result = null;
        synchronized (GMT_FORMAT) {
            result = GMT_FORMAT.format(new Date(time));
        }
        return result;
    }

}
