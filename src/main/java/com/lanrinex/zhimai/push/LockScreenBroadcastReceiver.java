/*
 * Forwards screen-on, screen-off and user-present broadcasts to the one LockScreenListener given
 * at construction. Any other action is ignored.
 */
package com.lanrinex.zhimai.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 锁屏广播：亮屏、灭屏、解锁时通知监听者（App中动态注册）。
 */
public class LockScreenBroadcastReceiver extends BroadcastReceiver {

    private final LockScreenListener mListener;

    public LockScreenBroadcastReceiver(LockScreenListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null listener turns every broadcast into a no-op. A missing action is dropped before
        // the switch, because a switch on a null String would throw.
        if (mListener == null || action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                mListener.onScreenOn();
                break;
            case Intent.ACTION_SCREEN_OFF:
                mListener.onScreenOff();
                break;
            case Intent.ACTION_USER_PRESENT:
                mListener.onUserPresent();
                break;
            default:
                break;
        }
    }

    public interface LockScreenListener {
        void onUserPresent();

        void onScreenOn();

        void onScreenOff();
    }
}
