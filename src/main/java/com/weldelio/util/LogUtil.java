/*
 * Thin wrappers over android.util.Log that print only while the static printLog switch is on,
 * turning any message object into text with String.valueOf, so null prints as "null".
 */
package com.weldelio.util;

import android.util.Log;

public class LogUtil {
    public static boolean printLog = true;

    public static void i(String tag, Object msg) {
        if (printLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (printLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Object msg) {
        if (printLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
