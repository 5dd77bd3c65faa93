/*
 * Shows short or custom-length toasts through one shared Toast, created on the first call and
 * updated by later ones.
 */
package com.weldelio.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static CharSequence info = "";
    /**
     * A single Toast is reused, so rapid calls replace the text instead of queueing; it keeps the
     * application context.
     */
    private static Toast mToast;

    public static void show(Context context, String hint) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), hint, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(hint);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * strID is resolved against the given context before it reaches the String overload.
     */
    public static void show(Context context, int strID) {
        show(context, context.getString(strID));
    }

    /**
     * Reuses the Toast the same way as show, but the caller's length, normally Toast.LENGTH_SHORT
     * or Toast.LENGTH_LONG, replaces the previous duration.
     */
    public static void showToast(Context context, String value, int length) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), value, length);
        } else {
            mToast.setText(value);
            mToast.setDuration(length);
        }
        mToast.show();
    }
}
