/*
 * Forwards to android.util.Log only while App.printLog is true. msg goes through String.valueOf,
 * so null prints "null" and other objects print their toString.
 */
package com.lanrinex.zhimai.common.util;

import android.util.Log;

import com.lanrinex.zhimai.App;

/**
 * 描述：日志打印工具类
 */
public class LogUtil {
    public static void i(String tag, Object msg) {
        if (!App.printLog) return;
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        if (!App.printLog) return;
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        if (!App.printLog) return;
        Log.w(tag, String.valueOf(msg));
    }
}
