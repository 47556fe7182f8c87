/*
 * Formats and parses timestamps with three fixed patterns shared as static instances, and measures
 * elapsed wall-clock time.
 */
package com.tencent.ttpic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");

    public static final SimpleDateFormat EXIF_DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    /**
     * Returns the milliseconds from start to now, so start must come from
     * System.currentTimeMillis; a start 1500 ms ago gives 1500.
     */
    public static long elapsedSince(long start) {
        return System.currentTimeMillis() - start;
    }

    /**
     * Returns twelve digits: year, month, day, hour in 24-hour form and minute, in the default
     * time zone.
     */
    public static String currentCompactTime() {
        Date now = new Date();
        return COMPACT_DATE_FORMAT.format(now);
    }

    public static Date parseCompactTime(String time) {
        return parseDate(time, COMPACT_DATE_FORMAT);
    }

    /**
     * Returns null when the text does not match the pattern, so callers must check the result
     * before using it.
     */
    public static Date parseDate(String time, SimpleDateFormat format) {
        Date parsed = null;

        try {
            parsed = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }

    public static int currentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }
}
