/*
 * Receives MiPush SDK callbacks and forwards them to PushManager. Arriving notifications are
 * logged and passed on for in-app handling, and clicks are turned into a ZNotification for
 * PushManager to act on. A successful "register" command subscribes the device to a topic picked
 * by build type, stores the registration id as the device token and uploads it at once if a user
 * is logged in; otherwise the upload is left to the login flow, such as WXBindPresenter.wxBind.
 * Pass-through messages are ignored.
 */
package com.lanrinex.zhimai.push;

import android.content.Context;
import android.text.TextUtils;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.bean.ZNotification;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
    private final String TAG="MiPushReceiver ";

    /**
     * Per-instance state filled by the callbacks below; mRegId holds the registration id handed to
     * PushManager.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.i(TAG, "onNotificationMessageClicked: "+message.getTitle() );
        ZNotification bean = PushManager.getInstance().getNotificationMsg(message);
        PushManager.getInstance().onNotificationClicked(context,bean);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Only the first non-empty of topic, alias and user account is recorded, in that order, so
        // a message with both a topic and an alias stores just the topic; fields not matched keep
        // their earlier values.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        LogUtil.i("MiPushReceiver --> ","onNotificationMessageArrived: "+message.getNotifyId() );
        LogUtil.i("MiPushReceiver --> ","message: "+message.toString() );
        LogUtil.i("MiPushReceiver --> ","getDescription = "+message.getDescription() );
        LogUtil.i("MiPushReceiver --> ","getTitle = "+message.getTitle() );
        LogUtil.i("MiPushReceiver --> ","sound_uri = "+message.getExtra().get("sound_uri") );
        LogUtil.i("MiPushReceiver --> ","customText = "+message.getExtra().get("customText") );
        // Only the raw message goes on to PushManager for in-app handling; the fields recorded
        // above are not passed along.
        PushManager.getInstance().onNotificationInApp(message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.i(TAG, "onCommandResult: "+message.toString() );
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The registration id is the first command argument; a null or empty argument list gives
        // null, which would then be stored as the token below.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 marks success, and a failed registration changes nothing.
            if (message.getResultCode() == 0L) {
                // The topic depends on App.isRelease, so release and debug builds can be sent
                // separate pushes.
                if (App.isRelease) {
                    MiPushClient.subscribe(context, "release", "client");
                } else {
                    MiPushClient.subscribe(context, "debug", "client");
                }
                mRegId = cmdArg1;
                LogUtil.i(TAG,"deviceToken-XM "+mRegId);
                PushManager.getInstance().setDeviceToken(mRegId);
                // With no user logged in, the token is only kept in PushManager until the login
                // flow uploads it.
                if (App.isLogin){
                    PushManager.getInstance().upLoadDeviceToken();
                }
            }
        }
    }

    /**
     * Only records the registration id; handing the token to PushManager and uploading it happen
     * in onCommandResult, not here.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.i(TAG, "onReceiveRegisterResult: "+message.toString() );
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }
}
