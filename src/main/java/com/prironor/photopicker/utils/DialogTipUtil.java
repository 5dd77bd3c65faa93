/*
 * Builds and shows a titled alert with a single positive button, and records every shown dialog in
 * a shared static list so other code can find and dismiss dialogs still tied to an activity.
 */
package com.prironor.photopicker.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.prironor.photopicker.R;

import java.util.ArrayList;
import java.util.List;

/*
用来显示单独的一个提示框
 */
public class DialogTipUtil {
    public static List<Dialog> sDialogs = new ArrayList<>();

    public static void show(Context context, Boolean isConfirm, Boolean cancelable, String message, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(context.getString(R.string.dialog_tip_tip));
        builder.setInverseBackgroundForced(true);
        if (isConfirm) {
            builder.setPositiveButton(context.getString(R.string.dialog_tip_confirm), confirmListener);
        } else {
            builder.setPositiveButton(context.getString(R.string.dialog_tip_i_know), confirmListener);
        }
        // 创建Dialog并显示
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
        // The dialog is added after show, so a dialog whose show throws is never recorded.
        sDialogs.add(dialog);
    }
}
