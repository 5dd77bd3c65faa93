// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.PushMessageReceiver (not served by the registry). Written from
// the app's callers: a BroadcastReceiver that turns the SDK's broadcasts into the callbacks the app overrides.
// Broadcasts (the SDK's action names): com.xiaomi.mipush.MESSAGE_ARRIVED (a notification arrived),
// com.xiaomi.mipush.RECEIVE_MESSAGE (extra "type": "pass_through", "clicked" or "command"), com.xiaomi.mipush.ERROR
// (a failed command); a message carries title, description, content, topic, alias, user_account, notify_id and a
// Bundle "extra"; a command carries command, arguments (String list) and result_code (long).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, MiPushMessage.fromIntent(intent));
        } else if (ACTION_RECEIVE.equals(action) || ACTION_ERROR.equals(action)) {
            String type = intent.getStringExtra("type");
            if ("command".equals(type) || ACTION_ERROR.equals(action)) {
                MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                        intent.getStringArrayListExtra("arguments"), intent.getLongExtra("result_code", -1L));
                if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()))
                    onReceiveRegisterResult(context, message);
                onCommandResult(context, message);
            } else if ("clicked".equals(type)) {
                onNotificationMessageClicked(context, MiPushMessage.fromIntent(intent));
            } else {
                onReceivePassThroughMessage(context, MiPushMessage.fromIntent(intent));
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
