package com.valtarel.sdk.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the SDK stores them: days as yyyyMMdd, times of day as HHmmss, full stamps as
 * yyyyMMddHHmmss (the push server's format), and HH:mm for display in notifications.
 */
public class DateUtil {

    private static final String DAY = "yyyyMMdd";
    private static final String TIME = "HHmmss";
    private static final String STAMP = "yyyyMMddHHmmss";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Parses a date; text not in the pattern throws IllegalArgumentException. */
    private static Date parse(String pattern, String text) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setLenient(false);
        try {
            return sdf.parse(text);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a date (" + pattern + "): " + text);
        }
    }

    /** Today as yyyyMMdd. */
    public static String getDate() {
        return format(DAY, new Date());
    }

    public static String getToday() {
        return getDate();
    }

    /** The time of day as HHmmss. */
    public static String getTime() {
        return format(TIME, new Date());
    }

    /** The time of day for display, HH:mm. */
    public static String getCurrentTime() {
        return format("HH:mm", new Date());
    }

    public static String getCurrentTimeText() {
        return getCurrentTime();
    }

    /** Now as yyyyMMddHHmmss. */
    public static String getCurrentDateTime() {
        return format(STAMP, new Date());
    }

    public static String now() {
        return getCurrentDateTime();
    }

    /** A moment (milliseconds) as yyyy-MM-dd HH:mm:ss, for logs. */
    public static String format(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", new Date(millis));
    }

    /** Whole days from one yyyyMMdd day to another (negative when the second is earlier). */
    public static long getDayGap(String from, String to) {
        long diff = parse(DAY, to).getTime() - parse(DAY, from).getTime();
        return Math.round(diff / (double) DAY_MS);
    }

    /** The day after a yyyyMMdd day. */
    public static String getNextDay(String day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parse(DAY, day));
        cal.add(Calendar.DATE, 1);
        return format(DAY, cal.getTime());
    }

    /** Seconds from one HHmmss time to a later one on the given yyyyMMdd day. */
    public static long getTimeGap(String fromTime, String toTime, String day) {
        Date from = parse(STAMP, day + fromTime);
        Date to = parse(STAMP, day + toTime);
        return (to.getTime() - from.getTime()) / 1000L;
    }

    /**
     * True when the HHmm time lies in the window from start to end, both ends included. A window
     * whose end is before its start runs over midnight (2200 to 0600 holds 2330 and 0100).
     */
    public static boolean isBetweenTime(String start, String end, String now) {
        int s = Integer.parseInt(start.trim());
        int e = Integer.parseInt(end.trim());
        int n = Integer.parseInt(now.trim());
        if (s <= e) {
            return s <= n && n <= e;
        }
        return n >= s || n <= e;
    }

    /** True when the two yyyyMMdd days differ; a day that is not one (such as "") throws. */
    public static boolean isDiffDay(String day1, String day2) {
        return parse(DAY, day1).getTime() != parse(DAY, day2).getTime();
    }

    public static boolean isDifferentDay(String day1, String day2) {
        return isDiffDay(day1, day2);
    }
}
