/*
 * Converts between dp and px using the given context's density, and scales design-draft pixels to
 * the device's screen width read from the system resources.
 */
package com.lanrinex.zhimai.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算：dp/px，以及按设计稿宽度（1080px）缩放到屏幕。
 */
public class AppSizeCalUtil {
    private static final float DESIGN_WIDTH = 1080f;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest; e.g. 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设计稿上的px换算为当前屏幕的px
     */
    public static float px2x(float px) {
        // Example: 540 design px on a 720 px wide screen gives 540 * 720 / 1080 = 360.
        return px * getWidth() / DESIGN_WIDTH;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 应用可用高度（px）
     */
    public static int getAppHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
