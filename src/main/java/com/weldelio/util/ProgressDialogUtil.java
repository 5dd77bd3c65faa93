/*
 * Keeps one shared progress dialog in a static field: the show methods create it only when none is
 * held, update changes its text and close dismisses it and clears the field. A second show while
 * one is held does nothing, so the message changes only through update, and close must run before
 * a new dialog, perhaps for another activity, can appear.
 */
package com.weldelio.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ProgressDialogUtil {
    private static ProgressDialog progressDialog;

    public static void show(Context context) {
        show(context, "正在加载中...");
    }

    public static void show(Context context, String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // A back key event that is not a repeat is consumed, so back does not
                        // dismiss this dialog, and touches outside are ignored as well.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }
                        return false;
                    }
                });
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Creating or showing can throw, for example when the context's window is gone;
            // clearing the field lets the next call try again.
            progressDialog = null;
        }
    }

    public static void showCanBackPress(Context context, String message, boolean canceledOnTouchOutside) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            // Back closes the dialog; a touch outside closes it only when asked.
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            progressDialog.setCancelable(true);
            // Unlike show, this path catches no exceptions, and a dialog the user cancels stays in
            // the field until close runs.
            progressDialog.show();
        }
    }

    public static void update(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * The reference is cleared also for a dialog dismissed another way or one whose activity is
     * gone (its dismiss throws), so that later show calls create a new one.
     */
    public static void close() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }
}
