/*
 * Keeps one static Toast so a new message replaces the one on screen; the first call creates it
 * and later calls change its text and duration.
 */
package com.lanrinex.zhimai.common.util;

import android.content.Context;
import android.widget.Toast;

import com.lanrinex.zhimai.App;

public class ToastUtil {

    /**
     * Created by whichever show method runs first; afterwards the context passed to showToast is
     * not used, since only text and duration are updated.
     */
    private static Toast mToast;
    private static CharSequence info = "";

    public static void show(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void show(int resId) {
        String msg = App.instance.getString(resId);
        show(msg);
    }

    public static void showToast(Context context, String info, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, info, duration);
        } else {
            mToast.setText(info);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
