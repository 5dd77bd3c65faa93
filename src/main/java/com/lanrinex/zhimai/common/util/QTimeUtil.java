/*
 * Formats timestamps into server and display strings and parses server strings back for display.
 * All formatting goes through format, which uses a new English-locale SimpleDateFormat in the
 * device's default time zone. All parsing goes through parse, and its null result makes the
 * display methods return their input unchanged.
 */
package com.lanrinex.zhimai.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化。服务器时间格式为 "yyyy-MM-dd HH:mm:ss"，时间戳为毫秒。
 */
public class QTimeUtil {
    private static final String SERVER_DATETIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE = "yyyy-MM-dd";

    public static String toDatetimeStr(long timeStamp) {
        return format(SERVER_DATETIME, timeStamp);
    }

    public static String toDatetimeStr() {
        return toDatetimeStr(System.currentTimeMillis());
    }

    public static String toYMDString(long timeStamp) {
        return format(SERVER_DATE, timeStamp);
    }

    /**
     * 日期到分钟，例如 "2018-02-22 12:00"
     */
    public static String toDatetimeStrYMD(long timeStamp) {
        return format("yyyy-MM-dd HH:mm", timeStamp);
    }

    /**
     * 当天零点
     */
    public static Calendar toCalendarNoHour(long timeStamp) {
        // Uses the default time zone; e.g. 15:42:10.500 local becomes 00:00:00.000 of the same
        // local day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 服务器时间 -> "HH:mm"；无法解析时原样返回
     */
    public static String toHM(String serverTime) {
        Date date = parse(serverTime);
        return date == null ? serverTime : new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
    }

    /**
     * 服务器时间或日期 -> "yyyy年MM月dd日"；无法解析时原样返回
     */
    public static String toYMD(String serverTime) {
        Date date = parse(serverTime);
        return date == null ? serverTime : new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(date);
    }

    public static String toYMD() {
        // Formats the current time as a server string, then parses it back, so the result is
        // today's date.
        return toYMD(toDatetimeStr());
    }

    /**
     * 服务器时间或日期 -> 英文日期，例如 "Feb 22, 2018"；无法解析时原样返回
     */
    public static String toYMDEN(String serverTime) {
        Date date = parse(serverTime);
        return date == null ? serverTime : new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(date);
    }

    public static String toYMDEN() {
        return toYMDEN(toDatetimeStr());
    }

    /**
     * 当前时间，用于文件路径，例如 "20180222120001"
     */
    public static String toYMDHMSString() {
        return format("yyyyMMddHHmmss", System.currentTimeMillis());
    }

    /**
     * 当前时间，服务器格式
     */
    public static String toYMDHMS1String() {
        return toDatetimeStr();
    }

    /**
     * 当前年月，用于路径，例如 "2018-02"
     */
    public static String toYMSplit() {
        return format("yyyy-MM", System.currentTimeMillis());
    }

    /**
     * 相对GMT的时差，例如 "GMT+08:00"
     */
    public static String getTimeZone() {
        // getOffset includes daylight saving at the current moment. Example: +28800000 ms gives
        // 480 minutes, "GMT+08:00"; -12600000 ms gives 210 minutes, "GMT-03:30".
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        int minutes = Math.abs(offset) / 60000;
        return String.format(Locale.ENGLISH, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    public static int intYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12
     */
    public static int intMonth() {
        // Calendar.MONTH is zero-based, hence the +1; January gives 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    private static String format(String pattern, long timeStamp) {
        // A fresh formatter on each call because SimpleDateFormat is not thread-safe; the English
        // locale keeps digits and month names ASCII whatever the device language.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(timeStamp));
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" or a bare "yyyy-MM-dd"; null when neither fits.
     */
    private static Date parse(String serverTime) {
        if (serverTime == null) {
            return null;
        }
        // Order matters: parse ignores trailing text, so trying the date pattern first would
        // accept a full datetime and drop its time. A bare date fails the first pattern and
        // matches the second.
        for (String pattern : new String[]{SERVER_DATETIME, SERVER_DATE}) {
            try {
                // Parsing is lenient by default, so out-of-range fields such as month 13 roll over
                // instead of failing.
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(serverTime.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
