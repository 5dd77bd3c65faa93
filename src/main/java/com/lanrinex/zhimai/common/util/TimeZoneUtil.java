/*
 * Reports the device time zone as an ID or a GMT offset string, and the locale from the app's
 * resource configuration.
 */
package com.lanrinex.zhimai.common.util;

import com.lanrinex.zhimai.App;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtil {

    /**
     * 获取时区ID
     */
    public static String getZoneStr() {
        return Calendar.getInstance().getTimeZone().getID();
    }

    /**
     * 获取相对GMT时间的差值
     */
    public static String getZoneSTDStr() {
        TimeZone defaultTimeZone = TimeZone.getDefault();
        // getRawOffset excludes daylight saving, so summer time still shows the standard offset.
        int offsetMillis = defaultTimeZone.getRawOffset();

        String sign = offsetMillis < 0 ? "-" : "+";

        offsetMillis = Math.abs(offsetMillis);
        int hour = offsetMillis / (60 * 60 * 1000);
        // Minutes left after whole hours: -9,000,000 ms gives sign -, 2 hours, 30 minutes, so
        // GMT-02:30.
        int minutes = offsetMillis % (60 * 60 * 1000) / (60 * 1000);

        return "GMT" + sign + String.format("%1$02d", hour) + ":" + String.format("%1$02d", minutes);
    }

    /**
     * 获取手机设置的地区
     */
    public static Locale getCountry() {
    	return App.instance.getResources().getConfiguration().locale;
    }
}
