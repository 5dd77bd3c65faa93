/*
 * Reports device brand, model and OS version from Build, and recognises two manufacturer families
 * by matching text.
 */
package com.lanrinex.zhimai.common.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * 系统与机型信息
 */
public class OsUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static int getSDK_INT() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 系统版本，例如 "9"
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 小米（含红米）
     */
    public static boolean isXM(Context context) {
        return maker().contains("xiaomi") || maker().contains("redmi");
    }

    /**
     * 华为（含荣耀）
     */
    public static boolean isHW(Context context) {
        return maker().contains("huawei") || maker().contains("honor");
    }

    private static String maker() {
        // Manufacturer and brand are joined and lower-cased with a fixed locale, so e.g. a "HONOR"
        // brand matches "honor" and a Turkish default locale cannot change the letters.
        return (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ENGLISH);
    }
}
