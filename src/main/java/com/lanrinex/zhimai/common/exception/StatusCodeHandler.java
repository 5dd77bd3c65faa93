/*
 * Turns errors from Rx streams into user feedback. dealApiException switches on the server's
 * string status code. Three codes end the session and, after a dialog is acknowledged, send the
 * user to the login screen. Some codes show fixed toasts, one records the time zone and some stay
 * silent. Any other positive code toasts the server message. dealException maps parse, HTTP and
 * socket failures to generic toasts and otherwise toasts the throwable's own message.
 */
package com.lanrinex.zhimai.common.exception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldelio.ble.BleController;
import com.google.gson.JsonParseException;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class StatusCodeHandler {
    private static String TAG = "StatusCodeHandler";

    public static void dealApiException(final Context context, ApiException e) {
        String status_code = e.status_code;
        // Switching on a String throws NullPointerException if status_code is null.
        switch (status_code) {
            // These codes end the session. The in-memory login flag, the cached userInfoEntity and
            // the SPUtil preferences are cleared. IS_LOGIN_2.0 is written after the clear so that
            // it ends as false.
            case "100002":
            case "200125":
            case "100121":
                LogUtil.i("StatusCodeHandler kick", status_code);
                App.isLogin = false;
                ACache.get(context).remove("userInfoEntity");
                SPUtil.clear(context);
                SPUtil.setParam(App.instance, "IS_LOGIN_2.0", false);
                // The dialog and redirect happen only for an Activity context that is neither
                // finishing nor destroyed; otherwise the session is still cleared but nothing is
                // shown.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Log.w(TAG, "activity.isFinishing():" + activity.isFinishing());
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        //避免dialog在退出后still leaked
                        DialogTipUtil.showIKnow(context, e.msg, new DialogTipUtil.CommonCallback_I() {
                            @Override
                            public void onSuccess(String content) {
                                // Runs when the dialog is acknowledged: every tracked activity is
                                // first unregistered from the default EventBus, before the task is
                                // cleared.
                                for (Activity activity : AppManager.getActivitys()) {
                                    if (EventBus.getDefault().isRegistered(activity)) {
                                        EventBus.getDefault().unregister(activity);
                                    }
                                }
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("launcher", true);
                                // NEW_TASK together with CLEAR_TASK finishes every activity in the
                                // task and leaves LoginActivity as its only activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);

                                // The BLE controller singleton is recycled last, after the login
                                // screen has been launched.
                                BleController.getInstance().recycle();
                            }
                        });
                    }
                }
                break;
            // These codes produce no feedback; break and return behave the same in this switch,
            // since nothing follows it.
            case "300014":
            case "300012":
                break;
            case "500500":
                //不提示
                return;
            case "200208"://手机号已绑定
                ToastUtil.show(R.string.setting_the_phone_has_bound);
                break;
            case "200209"://邮箱已经被绑定
                ToastUtil.show(R.string.setting_the_mail_has_bound);
                break;
            case "200002":
                return;
            // Stores the device's current zone string under LAST_UPLOAD_TIMEZONE and shows
            // nothing.
            case "600613"://记录当前时区
                String zoneStr = AppUtil.getZoneStr();
                SPUtil.setParam(context,"LAST_UPLOAD_TIMEZONE",zoneStr);
                break;
            default:
                // Any other code is parsed as an int. A positive code toasts the server message,
                // and zero or a negative code is silent. For example, "400100" toasts msg and "-1"
                // shows nothing. A non-numeric code throws NumberFormatException.
                if (Integer.parseInt(status_code) > 0)
                    ToastUtil.show(e.msg);
                break;
        }
    }

    /**
     * Logs the calling context's class name, the message and the exception class, then picks a
     * toast by exception type.
     */
    public static void dealException(Context context, Throwable e) {
        LogUtil.e(TAG, context.getClass().getSimpleName() + ": " + e.getMessage() + ": " + e.getClass().getCanonicalName());
        // ConnectException is a subclass of SocketException, so it is matched before the broader
        // SocketException branch. Every network branch shows the same generic HTTP error text.
        if (e instanceof JsonParseException)
            ToastUtil.show(context.getString(R.string.error_json));
        else if (e instanceof HttpException) {
            ToastUtil.show(context.getString(R.string.error_http));
            Log.w(TAG, ((HttpException) e).message());
        } else if (e instanceof UnknownHostException) {
            ToastUtil.show(context.getString(R.string.error_http));
            Log.w(TAG, e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.show(context.getString(R.string.error_http));
        } else if (e instanceof ConnectException) {
            ToastUtil.show(context.getString(R.string.error_http));
        } else if (e instanceof SocketException) {
            ToastUtil.show(context.getString(R.string.error_http));
        } else {
            // Any other throwable toasts its raw getMessage() text.
            ToastUtil.show(e.getMessage());
        }
    }
}
