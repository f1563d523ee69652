/*
 * Stateless date helpers. parseTime turns server text into milliseconds and returns 0 for anything
 * it cannot read. The other helpers either compare against the current time or format
 * milliseconds. Every formatter is created fresh for each call and uses the device's default time
 * zone.
 */
package com.dramerex.lib_coremodel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss", or only the day).
 */
public final class DateUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday, which is 1, maps to 日 at index 0.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private DateUtils() {
    }

    /**
     * True once at least the given number of days has passed since the time.
     */
    public static boolean isDaysPassed(long time, int days) {
        // For 7 days the threshold is 604,800,000 ms; a time in the future always gives false.
        return System.currentTimeMillis() - time >= TimeUnit.DAYS.toMillis(days);
    }

    /**
     * The time in milliseconds, or 0 when the text is no date.
     */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        // The longer pattern comes first: parse reads only a prefix, so the day-only pattern would
        // also accept a full timestamp and lose its time part.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                // A new formatter is built on each call because SimpleDateFormat is not
                // thread-safe.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        // Also returned for null text, so 0 stands for no date in every method here.
        return 0;
    }

    /**
     * "MM-dd", or "" for 0.
     */
    public static String formatMonthDay(long time) {
        // Formats in the device's default time zone.
        return time == 0 ? "" : new SimpleDateFormat("MM-dd", Locale.CHINA).format(time);
    }

    /**
     * The weekday of the date as one character, 一 to 日, or "" when the text is no date.
     */
    public static String getWeekDay(String time) {
        long millis = parseTime(time);
        if (millis == 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 to 7, so the index always falls within 0 to 6.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
