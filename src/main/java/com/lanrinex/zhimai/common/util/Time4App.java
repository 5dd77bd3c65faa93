/*
 * Wraps one millisecond timestamp and converts it to and from date strings, calendar fields and
 * relative labels. Constructors and setters fill it from the clock, an "HH:mm" string, a
 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" string, or explicit fields. Every formatter and int
 * accessor loads it into a fresh default-time-zone Calendar, so results follow the device time
 * zone. The static helpers parse server strings the same way and compare them with
 * System.currentTimeMillis to give "time ago" text, chat-style dates and elapsed-time checks.
 */
package com.lanrinex.zhimai.common.util;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Time4App implements Serializable {

    /**
     * Milliseconds since the epoch; the only state, read by every formatter and replaced by each
     * setter.
     */
    private long timeStamp;

    public Time4App() {
        timeStamp = System.currentTimeMillis();
    }

    /**
     *  "HH:mm" gives that time today, anything else gives the current time
     */
    public Time4App(String dateStr) {
        // The check is on shape only, so "25:99" passes, and the lenient default Calendar rolls it
        // forward past today; a null string makes the matcher throw NullPointerException.
        if (isHHmm(dateStr)) {
            timeStamp = getStampByHHmmStr(dateStr);
        } else {
            timeStamp = System.currentTimeMillis();
        }
    }

    public Time4App(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     *   2018-02-22 12:00:01
     */
    public void setTimeStampByServerStr(String dateStr) {
        // SimpleDateFormat keeps mutable state, so each call builds its own; the string is read in
        // the default time zone, and on a ParseException timeStamp keeps its earlier value.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(dateStr);
            timeStamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static long getTimeStamp(String dateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so callers get 0, the epoch, for an unparseable
        // string.
        return 0;
    }

    /**
     * A date-only pattern yields midnight at the start of that day in the default time zone, e.g.
     * "2018-02-22" gives 00:00:00.000 of that day.
     */
    public void setTimeStampByYYMMddStr(String dateStr) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(dateStr);
            timeStamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public long getStamp() {
        return timeStamp;
    }

    public String toServerStr() {
        return QTimeUtil.toDatetimeStr(timeStamp);
    }

    public String toServerYMD() {
        return QTimeUtil.toYMDString(timeStamp);
    }

    private boolean isHHmm(String dateStr) {
        Pattern r = Pattern.compile("^\\d{2}:\\d{2}$");
        Matcher m = r.matcher(dateStr);
        return m.matches();
    }

    /**
     *  get timestamp by HH:mm today
     */
    private long getStampByHHmmStr(String dateStr) {
        // Starts from today's date via QTimeUtil.toCalendarNoHour and overwrites only hour and
        // minute, so "09:30" gives 09:30 today with the seconds that helper left.
        Calendar calendar = QTimeUtil.toCalendarNoHour(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(dateStr.split(":")[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.valueOf(dateStr.split(":")[1].trim()));
        return calendar.getTimeInMillis();
    }

    public String toYYMMDDStr() {
        // Calendar.MONTH counts from 0, so + 1 turns February (1) into 2 before StrFormatUtil.$
        // formats it and 月 follows; the day is followed by 日.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        if (AppUtil.isZh()){
            return calendar.get(Calendar.YEAR)
                    +"年"
                    +StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1))
                    +"月"
                    +StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH))
                    +"日";
        }else {
            return calendar.get(Calendar.YEAR)
                    +"年"
                    +StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1))
                    +"月"
                    +StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH))
                    +"日";
        }
    }

    /**
     * Same year, month and day as toYYMMDDStr but with no separators between them.
     */
    public String toYYMMDDStr2() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        if (AppUtil.isZh()){
          return new StringBuilder().append(calendar.get(Calendar.YEAR))
                    .append(StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1)))
                    .append(StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH)))
                    .toString();
        }else {
            return new StringBuilder().append(calendar.get(Calendar.YEAR))
                    .append(StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1)))
                    .append(StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH)))
                    .toString();
        }
    }

    /**
     * Hyphen-separated layout, the one that setTimeStampByYYMMddStr parses and toNYR splits on.
     */
    public String toYYMMDDStr3() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        if (AppUtil.isZh()){
            return new StringBuilder().append(calendar.get(Calendar.YEAR))
                    .append("-")
                    .append(StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1)))
                    .append("-")
                    .append(StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH)))
                    .toString();
        }else {
            return new StringBuilder().append(calendar.get(Calendar.YEAR))
                    .append("-")
                    .append(StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1)))
                    .append("-")
                    .append(StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH)))
                    .toString();
        }
    }

    public String toMMDDStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        if (AppUtil.isZh()){
           return StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1))
                    + "月"
                    + StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH))
                    + "日";
        }else {
            return StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1))
                    + "月"
                    + StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH))
                    + "日";
        }
    }

    /**
     * Month and day joined by a slash, with no year.
     */
    public String toMMDDStr2() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        if (AppUtil.isZh()){
           return StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1))
                    + "/"
                    + StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH));
        }else {
            return StrFormatUtil.$((calendar.get(Calendar.MONTH) + 1))
                    + "/"
                    + StrFormatUtil.$(calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * HOUR_OF_DAY gives the hour on the 0 to 23 clock.
     */
    public String toHHMMStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        if (AppUtil.isZh()){
          return StrFormatUtil.$(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":"
                    + StrFormatUtil.$(calendar.get(Calendar.MINUTE));
        }else {
            return StrFormatUtil.$(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":"
                    + StrFormatUtil.$(calendar.get(Calendar.MINUTE));
        }
    }

    public int intYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.YEAR);
    }

    public int intMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        // Returns the raw zero-based month, so January is 0; set(year, month, day) takes the same
        // range, which lets setYMD pass it straight through.
        return calendar.get(Calendar.MONTH);
    }

    public int intDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int intHour() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int intMin() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Keeps the time of day and replaces only the date; with the lenient default Calendar a day of
     * 31 in a 30-day month rolls into the next month.
     */
    public void set(int year, int month_of_year, int day_of_month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month_of_year);
        calendar.set(Calendar.DAY_OF_MONTH, day_of_month);
        timeStamp = calendar.getTimeInMillis();
    }

    /**
     * Replaces the time of day on the current date and zeroes seconds and milliseconds, so two
     * values set to the same hour and minute on one day compare equal.
     */
    public void set(int hour24, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.HOUR_OF_DAY, hour24);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        timeStamp = calendar.getTimeInMillis();
    }

    /**
     * Copies another instance's year, month and day but keeps this instance's time of day.
     */
    public void setYMD(Time4App time4App) {
        set(time4App.intYear(), time4App.intMonth(), time4App.intDay());
    }

    /**
     * Compares against 23:59:59 today in the default time zone, so any time today returns false
     * and tomorrow onward returns true.
     */
    public boolean isFutureDay() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);

        return timeStamp > today.getTimeInMillis();
    }

    public Time4App getTime4AppBefore(int days) {
        // 24L makes the product long; 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE. A day
        // is a fixed 86,400,000 ms, so across a daylight-saving change the clock time may shift.
        return new Time4App(timeStamp - days * 24L * 60 * 60 * 1000);
    }

    public Time4App getTime4AppAfter(int days) {
        return new Time4App(timeStamp + days * 24L * 60 * 60 * 1000);
    }

    public static String toTimeAgo(String serverStr) {
        Time4App time4App = new Time4App();
        time4App.setTimeStampByServerStr(serverStr);

        // Elapsed whole seconds; a future string gives a negative value and an unparseable one
        // leaves the current time, both ending as 刚刚.
        long lastTime = (System.currentTimeMillis() - time4App.timeStamp) / 1000;
        if (lastTime <= 60) {
            return "刚刚";
        } else if (lastTime > 60 && lastTime <= 60 * 60) {
            // Integer division truncates: 150 s gives 2分钟前 and 3599 s gives 59分钟前.
            return lastTime / 60 + "分钟前";
        } else if (lastTime > 60 * 60 && lastTime <= 24 * 60 * 60) {
            // Every value from 7,200 s to 10,799 s gives 2小时前.
            return lastTime / 3600 + "小时前";
        } else if (lastTime > 24 * 60 * 60 && lastTime <= 7 * 24 * 60 * 60) {
            return lastTime / (24 * 3600) + "天前";
        } else {
            // Past seven days the absolute date is shown instead.
            return time4App.toYYMMDDStr();
        }
    }

    public static String toNYR(String date) {
        // Needs at least three hyphen-separated parts, or ArrayIndexOutOfBoundsException is
        // thrown; "2018-02-22" gives 2018年02月22日, while any time after the day stays in the third
        // part.
        return date.split("-")[0] + "年" + date.split("-")[1] + "月" + date.split("-")[2] + "日";
    }

    public static String toNY(String date) {
        // Needs at least two parts: "2018-02" and "2018-02-22" both give 2018年02月.
        return date.split("-")[0] + "年" + date.split("-")[1] + "月";
    }


    @Override
    public String toString() {
        return "Time4App{" +
                "timeStamp=" + timeStamp +
                "}   " + toServerStr();
    }

    public static String getConsultationDate(String msgTime) {

        // Only the first four characters of this output, the year, are used below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss", Locale.getDefault());
        long time = getTimeStamp(msgTime);
        String date = simpleDateFormat.format(System.currentTimeMillis());

        // msgTime must start with a four-digit year and, for the branch below, hold at least 16
        // characters, so "2018-02-22 12:00:01" returns "2018-02-22 12:00".
        int pYear =Integer.parseInt(msgTime.substring(0,4));
        int cYear = Integer.parseInt(date.substring(0,4));

        //当前的年份比发消息的年份大
        if (cYear > pYear){
            //返回年月日及时分
            return msgTime.substring(0,16);
        }

        //获取发消息时date
        SimpleDateFormat sdf = new SimpleDateFormat("D", Locale.getDefault());
        // "D" is day of year, so within one year a larger value for now means an earlier-day
        // message: message on day 53, today day 54, gives the MM月dd日 HH:mm form.
        int dayMsg = Integer.parseInt(sdf.format(time));
        //获取当前date
        int dayCurred = Integer.parseInt(sdf.format(System.currentTimeMillis()));

        if (dayCurred > dayMsg){
            SimpleDateFormat sdf0 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
            return sdf0.format(time);
        }

        //获取发消息时时间
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Same day, or a day-of-year not behind the message's, shows only hour and minute.
        return sdf2.format(time);
    }

    //消息时间距今是否超过 num 秒
    public static boolean isOver(String msgTime, int num){

        // An unparseable msgTime gives 0, so the elapsed value counts from the epoch.
        long time = getTimeStamp(msgTime);
        long mTime = System.currentTimeMillis();
        long value = (mTime - time)/1000;

        // Strictly greater, so exactly num seconds returns false.
        return value > num;
    }
}
