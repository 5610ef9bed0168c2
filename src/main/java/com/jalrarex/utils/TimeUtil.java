package com.jalrarex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a millisecond time as year-month-day hour:minute in the device's locale and time zone.
 */
public class TimeUtil {
    /**
     * @param time 毫秒
     * @return 日期，如 2026-12-15 11:53
     */
    public static String longToString(long time) {
        // A new formatter on each call means threads share no formatter state. A time in seconds
        // must be multiplied by 1000 first.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
