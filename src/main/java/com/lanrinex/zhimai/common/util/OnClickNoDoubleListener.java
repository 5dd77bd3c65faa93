/*
 * A click listener that forwards a click to onNoDoubleClick only when more than
 * MIN_CLICK_DELAY_TIME milliseconds have passed since the last forwarded click.
 */
package com.lanrinex.zhimai.common.util;

import android.view.View;

import java.util.Calendar;

/**
 * 防止多次点击
 */
public abstract class OnClickNoDoubleListener implements View.OnClickListener {
    /**
     * 最小点击间隔时间
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 最近一次的点击时间,用于判断是否重复点击，初始为0
     */
    private long lastClickTime = 0L;

    /**
     * 非重复点击时回调
     *
     * @param v 被点击的View
     */
    public abstract void onNoDoubleClick(View v);


    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The gap is measured from the last forwarded click only. After one at 0 ms, a click at
        // 600 ms is dropped and one at 1100 ms passes. One at exactly 1000 ms is also dropped,
        // since the test is strictly greater.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
}
