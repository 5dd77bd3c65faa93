package com.lanrinex.zhimai.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;

public class ProgressDialogUtil {

    /**
     * A single dialog is shared by all callers. While it is non-null, later show calls do nothing,
     * even with another context or message.
     */
    private static ProgressDialog progressDialog;


    public static void show(Context context) {
        show(context, App.instance.getString(R.string.app_loading));
    }

    public static void show(Context context, String content) {
        // Any exception while creating or showing is printed and swallowed, and the field is
        // cleared so that a later show call can try again.
        try {
            if (progressDialog == null){
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(content);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // The dialog is shown only when it has just been created.
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }

    public static void showCanBackPress(Context context, String content,boolean canceledOnTouchOutside){
        if (progressDialog == null){
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(content);
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }


    public static void update(String content) {
        if (progressDialog != null) {
            progressDialog.setMessage(content);
        }
    }

    /**
     * The field is reset only here, also for a dialog dismissed another way or one whose activity
     * is gone (its dismiss throws), so that later show calls create a new one.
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
