/*
 * Parses and formats timestamps for the cache: HTTP dates or epoch seconds, a fixed local pattern,
 * and current-time strings in three layouts.
 */
package com.cydetec.common.vr.cache.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private final static String COMPACT_PATTERN = "MMddHHmmss";

    public static Date parseHttpDate(String rc) {
        // For example, "60" becomes 60000 ms after the epoch; text that is not a whole number
        // yields null.
        if (rc.indexOf("GMT") < 0) {
            // No GMT marker: treat the value as epoch seconds.
            try {
                long m = Long.valueOf(rc);
                return new Date(m * 1000);
            } catch (Exception e) {
                return null;
            }
        } else {
            // The pattern is the RFC 1123 layout. Locale.US keeps day and month names English, and
            // the GMT zone keeps parsing independent of the device zone; a mismatch yields null.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date date = sdf.parse(rc.trim());
                return date;
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }

        return null;
    }

    public static Date parseDate(String dateStr) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; this
        // one uses the device's default zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        try {
            Date date = sdf.parse(dateStr);
            return date;
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return null;
    }

    public static Date toDate(Long secondsTime) {
        try {
            // A null argument fails on unboxing, which is caught and gives null.
            return new Date(secondsTime * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatNowSeconds() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        return sdf.format(new Date());
    }


    public static String formatCompactNow() {
        // Ten digits, month through second, with no year.
        SimpleDateFormat sdf = new SimpleDateFormat(COMPACT_PATTERN);
        return sdf.format(new Date());
    }

    public static String formatNowMillis() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_MILLIS_PATTERN);
        return sdf.format(new Date());
    }

    public static boolean isAfter(Date date, Date expires) {
        if (date != null && expires != null) {
            // Strictly later: equal times, or either date being null, give false.
            return date.getTime() - expires.getTime() > 0;
        }
        return false;
    }
}
