/*
 * Counts down on the main thread. After each interval it reports the share of ticks done as a
 * whole percentage, and after the last tick it reports 100 and then times out. Starting again
 * cancels the previous countdown.
 */
package com.weldelio.ble;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程倒计时：每个间隔回调一次 step（已过时间的百分比），到总时长时回调 onTimeOut
 */
public class TimeOutHelper {

    public interface ITimeOut {
        void step(int i);

        void onTimeOut();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 1000;
    private Runnable mTick;

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startTimer(final ITimeOut timeOut, long total) {
        stopTimer();
        // Example: 60000 ms at the default 1000 ms gives 60 ticks, reported as 1, 3, 5 and so on
        // up to 100. A total shorter than one interval still gets one tick.
        final long ticks = Math.max(1, total / mInterval);
        mTick = new Runnable() {
            private long count;

            @Override
            public void run() {
                count++;
                timeOut.step((int) (count * 100 / ticks));
                if (count >= ticks) {
                    mTick = null;
                    timeOut.onTimeOut();
                } else {
                    mHandler.postDelayed(this, mInterval);
                }
            }
        };
        mHandler.postDelayed(mTick, mInterval);
    }

    public void stopTimer() {
        if (mTick != null) {
            mHandler.removeCallbacks(mTick);
            mTick = null;
        }
    }
}
