/*
 * Maps each meal/sleep measurement period between its enum type and the string the server uses,
 * and picks the time to prefill for an entry in that period. Building from a type fills periodStr
 * through setPeriodStr. Building from a string searches all types for the one whose periodStr
 * matches. getInputTime returns the current time when the clock hour falls in the period's window,
 * and otherwise a preset time that depends on whether the entry is a glucose one. The string
 * getters format that chosen time.
 */
package com.lanrinex.zhimai.common.util;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Wraps a measurement period. periodStr is the server string; period is its type.
 */
public class Period4App {

    private String periodStr;

    /**
     * Stays null when the String constructor finds no matching type.
     */
    PeriodType period;

    /**
     * Values for the type argument of the getInputTime methods; any value other than TYPE_GLU gets
     * the non-glucose preset times.
     */
    public static int TYPE_MED = 1;
    public static int TYPE_GLU = 0;


    public enum PeriodType implements Serializable{
        BEFORE_BREAKFAST, AFTER_BREAKFAST, BEFORE_LUNCH, AFTER_LUNCH, BEFORE_DINNER, AFTER_DINNER, BEFORE_SLEEP, NIGHT, TEMP
    }


    /**
     * 给服务器传字符
     */
    public String toServerStr() {
        // All nine constants have a case, so the empty default is not reached by any enum value;
        // TEMP maps to "TEMPORARY", not to its constant name.
        switch (period){
            case BEFORE_BREAKFAST:
                return "BEFORE_BREAKFAST";
            case AFTER_BREAKFAST:
                return "AFTER_BREAKFAST";
            case BEFORE_LUNCH:
                return "BEFORE_LUNCH";
            case AFTER_LUNCH:
                return "AFTER_LUNCH";
            case BEFORE_DINNER:
                return "BEFORE_DINNER";
            case AFTER_DINNER:
                return "AFTER_DINNER";
            case BEFORE_SLEEP:
                return "BEFORE_SLEEP";
            case NIGHT:
                return "NIGHT";
            case TEMP:
                return "TEMPORARY";
            default:
                return "";
        }
    }

    /**
     * periodStr is derived from period here, so the two fields always agree for this constructor.
     */
    public Period4App(PeriodType period) {
        setPeriodStr(period);
        this.period = period;
    }

    /**
     * Sets period to the type whose server string is periodStr, as toServerStr gives it.
     */
    public Period4App(String periodStr) {
        this.periodStr = periodStr;
        // Each pass builds a throwaway instance only to read its periodStr. "TEMPORARY" matches
        // TEMP but "TEMP" matches nothing, and an unknown string leaves period null.
        for (PeriodType type : PeriodType.values()) {
            if (new Period4App(type).periodStr.equals(periodStr)) {
                this.period = type;
            }
        }
    }



    public long getInputTime(int type) {
        // Uses the current-time window rather than forcing the preset time.
        return getInputTime(type, false);
    }

    /**
     * For each period, isDefault returns the preset time at once. Otherwise the current time is
     * used when the clock hour is inside the period's window, else the preset. For example,
     * BEFORE_BREAKFAST with TYPE_GLU at hour 9 returns now, and at hour 11 returns the stamp of
     * Time4App("08:00"). Windows overlap, such as 7–11 for after breakfast and 10–14 for before
     * lunch.
     */
    public long getInputTime(int type, boolean isDefault) {
        Time4App current4App = new Time4App(System.currentTimeMillis());
        Time4App time4App;
        // A temporary period always takes the current time, even when isDefault is true.
        if (period == PeriodType.TEMP) {
            return current4App.getStamp();
        }

        switch (period) {
            case BEFORE_BREAKFAST:
                if (type == TYPE_GLU) {
                    time4App = new Time4App("08:00");
                } else {
                    time4App = new Time4App("07:00");
                }
                if (isDefault) {
                    return time4App.getStamp();
                }
                if (current4App.intHour() >= 5 && current4App.intHour() < 10) {
                    return current4App.getStamp();
                } else {
                    return time4App.getStamp();
                }
            case AFTER_BREAKFAST:
                if (type == TYPE_GLU) {
                    time4App = new Time4App("10:00");
                } else {
                    time4App = new Time4App("09:00");
                }
                if (isDefault) {
                    return time4App.getStamp();
                }
                if (current4App.intHour() >= 7 && current4App.intHour() < 12) {
                    return current4App.getStamp();
                } else {
                    return time4App.getStamp();
                }
            case BEFORE_LUNCH:
                if (type == TYPE_GLU) {
                    time4App = new Time4App("13:00");
                } else {
                    time4App = new Time4App("12:30");
                }
                if (isDefault) {
                    return time4App.getStamp();
                }
                if (current4App.intHour() >= 10 && current4App.intHour() < 15) {
                    return current4App.getStamp();
                } else {
                    return time4App.getStamp();
                }
            case AFTER_LUNCH:
                if (type == TYPE_GLU) {
                    time4App = new Time4App("15:00");
                } else {
                    time4App = new Time4App("13:00");
                }
                if (isDefault) {
                    return time4App.getStamp();
                }
                if (current4App.intHour() >= 12 && current4App.intHour() < 17) {
                    return current4App.getStamp();
                } else {
                    return time4App.getStamp();
                }
            case BEFORE_DINNER:
                if (type == TYPE_GLU) {
                    time4App = new Time4App("19:00");
                } else {
                    time4App = new Time4App("17:00");
                }
                if (isDefault) {
                    return time4App.getStamp();
                }
                if (current4App.intHour() >= 16 && current4App.intHour() < 21) {
                    return current4App.getStamp();
                } else {
                    return time4App.getStamp();
                }
            case AFTER_DINNER:
                if (type == TYPE_GLU) {
                    time4App = new Time4App("21:00");
                } else {
                    time4App = new Time4App("19:30");
                }
                if (isDefault) {
                    return time4App.getStamp();
                }
                if (current4App.intHour() >= 18 && current4App.intHour() < 23) {
                    return current4App.getStamp();
                } else {
                    return time4App.getStamp();
                }
            case BEFORE_SLEEP:
                if (type == TYPE_GLU) {
                    time4App = new Time4App("23:00");
                } else {
                    time4App = new Time4App("22:30");
                }
                if (isDefault) {
                    return time4App.getStamp();
                }
                // No upper bound is needed here, since hours run 0–23; the window is 21 through
                // 23.
                if (current4App.intHour() >= 21) {
                    return current4App.getStamp();
                } else {
                    return time4App.getStamp();
                }
            case NIGHT:
                // Night uses 03:00 for both entry types, and its window is hours 0 through 4.
                time4App = new Time4App("03:00");
                if (isDefault) {
                    return time4App.getStamp();
                }
                if (current4App.intHour() < 5) {
                    return current4App.getStamp();
                } else {
                    return time4App.getStamp();
                }
            // Every enum constant is handled above, so no constant reaches this branch.
            default:
                return current4App.getStamp();
        }
    }

    public PeriodType getPeriod() {
        return period;
    }

    public String getPeriodStr() {
        return periodStr;
    }

    public String getInputTimeStr(int type) {
        // Formats the time chosen without the default flag, so it is either now or the period's
        // preset.
        return QTimeUtil.toDatetimeStr(getInputTime(type));
    }

    /**
     * Joins the hour of day (0–23) and the minute of the chosen time with a colon, each passed
     * through StrFormatUtil.$; provideDefault forces the preset time.
     */
    public String getInputTimeStrHHmm(int type, boolean provideDefault) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getInputTime(type, provideDefault));
        if (AppUtil.isZh()) {
            return StrFormatUtil.$(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + StrFormatUtil.$(calendar.get(Calendar.MINUTE));
        } else {
            return StrFormatUtil.$(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + StrFormatUtil.$(calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * These strings must stay equal to toServerStr's output, because the String constructor
     * matches server strings against periodStr.
     */
    private void setPeriodStr(PeriodType period){
        switch (period) {
            case BEFORE_BREAKFAST:
                this.periodStr = "BEFORE_BREAKFAST";
                break;
            case AFTER_BREAKFAST:
                this.periodStr = "AFTER_BREAKFAST";
                break;
            case BEFORE_LUNCH:
                this.periodStr = "BEFORE_LUNCH";
                break;
            case AFTER_LUNCH:
                this.periodStr = "AFTER_LUNCH";
                break;
            case BEFORE_DINNER:
                this.periodStr = "BEFORE_DINNER";
                break;
            case AFTER_DINNER:
                this.periodStr = "AFTER_DINNER";
                break;
            case BEFORE_SLEEP:
                this.periodStr = "BEFORE_SLEEP";
                break;
            case NIGHT:
                this.periodStr = "NIGHT";
                break;
            case TEMP:
                this.periodStr = "TEMPORARY";
                break;
        }
    }

}
