/*
 * A Handler that owns one ProgressDialog, built in the constructor, and shows or dismisses it when
 * it receives a SHOW_PROGRESS_DIALOG (1) or DISMISS_PROGRESS_DIALOG (0) message; any other what
 * value is ignored. Cancelling the dialog, which is possible only when cancelable is true, calls
 * the optional OnProgressCancelListener. When it is not cancelable, touches outside and back
 * presses leave the dialog open.
 */
package com.lanrinex.zhimai.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;

public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 0;

    private ProgressDialog mProgressDialog;
    private String content = null;

    private Context context;
    private boolean cancelable;
    private OnProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, boolean cancelable, OnProgressCancelListener mProgressCancelListener) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so messages
        // are handled on the thread that built this object.
        super();
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
        initProgressDialog();
    }

    public ProgressDialogHandler(Context context, boolean cancelable, String content, OnProgressCancelListener mProgressCancelListener) {
        super();
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
        // content must be set before initProgressDialog, which reads it once for the dialog
        // message; a null content falls back to the app's loading string.
        this.content = content;
        initProgressDialog();
    }

    public ProgressDialogHandler(Context context) {
        // Not cancelable, default loading text, no cancel listener.
        this(context, false, null);
    }


    private void initProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(content == null ? App.instance.getString(R.string.app_loading) : content);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (mProgressCancelListener != null) {
                        mProgressCancelListener.onCancelProgress();
                    }
                }
            });
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Unless the dialog is cancelable, consumes back key events whose repeat count
                    // is 0, so a normal back press does not cancel the dialog.
                    if (!cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    public void showProgressDialog() {
        // The showing checks make repeated show or dismiss messages harmless.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                showProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    public interface OnProgressCancelListener {
        void onCancelProgress();
    }

}
