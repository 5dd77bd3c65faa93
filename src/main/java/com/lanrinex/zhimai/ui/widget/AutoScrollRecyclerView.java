/*
 * Scrolls a RecyclerView steadily by itself. openAutoScroll sets speed and direction and posts
 * mScrollTask. The task reposts itself every FRAME ms and moves by the time actually elapsed, so
 * the speed holds even when ticks come late. Setting the speed to 0 or detaching the view stops
 * the loop.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自动匀速滚动的RecyclerView
 */
public class AutoScrollRecyclerView extends RecyclerView {
    /**
     * Delay in milliseconds between ticks.
     */
    private static final long FRAME = 16;
    /**
     * px per second; 0 stops the scrolling
     */
    private int mSpeed;
    private boolean isReverse;
    private long mLastTime;
    /**
     * Fraction of a pixel carried over to the next tick.
     */
    private float mRemainder;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // A speed set to 0 ends the loop at the next tick without reposting.
            if (mSpeed == 0) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Fractions of a pixel are carried over, so slow speeds still move.
            float distance = mSpeed * (now - mLastTime) / 1000f + mRemainder;
            mLastTime = now;
            int step = (int) distance;
            mRemainder = distance - step;
            if (step != 0) {
                int d = isReverse ? -step : step;
                LayoutManager manager = getLayoutManager();
                // Only a purely vertical layout manager scrolls vertically. No layout manager, or
                // one that can scroll horizontally, scrolls horizontally.
                if (manager != null && manager.canScrollVertically() && !manager.canScrollHorizontally()) {
                    scrollBy(0, d);
                } else {
                    scrollBy(d, 0);
                }
            }
            postDelayed(this, FRAME);
        }
    };

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param speed   滚动速度(px/s)，0为停止
     * @param reverse true时反向滚动
     */
    public void openAutoScroll(int speed, boolean reverse) {
        mSpeed = speed;
        isReverse = reverse;
        // Removing the pending task first keeps a second call from running two loops at once.
        removeCallbacks(mScrollTask);
        if (speed != 0) {
            // Resetting the clock stops the first tick from counting time left over from a
            // previous run.
            mLastTime = SystemClock.uptimeMillis();
            mRemainder = 0;
            postDelayed(mScrollTask, FRAME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
