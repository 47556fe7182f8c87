/*
 * Turns millisecond timestamps into short Chinese display strings. formatTimeWithCalendar labels
 * one moment as today, yesterday or the day before yesterday with hour and minute; otherwise it
 * writes month and day, with the year when it differs from the current one. formatRange builds
 * "start至end" text for two moments, or a single label when both fall on the same day. Both methods
 * find today's midnight by subtracting the clock fields from the current time and classify a
 * moment by its distance from that midnight.
 */
package com.tencent.ttpic.module.browser;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFormatter {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Unlike the other formats, dateFormat uses the default locale rather than Locale.CHINA.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.CHINA);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

    /**
     * Pads one-digit values with a leading zero so dates and times keep two digits: 7 gives "07"
     * and 12 stays "12". Callers pass only hour, minute, month and day fields.
     */
    static String padTwoDigits(int v) {
        return (v < 10) ? "0" + String.valueOf(v) : String.valueOf(v);
    }

    /**
     * Labels the timestamp relative to the moment of the call.
     */
    public static final String formatTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        return formatTimeWithCalendar(timestamp, calendar);
    }

    /**
     * 这个消息大约是什么时候的.
     * @param timestamp   指定毫秒数
     * @param calendar    当前时间
     */
    public static final String formatTimeWithCalendar(long timestamp, Calendar calendar) {
        //今天零点的毫秒数
        long todayStart = calendar.getTimeInMillis() - calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                - calendar.get(Calendar.MINUTE) * 60 * 1000
                - calendar.get(Calendar.SECOND) * 1000
                - calendar.get(Calendar.MILLISECOND);

        // timeCal holds the moment being labeled, while calendar stays the reference "now"; every
        // branch takes its hour and minute from timeCal.
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(timestamp);

        // An empty result means no relative label matched; the check after the branches then falls
        // back to a month-day date.
        String msgDateStr = "";
        // todayStart subtracts hours, minutes, seconds and milliseconds, so it is midnight.
        // todayDelta below 0 means after todayStart, and 0 up to one day means the previous day.
        long delta = calendar.getTimeInMillis() - timestamp;
        // Worked example: now is 10:00 and the timestamp is yesterday at 22:00. The timestamp is
        // 12 hours before now (delta > 0) and 2 hours before midnight (todayDelta = 2 h), so it
        // gets "昨天22:00", meaning yesterday.
        long todayDelta = todayStart - timestamp;

        int hour = timeCal.get(Calendar.HOUR_OF_DAY);
        int minute = timeCal.get(Calendar.MINUTE);

        // Past or present timestamps take the relative labels: todayDelta below zero means today,
        // under one day means yesterday, and from one to two days means the day before yesterday
        // ("前天").
        if (delta >= 0) {
            if (todayDelta < 0) {
                msgDateStr = "今天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
            } else if (todayDelta >= 0 && todayDelta < DateUtils.DAY_IN_MILLIS) {
                msgDateStr = "昨天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
            } else if (todayDelta >= DateUtils.DAY_IN_MILLIS
                    && todayDelta <= DateUtils.DAY_IN_MILLIS * 2 + 500) {
                // This window runs to two days plus 500 ms before today's midnight, inclusive;
                // anything older falls through to the date format.
                msgDateStr = "前天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
            }
        } else if (todayDelta < 0 && isSameDay(calendar.getTimeInMillis(), timestamp)) {
            // A future timestamp is still labeled today when it falls later on calendar's same
            // day; later days fall through to the date format.
            msgDateStr = "今天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
        }

        // Fallback for anything older than the day before yesterday or on a future day.
        if (msgDateStr.trim().equals("")) {
            //其他情况显示日期
            int msgYear = timeCal.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so one is added for display.
            int msgMonth = timeCal.get(Calendar.MONTH) + 1;
            int msgDay = timeCal.get(Calendar.DAY_OF_MONTH);

            if (calendar.get(Calendar.YEAR) != msgYear) { //不是今年
                // Other years put the year in front and a space before the time, giving
                // "yyyy年MM月dd日 HH:mm"; within calendar's year the result is "MM月dd日HH:mm" with no
                // space.
                msgDateStr = msgYear + "年" + padTwoDigits(msgMonth) + "月"
                        + padTwoDigits(msgDay) + "日 "
                        + padTwoDigits(hour) + ":" + padTwoDigits(minute);
            } else {
                msgDateStr = padTwoDigits(msgMonth) + "月"
                        + padTwoDigits(msgDay) + "日"
                        + padTwoDigits(hour) + ":" + padTwoDigits(minute);
            }
        }

        return msgDateStr;
    }

    /**
     * Same calendar day means equal year and day-of-year in the default time zone; isSameYear
     * below checks the year alone.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * Unlike formatTimeWithCalendar, the plain dates here carry no hour and minute; only the
     * relative labels show a time.
     */
    public static final String formatRange(long beginTime, long endTime) {
        // Becomes true once the start is written as a plain date; the end is then also forced into
        // date-only form so the two halves match.
        boolean suffixStart = false;
        // The swap makes argument order irrelevant: the earlier time is always treated as the
        // start.
        if (beginTime > endTime) {
            long temp = beginTime;
            beginTime = endTime;
            endTime = temp;
        }

        String rangeDateStr = "";
        String startDateStr = "";
        String endDateStr = "";

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(beginTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);

        Calendar nowCal = Calendar.getInstance();
        // Midnight of today, as in formatTimeWithCalendar.
        long todayStart = nowCal.getTimeInMillis() - nowCal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                - nowCal.get(Calendar.MINUTE) * 60 * 1000
                - nowCal.get(Calendar.SECOND) * 1000
                - nowCal.get(Calendar.MILLISECOND);

        // Both ends fall on one calendar day: only the end time is labeled, and no separator is
        // added.
        if (isSameYear(beginTime, endTime) && isSameDay(beginTime, endTime)) {
            // same day
            long delta = nowCal.getTimeInMillis() - endTime;
            long todayDelta = todayStart - endTime;
            // These are the same relative-label windows as in formatTimeWithCalendar, except that
            // the day-before-yesterday window ends at exactly two days.
            if (delta >= 0) {
                int hour = endCal.get(Calendar.HOUR_OF_DAY);
                int minute = endCal.get(Calendar.MINUTE);

                if (todayDelta < 0) {
                    rangeDateStr = "今天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else if (todayDelta >= 0 && todayDelta < DateUtils.DAY_IN_MILLIS) {
                    rangeDateStr = "昨天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else if (todayDelta >= DateUtils.DAY_IN_MILLIS
                        && todayDelta < DateUtils.DAY_IN_MILLIS * 2) {
                    rangeDateStr = "前天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else {
                    // Older than the day before yesterday: month and day only, plus the year when
                    // it differs from now's year.
                    int msgYear = endCal.get(Calendar.YEAR);
                    int msgMonth = endCal.get(Calendar.MONTH) + 1;
                    int msgDay = endCal.get(Calendar.DAY_OF_MONTH);

                    if (nowCal.get(Calendar.YEAR) != msgYear) { //not this year
                        rangeDateStr = msgYear + "年" + padTwoDigits(msgMonth) + "月"
                                + padTwoDigits(msgDay) + "日";
                    } else {
                        rangeDateStr = padTwoDigits(msgMonth) + "月"
                                + padTwoDigits(msgDay) + "日";
                    }
                }
            } else {
                // A same-day range that ends in the future is labeled by its date alone, with no
                // time and no relative word.
                int msgYear = endCal.get(Calendar.YEAR);
                int msgMonth = endCal.get(Calendar.MONTH) + 1;
                int msgDay = endCal.get(Calendar.DAY_OF_MONTH);

                if (nowCal.get(Calendar.YEAR) != msgYear) { //not this year
                    rangeDateStr = msgYear + "年" + padTwoDigits(msgMonth) + "月"
                            + padTwoDigits(msgDay) + "日";
                } else {
                    rangeDateStr = padTwoDigits(msgMonth) + "月"
                            + padTwoDigits(msgDay) + "日";
                }
            }
        } else {
            // not the same day
            long startdelta = nowCal.getTimeInMillis() - beginTime;
            // Each end is measured against now and today's midnight separately, as in the
            // single-moment case.
            long starttodayDelta = todayStart - beginTime;

            long enddelta = nowCal.getTimeInMillis() - endTime;
            long endtodayDelta = todayStart - endTime;

            // The start gets a relative label only when it is not in the future and falls within
            // the three relative windows; otherwise it becomes a date and suffixStart is set.
            if (startdelta >= 0) {
                int hour = startCal.get(Calendar.HOUR_OF_DAY);
                int minute = startCal.get(Calendar.MINUTE);

                if (starttodayDelta < 0) {
                    startDateStr = "今天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else if (starttodayDelta >= 0 && starttodayDelta < DateUtils.DAY_IN_MILLIS) {
                    startDateStr = "昨天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else if (starttodayDelta >= DateUtils.DAY_IN_MILLIS
                        && starttodayDelta < DateUtils.DAY_IN_MILLIS * 2) {
                    startDateStr = "前天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else {
                    int msgYear = startCal.get(Calendar.YEAR);
                    int msgMonth = startCal.get(Calendar.MONTH) + 1;
                    int msgDay = startCal.get(Calendar.DAY_OF_MONTH);

                    if (nowCal.get(Calendar.YEAR) != msgYear) {
                        startDateStr = msgYear + "年" + padTwoDigits(msgMonth) + "月"
                                + padTwoDigits(msgDay) + "日";
                    } else {
                        startDateStr = padTwoDigits(msgMonth) + "月"
                                + padTwoDigits(msgDay) + "日";
                    }
                    suffixStart = true;
                }
            } else {
                int msgYear = startCal.get(Calendar.YEAR);
                int msgMonth = startCal.get(Calendar.MONTH) + 1;
                int msgDay = startCal.get(Calendar.DAY_OF_MONTH);

                if (nowCal.get(Calendar.YEAR) != msgYear) {
                    startDateStr = msgYear + "年" + padTwoDigits(msgMonth) + "月"
                            + padTwoDigits(msgDay) + "日";
                } else {
                    startDateStr = padTwoDigits(msgMonth) + "月"
                            + padTwoDigits(msgDay) + "日";
                }
                // A future start cannot take a relative label either, so it is also marked
                // date-only.
                suffixStart = true;
            }

            // The end receives a relative label only when the start did, giving text such as
            // "昨天20:15至今天09:30". Otherwise control goes to the date-only branch further down,
            // which also rewrites the start.
            if (enddelta >= 0 && !suffixStart) {
                int hour = endCal.get(Calendar.HOUR_OF_DAY);
                int minute = endCal.get(Calendar.MINUTE);

                if (endtodayDelta < 0) {
                    endDateStr = "今天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else if (endtodayDelta >= 0 && endtodayDelta < DateUtils.DAY_IN_MILLIS) {
                    endDateStr = "昨天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else if (starttodayDelta >= DateUtils.DAY_IN_MILLIS
                        && starttodayDelta < DateUtils.DAY_IN_MILLIS * 2) {
                    endDateStr = "前天" + padTwoDigits(hour) + ":" + padTwoDigits(minute);
                } else {
                    int msgYear = endCal.get(Calendar.YEAR);
                    int msgMonth = endCal.get(Calendar.MONTH) + 1;
                    int msgDay = endCal.get(Calendar.DAY_OF_MONTH);

                    if (nowCal.get(Calendar.YEAR) != msgYear) {
                        if (endCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)) {
                            if (endCal.get(Calendar.MONTH) == startCal.get(Calendar.MONTH)) {
                                // When both ends share a year and month, the trailing "日" is cut
                                // from the start and the end shows only its day, so "MM月dd日" and
                                // "MM月dd日" become "MM月dd至dd日".
                                startDateStr = startDateStr.substring(0, startDateStr.length() - 1);
                                endDateStr = padTwoDigits(msgDay) + "日";
                            } else {
                                endDateStr = padTwoDigits(msgMonth) + "月"
                                        + padTwoDigits(msgDay) + "日";
                            }
                        } else {
                            // When the end's year differs from the start's, the end carries its
                            // own year.
                            endDateStr = msgYear + "年" + padTwoDigits(msgMonth) + "月"
                                    + padTwoDigits(msgDay) + "日";
                        }
                    } else {
                        if (endCal.get(Calendar.MONTH) == startCal.get(Calendar.MONTH)) {
                            startDateStr = startDateStr.substring(0, startDateStr.length() - 1);
                            endDateStr = padTwoDigits(msgDay) + "日";
                        } else {
                            endDateStr = padTwoDigits(msgMonth) + "月"
                                    + padTwoDigits(msgDay) + "日";
                        }
                    }
                }
            } else {
                // Date-only branch: it is reached when the start became a plain date or the end
                // lies in the future. The start is rebuilt as a date here, which replaces any
                // relative label set above.
                int msgYear = startCal.get(Calendar.YEAR);
                int msgMonth = startCal.get(Calendar.MONTH) + 1;
                int msgDay = startCal.get(Calendar.DAY_OF_MONTH);

                int nowYear = nowCal.get(Calendar.YEAR);
                if (nowYear != msgYear) { //not this year
                    startDateStr = msgYear + "年" + padTwoDigits(msgMonth) + "月"
                            + padTwoDigits(msgDay) + "日";
                } else {
                    startDateStr = padTwoDigits(msgMonth) + "月"
                            + padTwoDigits(msgDay) + "日";
                }

                // The end follows the same rules: its year appears only when it differs from
                // now's, and a shared year and month collapse the range into "MM月dd至dd日".
                int msgendYear = endCal.get(Calendar.YEAR);
                int msgendMonth = endCal.get(Calendar.MONTH) + 1;
                int msgendDay = endCal.get(Calendar.DAY_OF_MONTH);

                if (nowYear != msgendYear) {
                    if (endCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)) {
                        if (endCal.get(Calendar.MONTH) == startCal.get(Calendar.MONTH)) {
                            startDateStr = startDateStr.substring(0, startDateStr.length() - 1);
                            endDateStr = padTwoDigits(msgendDay) + "日";
                        } else {
                            endDateStr = padTwoDigits(msgendMonth) + "月"
                                    + padTwoDigits(msgendDay) + "日";
                        }
                    } else {
                        endDateStr = msgendYear + "年" + padTwoDigits(msgendMonth) + "月"
                                + padTwoDigits(msgendDay) + "日";
                    }
                } else {
                    // In the current year the start's year must also match before collapsing,
                    // because a start from an earlier year can share the month number.
                    if (endCal.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)
                            && endCal.get(Calendar.MONTH) == startCal.get(Calendar.MONTH)) {
                        startDateStr = startDateStr.substring(0, startDateStr.length() - 1);
                        endDateStr = padTwoDigits(msgendDay) + "日";
                    } else {
                        endDateStr = padTwoDigits(msgendMonth) + "月"
                                + padTwoDigits(msgendDay) + "日";
                    }
                }
            }
            // Joins the two halves with "至" ("to").
            rangeDateStr = startDateStr + "至" + endDateStr;
        }

        return rangeDateStr;
    }
}
