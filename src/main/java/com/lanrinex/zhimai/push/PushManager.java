/*
 * Receives push messages from one of three push services, picked by device brand, and turns each
 * payload into a ZNotification that either refreshes the open message screen, shows an in-app
 * dialog, or opens a target activity. A single shared instance holds the Umeng agent, the device
 * token, the last app status read and a counter used for notification channels. register() must
 * run first: only the Umeng path creates the agent and the message and click handlers, and only
 * its success callback fills the device token on its own. upLoadDeviceToken() then sends that
 * token to the server once the user is logged in. The MiPush receiver and the Umeng handlers both
 * end in the same onNotificationInApp, showDialog and getIntent steps.
 */
package com.lanrinex.zhimai.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.ZNotification;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ErrorHandleSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.DeviceUuidFactory;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.GsonUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.OsUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.event.PushEvent;
import com.lanrinex.zhimai.http.APIService;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.drawer.MessageDetailActivity;
import com.lanrinex.zhimai.ui.activity.drawer.MessageListActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.MsgConstant;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;
import java.util.Map;

import org.android.agoo.oppo.OppoRegister;
import org.greenrobot.eventbus.EventBus;

public class PushManager {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static PushManager instance;
    private final String TAG = "PushManager ";
    /**
     * Set only by registerUPush, so it stays null on devices routed to the OPPO or Xiaomi service;
     * setNotificationWithScreen checks for that.
     */
    private PushAgent mPushAgent;
    /**
     * Filled by the Umeng success callback or from outside through setDeviceToken; while it is
     * null, upLoadDeviceToken sends nothing.
     */
    private String mDeviceToken;
    /**
     * Holds the last value read from AppUtil.getAppStatus; each incoming message or tap overwrites
     * it, so reading it before a fresh read shows an earlier state.
     */
    private int mStatus;
    /**
     * Counter used as the notification channel id on Android O and later; it starts at 1 and grows
     * by one per built notification, so the first channel is "1", the next "2", and so on.
     */
    private int notificationId = 1;

    private PushManager() {

    }

    /**
     * Only stores the token for a later upLoadDeviceToken call; it does not upload it.
     */
    public void setDeviceToken(String token) {
        mDeviceToken = token;
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops a second
     * instance when two threads pass the outer check at the same time.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void register() {
        String model = OsUtil.getSystemModel();
        // The brand is upper-cased, so the checks below ignore case. OPPO is tested first, then
        // any brand containing "MI" (for example "XIAOMI" or "REDMI") takes the Xiaomi route, and
        // everything else falls back to Umeng. Only the Umeng route installs the Umeng handlers
        // and sets mDeviceToken by itself.
        String brand = OsUtil.getDeviceBrand().toUpperCase();
        LogUtil.e("App", model);
        LogUtil.e("PushManager", brand);
        //oppo推送，小米推送
        if (brand.contains("OPPO")) {
            //注册OPPO推送
            OppoRegister.register(App.instance, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        } else if (brand.contains("MI")) {
            //注册小米推送
            registerXMPush();
        } else {
            //其他默认友盟推送
            registerUPush();
        }
    }

    /**
     * Keeps a reference to the receiver that registerXMPush registers at run time.
     */
    private MiPushReceiver mMiPushReceiver;

    /**
     * 注册 小米推送
     */
    private void registerXMPush() {
        //动态注册接收者
        mMiPushReceiver = new MiPushReceiver();
        // The receiver listens for the three MiPush broadcast actions. It is registered on the
        // application context on every call, before and regardless of the process check below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.mipush.RECEIVE_MESSAGE");
        filter.addAction("com.xiaomi.mipush.MESSAGE_ARRIVED");
        filter.addAction("com.xiaomi.mipush.ERROR");
        App.instance.registerReceiver(mMiPushReceiver, filter);

        // Push registration happens only in the main process; other processes of the app still
        // register the receiver but do not call registerPush.
        if (shouldInit()) {
            MiPushClient.registerPush(App.instance, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        }
    }

    /**
     * Returns true only when a running process entry has this process's pid and a process name
     * equal to the package name, which is the main process; with no matching entry it returns
     * false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) App.instance.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = App.instance.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册友盟推送
     */
    private void registerUPush() {
        // Configures the agent first, then registers with a callback, then installs the message
        // and click handlers, which both call methods on mPushAgent.
        mPushAgent = PushAgent.getInstance(App.instance);
        //禁止应用在前台时弹出通知
        mPushAgent.setNotificaitonOnForeground(false);
        //通知栏的声音
        mPushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SERVER);
        //通知栏的呼吸灯
        mPushAgent.setNotificationPlayLights(MsgConstant.NOTIFICATION_PLAY_SERVER);
        //通知栏的震动
        mPushAgent.setNotificationPlayVibrate(MsgConstant.NOTIFICATION_PLAY_SERVER);
        //设置友盟只显示8个通知
        mPushAgent.setDisplayNotificationNumber(8);
        //注册
        mPushAgent.register(new IUmengRegisterCallback() {

            // Stores the token and uploads it at once only when App.isLogin is true; otherwise the
            // upload waits for a later upLoadDeviceToken call.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                mDeviceToken = deviceToken;
                LogUtil.i(TAG, "deviceToken-UPush " + deviceToken);
                if (App.isLogin) {
                    upLoadDeviceToken();
                }
            }

            // Failures are ignored, so mDeviceToken keeps its previous value, null if none was
            // set.
            @Override
            public void onFailure(String s, String s1) {

            }
        });
        //消息处理
        setMsgHandler();
        //消息点击后处理逻辑
        setMsgClickHandler();
    }

    /**
     * 上传设备Token
     */
    public void upLoadDeviceToken() {
        // All three are required: a token, the persisted login flag and a cached user object; if
        // any is missing, the method returns without a request.
        boolean isLogin = (boolean) SPUtil.getParam(App.getContext(), "IS_LOGIN_2.0", false);
        UserInfoBean userInfo = (UserInfoBean) ACache.get(App.getContext()).getAsObject("userInfoEntity");
        if (mDeviceToken != null && isLogin && userInfo != null) {
            // The token type is 0 by default, 1 when OsUtil.isXM is true and 2 when OsUtil.isHW is
            // true; isXM is checked first, so it wins if both are true.
            int token_type = 0;
            if (OsUtil.isXM(App.instance)) {
                token_type = 1;
            } else if (OsUtil.isHW(App.instance)) {
                token_type = 2;
            }
            APIService apiService = HttpManager.getInstance().provideCenterApi();
            DeviceUuidFactory uuidFactory = new DeviceUuidFactory(App.getContext());
            // Sends the user's session, the token, the OS version, the token type and the device
            // UUID; the subscriber only handles errors, and the result is not stored.
            apiService.uploadDeviceToken(userInfo.access_session, 10, mDeviceToken,
                    OsUtil.getOSVersion(), 0, token_type, uuidFactory.getDeviceUuid().toString())
                    .compose(RxHttpResponseCompose.composeOriginal())
                    .subscribe(new ErrorHandleSubscriber(App.getContext()) {
                    });
        }
    }


    /**
     * 设置前台通知栏显示
     *
     * @param show
     */
    public void setNotificationWithScreen(boolean show) {
        // Does nothing unless the Umeng route ran and created the agent.
        if (mPushAgent != null) {
            mPushAgent.setNotificaitonOnForeground(show);
        }
    }

    /**
     * 友盟消息处理
     */
    private void setMsgHandler() {
        // dealWithNotificationMessage lets the SDK handle the message first, then passes it on to
        // onNotificationInApp, which acts only in the foreground. getNotification builds the
        // system notification itself on Android O and later.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                Log.i("PushManager", msg.text);
                onNotificationInApp(msg);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                LogUtil.i(TAG, "getNotification()--" + msg.text);
                Notification.Builder builder = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Each notification registers a new high-importance channel named after the
                    // app, whose id is the current counter value.
                    NotificationChannel channel = new NotificationChannel(String.valueOf(notificationId), App.getContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    if (manager != null) {
                        //注册通道
                        manager.createNotificationChannel(channel);
                    }
                    builder = new Notification.Builder(context, String.valueOf(notificationId));
                    builder.setSmallIcon(R.drawable.ic_logo)
                            .setWhen(System.currentTimeMillis())
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo))
                            .setContentTitle(msg.title)
                            .setContentText(msg.text)
                            .setAutoCancel(true);
                    Log.w("PushManager", channel.getSound().toString());
                    // Incremented after each build, so the next notification uses a new channel
                    // id.
                    notificationId++;
                    return builder.build();
                } else {
                    // Below Android O, the SDK builds the notification itself.
                    return super.getNotification(context, msg);
                }


            }
        };
        // Needs mPushAgent to exist; it is only called from registerUPush after the agent has been
        // created.
        mPushAgent.setMessageHandler(messageHandler);
    }

    /**
     * 应用在前台时，通知栏和自定义消息 的处理
     *
     * @param msg
     */
    public void onNotificationInApp(final UMessage msg) {
        // Nothing happens unless the app is in the foreground. A leave-message push whose relation
        // id matches the open MessageDetailActivity refreshes that screen in place with no dialog;
        // any other case shows the dialog.
        mStatus = AppUtil.getAppStatus();
        Log.i("PushManager", "dealWithNotificationMessage:" + mStatus);
        if (mStatus == AppUtil.STATUS_FOREGROUND) {
            final ZNotification notification = getNotificationMsg(msg);
            if (notification == null) return;
            if (notification.getPushType().equals("PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI")
                    && AppUtil.getInstance().getCurrentActivity() instanceof MessageDetailActivity) {
                MessageDetailActivity messageDetailActivity = (MessageDetailActivity) AppUtil.getInstance().getCurrentActivity();
                // TextUtils.equals treats two nulls as equal and does not throw on null.
                if (TextUtils.equals(messageDetailActivity.getMessageId(), notification.getRelationId())) {
                    messageDetailActivity.refreshFromPush();
                } else {
                    // The dialog is posted through the current activity's runOnUiThread, and the
                    // current activity is looked up again inside run, so the dialog attaches to
                    // whichever activity is current when the runnable runs.
                    AppUtil.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(AppUtil.getInstance().getCurrentActivity(), notification);
                        }
                    });
                }
            } else {
                AppUtil.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(AppUtil.getInstance().getCurrentActivity(), notification);
                    }
                });
            }
        }
    }

    /**
     * 应用在前台时，通知栏和自定义消息 的处理
     *
     * @param miPushMessage
     */
    public void onNotificationInApp(MiPushMessage miPushMessage) {
        // Same flow as the Umeng variant, for messages handed over from the MiPush receiver; here
        // the ids are compared with String.equals on the activity's message id.
        mStatus = AppUtil.getAppStatus();
        Log.i("PushManager", "dealWithNotificationMessage:" + mStatus);
        if (mStatus == AppUtil.STATUS_FOREGROUND) {
            final ZNotification notification = getNotificationMsg(miPushMessage);
            if (notification == null) return;
            if (notification.getPushType().equals("PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI")
                    && AppUtil.getInstance().getCurrentActivity() instanceof MessageDetailActivity) {
                MessageDetailActivity messageDetailActivity = (MessageDetailActivity) AppUtil.getInstance().getCurrentActivity();
                if (messageDetailActivity.getMessageId().equals(notification.getRelationId())) {
                    messageDetailActivity.refreshFromPush();
                } else {
                    AppUtil.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(AppUtil.getInstance().getCurrentActivity(), notification);
                        }
                    });
                }
            } else {
                AppUtil.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(AppUtil.getInstance().getCurrentActivity(), notification);
                    }
                });
            }
        }
    }

    /**
     * 设置消息点击后的逻辑
     */
    private void setMsgClickHandler() {
        // Overrides launchApp so a tapped Umeng notification goes through onNotificationClicked;
        // the status logged here is the stored value, and onNotificationClicked reads a fresh one.
        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
            public void launchApp(Context context, UMessage msg) {
                ZNotification notificationMsg = getNotificationMsg(msg);
                LogUtil.i("PushManager", "status:" + mStatus);
                onNotificationClicked(context, notificationMsg);
            }
        };
        mPushAgent.setNotificationClickHandler(clickHandler);
    }

    /**
     * 推送消息被点击
     *
     * @param context
     * @param notification
     */
    public void onNotificationClicked(Context context, final ZNotification notification) {
        // A message without a parsable custom payload arrives here as null and is ignored.
        if (notification == null) return;
        mStatus = AppUtil.getAppStatus();
        LogUtil.w(TAG, "mStatus:" + mStatus);
        // The status is read at the tap. Status 1 opens the target screen directly in a new task.
        // Status 2 and any unknown value rebuild the back stack through startLauncher. Status 0
        // shows the same dialog as the in-app path.
        if (mStatus == AppUtil.STATUS_BACKGROUND) {
            startActivity(context, notification, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (mStatus == AppUtil.STATUS_NOT_RUNNING) {
            startLauncher(context, notification);
        } else if (mStatus == AppUtil.STATUS_FOREGROUND) {
            AppUtil.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(AppUtil.getInstance().getCurrentActivity(), notification);
                }
            });
        } else {
            startLauncher(context, notification);
        }
    }

    private void startLauncher(Context context, ZNotification notification) {
        // Builds a two-entry back stack: the main screen at the bottom, started as a new task, and
        // the target screen on top, so pressing Back from the target returns to the main screen.
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(context, MainActivityB.class);
        intents[0].addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intents[1] = getIntent(context, notification);
        context.startActivities(intents);
    }


    /**
     * 弹出 Dialog,当App处于前台时
     *
     * @param notification
     */
    private void showDialog(Context context, final ZNotification notification) {
        // Plays the default notification sound, then shows a two-button dialog. The left button
        // clears the Xiaomi notification and only refreshes the open screens, while the right
        // button opens the target screen in a new task.
        Log.i("PushManager", notification.getPushType());
        String title = getTitleByType(notification.getPushType());
        defaultMediaPlayer();
        DialogTipUtil.showPushSelectDialog(context, title,
                notification.getDetail(), R.string.push_dialog_left, R.string.push_dialog_right, new DialogTipUtil.OptionClickCallback_I() {
                    @Override
                    public void leftClick() {
                        clearMiNotification(notification);
                        //仅仅更新界面，切勿在这里close
                        updateUI(context, notification);
                    }

                    @Override
                    public void rightClick() {
                        startActivity(context, notification, Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                });
    }

    /**
     * The notify id is set only when the message came through the MiPush parsing path.
     */
    private void clearMiNotification(ZNotification notification) {
        MiPushClient.clearNotification(App.instance, notification.getMiNotifyId());
    }

    /**
     * 通知相关界面刷新
     *
     * @param context
     * @param notification
     */
    private void updateUI(Context context, final ZNotification notification) {
        // Only the leave-message type has a refresh. It posts a PushEvent only when the dialog's
        // context is a message list, message detail or main screen, and does nothing for other
        // types.
        switch (notification.getPushType()) {
            case "PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI":
                if (context instanceof MessageListActivity
                        || context instanceof MessageDetailActivity
                        || context instanceof MainActivityB
                ) {
                    EventBus.getDefault().post(new PushEvent("PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI"));
                }
                break;
        }
    }

    /**
     * 跳转至不同的Activity
     *
     * @param context
     * @param notification
     */
    private void startActivity(Context context, final ZNotification notification) {
        // Starts the target with only the flags that getIntent adds.
        context.startActivity(getIntent(context, notification));
    }

    /**
     * 跳转至不同的Activity
     *
     * @param context
     * @param notification
     */
    private void startActivity(Context context, final ZNotification notification, int flag) {
        Intent intent = getIntent(context, notification);
        // The caller's flag is added on top of CLEAR_TOP; callers here pass NEW_TASK.
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    private Intent getIntent(Context context, ZNotification notification) {
        Intent intent = new Intent();
        // The id and push extras are added only when relationId is non-empty. The leave-message
        // type opens its message; any other type opens the home screen.
        if (!TextUtils.isEmpty(notification.getRelationId())) {
            intent.putExtra("id", notification.getRelationId());
            intent.putExtra("push", true);
        }
        // If the target activity is already in the task, the activities above it are finished and
        // it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (notification.getPushType()) {
            case "PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI":
                intent.setClass(context, MessageDetailActivity.class);
                // Returns early; the default branch reaches the same return after choosing the
                // main screen.
                return intent;
            default:
                intent.setClass(context, MainActivityB.class);
                break;
        }
        return intent;
    }


    /**
     * 根据推送类型获取dialog标题
     *
     * @param pushType
     * @return
     */
    public String getTitleByType(String pushType) {
        String title;
        // The leave-message type gets its own title string; every other type uses the generic tip
        // title.
        switch (pushType) {
            case "PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI":
                title = App.instance.getString(R.string.push_leave_zhimai_message);
                break;
            default:
                title = App.instance.getString(R.string.dialog_tip_tip);
        }
        return title;
    }

    private ZNotification getNotificationMsg(UMessage msg) {
        // Example: an extra map holding a "customText" JSON value and a message text "hello" gives
        // a ZNotification parsed from that JSON, with detail "hello".
        Map<String, String> map = msg.extra;
        // The payload must carry a "customText" extra holding ZNotification JSON; without it the
        // message is dropped (null). The dialog body comes from the message text.
        String customJson = map == null ? null : map.get("customText");
        if (TextUtils.isEmpty(customJson)) return null;
        Log.i("PushManager", customJson);
        ZNotification notification = GsonUtil.json2Bean(customJson, ZNotification.class);
        Log.i("PushManager", notification.toString());
        notification.setDetail(msg.text);
        return notification;
    }

    /**
     * 获取小米推送消息对象
     *
     * @param miPushMessage
     * @return
     */
    public ZNotification getNotificationMsg(MiPushMessage miPushMessage) {
        // Unlike the Umeng variant, the detail comes from the message title, and the notify id is
        // stored so the dialog's left button can clear that notification.
        Map<String, String> map = miPushMessage.getExtra();
        String customJson = map.get("customText");
        if (TextUtils.isEmpty(customJson)) return null;
        Log.i("PushManager", customJson);
        ZNotification notification = GsonUtil.json2Bean(customJson, ZNotification.class);
        notification.setMiNotifyId(miPushMessage.getNotifyId());
        Log.i("PushManager", notification.toString());
        notification.setDetail(miPushMessage.getTitle());
        return notification;
    }

    /**
     * 提示音
     */
    public void defaultMediaPlayer() {
        // Plays the default notification sound once; if no ringtone can be resolved, nothing
        // plays.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(App.getContext(), uri);
        if (r != null) r.play();
    }

}
