// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient (not served by the registry). Written from the
// app's callers: registration answers with a registration id (made once per installation and kept), and
// subscribing to a topic answers too; both answers reach the app's PushMessageReceiver as broadcasts within the
// app's package, the way PushMessageReceiver reads them. Clearing a message's notification removes it from the tray.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

    static final String COMMAND_REGISTER = "register";
    static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            sendCommand(app, PushMessageReceiver.ACTION_ERROR, COMMAND_REGISTER, new ArrayList<String>(), 70000001L);
            return;
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "reg_id_" + appId;
        String regId = prefs.getString(key, null);
        if (regId == null) {
            // The registration id is made on the device from a random UUID and the app id's hash.
            // It is not fetched from Xiaomi's push servers, as the Xiaomi SDK does.
            regId = UUID.randomUUID().toString().replace("-", "") + Integer.toHexString(appId.hashCode());
            prefs.edit().putString(key, regId).apply();
        }
        sendCommand(app, PushMessageReceiver.ACTION_RECEIVE, COMMAND_REGISTER, new ArrayList<>(Arrays.asList(regId)), 0L);
    }

    public static void subscribe(Context context, String topic, String category) {
        Context app = context.getApplicationContext();
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("topic_" + topic, true).apply();
        sendCommand(app, PushMessageReceiver.ACTION_RECEIVE, COMMAND_SUBSCRIBE_TOPIC, new ArrayList<>(Arrays.asList(topic)), 0L);
    }

    /** Clears the notification that the SDK showed for a message (its notify id) from the tray. */
    public static void clearNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(notifyId);
    }

    private static void sendCommand(Context context, String action, String command, ArrayList<String> arguments, long resultCode) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", "command");
        intent.putExtra("command", command);
        intent.putStringArrayListExtra("arguments", arguments);
        intent.putExtra("result_code", resultCode);
        context.sendBroadcast(intent);
    }
}
