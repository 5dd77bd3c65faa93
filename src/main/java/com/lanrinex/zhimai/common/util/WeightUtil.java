/*
 * Converts between kilograms shown locally and the server's integer, pounds times ten, and formats
 * results to at most one decimal.
 */
package com.lanrinex.zhimai.common.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 磅与kg单位 转换
 */

public class WeightUtil {


    public static String numFormat(double d){
        // "#" drops trailing zeros: 72.0 prints as 72, and 72.25 as 72.2 under the default
        // HALF_EVEN rounding.
        DecimalFormat df = new DecimalFormat("##.#");
        return df.format(d);
    }

    /**
     * 本地 kg -> 服务器 int
     */
    public static int toServerInt(String num){
        // The cast truncates: "70" gives 70 × 2.20462 × 10 = 1543.234, sent as 1543.
        return (int) (Double.parseDouble(num) * 2.20462 * 10);
    }

    /**
     * 服务器 int -> 本地单位
     */
    public static String toLocalKG(String num){
        // Empty or null input returns "" instead of failing to parse.
        if (TextUtils.isEmpty(num)){
            return "";
        }
        double weight = Double.parseDouble(num);
        // Inverse of toServerInt: 1543 / 2.20462 / 10 ≈ 69.99, shown as "70".
        return numFormat(weight / 2.20462 / 10);
    }

    /**
     * 服务器 int -> 本地单位  kg
     */
    public static String toLocalKG(int num){
        return numFormat(num / 2.20462 / 10);
    }

    /**
     * 本地 kg -> 服务器 int
     */
    public static int toServerInt(int num){
        return (int) (num * 2.20462 * 10);
    }

    /**
     * 本地 kg -> 服务器 str
     */
    public static String toServerStr(int num){
        return String.valueOf(toServerInt(num));
    }

    public static String kgToPound(String num) {
        return numFormat(Double.parseDouble(num)*2.20462);
    }

}
