package com.lanrinex.zhimai.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.PushTestActivity;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.event.PushEvent;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.drawer.MessageDetailActivity;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Push jobs after the user agreed to the terms: registration by brand and token upload, messages while the app is
 * in front, a tapped notification, the screen-lock switch, and the vendor-channel click screen. Umeng's messages reach
 * the handlers the app set on the real PushAgent; Xiaomi's come as the SDK's broadcasts to the app's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends StandInTest {
    /**
     * The pushType of a leave-message reply. The app's handlers show the reply dialog for this
     * type and post it back as PushEvent.pushType when the user picks "later".
     */
    private static final String LEAVE = "PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI";
    private PushEvent posted;

    /**
     * Statics survive between Robolectric tests in one JVM, so each singleton is nulled here. The
     * next getInstance call then builds it afresh with the current brand and handlers.
     */
    @Before
    public void freshProcess() throws Exception {
        // a new process: no push manager or push agent yet, no activity
        clear(PushManager.class, "instance");
        // With the agent cleared, handlers from a previous test's initThirdSdk cannot receive this
        // test's messages.
        clear(PushAgent.class, "singleton");
        clear(MessageSharedPrefs.class, "c");
        // Closes any activities AppManager still tracks, and then zeroes the foreground count and
        // login flag. This way a message's "in front" decision starts from a closed app.
        AppManager.getAppManager().finishAllActivity();
        App.activityForegroundCount = 0;
        App.isLogin = false;
        Application app = RuntimeEnvironment.getApplication();
        // With this set, starting an activity that nothing in the manifest resolves throws instead
        // of being recorded silently.
        shadowOf(app).checkActivities(true);
        // the push SDK's own services (declared in its manifest) do not run here: binding to them fails
        shadowOf(app).setThrowInBindService(new SecurityException("no push service"));
    }

    /**
     * Nulls a static field by reflection. The first argument to set is ignored for statics. A
     * wrong field name throws NoSuchFieldException, which fails the setup.
     */
    private static void clear(Class<?> clz, String name) throws Exception {
        Field field = clz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Records the last PushEvent, which lets the dialog's "later" button be seen posting its
     * event.
     */
    @Subscribe
    public void onPush(PushEvent event) {
        posted = event;
    }

    /**
     * Sets both Build.BRAND and Build.MANUFACTURER, so any brand check in the push code sees the
     * same value.
     */
    private static void brand(String brand) {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
    }

    /** A Umeng message as its server sends it: title, text and the app's JSON in extra "customText" (or none). */
    private static UMessage umeng(String text, String customText) throws Exception {
        JSONObject body = new JSONObject().put("title", "zhimai").put("text", text).put("after_open", "go_app");
        // Using nanoTime in msg_id gives every message built in a test its own id.
        JSONObject json = new JSONObject().put("msg_id", "u" + System.nanoTime()).put("display_type", "notification")
                .put("body", body);
        // With customText null there is no "extra" object at all. That is the bare message the
        // handlers must drop.
        if (customText != null) json.put("extra", new JSONObject().put("customText", customText));
        return new UMessage(json);
    }

    private static String custom(String type, String relationId) {
        // Built by concatenation without escaping, so type and relationId must not contain quotes
        // or backslashes.
        return "{\"pushType\":\"" + type + "\",\"relationId\":\"" + relationId + "\"}";
    }

    /** The broadcast the Xiaomi SDK sends the app for a message (arrived, or clicked in the tray). */
    private static void xiaomi(String action, String type, String title, int notifyId, String customText) {
        Intent intent = new Intent(action);
        // Limits delivery to receivers in the app's own package, as a broadcast from the SDK would
        // be.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("notify_id", notifyId);
        Bundle extra = new Bundle();
        extra.putString("customText", customText);
        intent.putExtra("extra", extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the receiver, and any dialog it posts, on the main looper before returning, so
        // callers can inspect ShadowDialog right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String newMessage(UserInfoBean user, String phone) {
        // Asks a question through the center API as the logged-in user. The server then stores a
        // new message under that user's phone.
        HttpManager.getInstance().provideCenterApi().addMessage(user.access_session, 10, 0, "pulse question").blockingFirst();
        List<String> ids = sServer.messageIds(phone);
        // Takes the newest id, on the assumption that the server lists messages oldest first. An
        // empty list would throw here.
        return ids.get(ids.size() - 1);
    }

    @Test
    public void registrationByBrandSendsTheTokenUpForALoggedInUser() throws Exception {
        brand("Xiaomi");
        TestUsers.register(sServer, "13400001501", "push1501");
        MainActivityB home = Robolectric.buildActivity(MainActivityB.class).setup().get();
        home.findViewById(R.id.tv_warn_agree).performClick();
        // The condition is always true, so this passes through await once before checking that
        // nothing went up while logged out.
        TestUsers.await(() -> true);
        assertTrue(sServer.deviceTokens("13400001501").isEmpty());

        TestUsers.logIn("13400001501", "push1501");
        // After login, the token registered under the Xiaomi brand is uploaded exactly once.
        TestUsers.await(() -> !sServer.deviceTokens("13400001501").isEmpty());
        assertEquals(1, sServer.deviceTokens("13400001501").size());

        // another brand, logged in: Umeng's token goes up as soon as its registration answers
        clear(PushManager.class, "instance");
        brand("google");
        PushManager.getInstance().register();
        // Calls the registration callback directly with a made-up token, as Umeng's answer would.
        // The upload must follow without a new login.
        PushAgent.getInstance(App.instance).getRegisterCallback().onSuccess("umeng-1501");
        TestUsers.await(() -> sServer.deviceTokens("13400001501").contains("umeng-1501"));
    }

    @Test
    public void aReplyPushRefreshesTheOpenMessage() throws Exception {
        brand("google");
        UserInfoBean user = TestUsers.registerAndLogIn(sServer, "13400001502", "push1502");
        App.instance.initThirdSdk();
        String id = newMessage(user, "13400001502");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("id", id).putExtra("push", true);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        RecyclerView replies = (RecyclerView) detail.findViewById(R.id.recycler);
        // A new message has no reply yet, so the reply list must first settle as hidden.
        TestUsers.await(() -> replies.getVisibility() != android.view.View.VISIBLE);

        sServer.reply(id, "drink more water");
        UmengMessageHandler handler = (UmengMessageHandler) PushAgent.getInstance(App.instance).getMessageHandler();
        handler.dealWithNotificationMessage(App.instance, umeng("a reply", custom(LEAVE, id)));
        // Waits until the reply list is shown, holds the reply text, and has stopped changing.
        TestUsers.await(() -> TestUsers.settled(replies.isShown() && TestUsers.find(replies, TextView.class, "drink more water") != null));
        assertTrue(detail.findViewById(R.id.tv_content).isShown());
        assertEquals("pulse question", TestUsers.text(detail, R.id.tv_content));
        // Any dialog with a tv_left button would be the "later/see" prompt, which must not appear
        // for the message already open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertNull(dialog.findViewById(R.id.tv_left));
    }

    @Test
    public void aPushInFrontAsksInADialogWhoseButtonsRefreshOrOpen() throws Exception {
        brand("Xiaomi");
        UserInfoBean user = TestUsers.registerAndLogIn(sServer, "13400001503", "push1503");
        App.instance.initThirdSdk();
        TestUsers.await(() -> true);
        String id = newMessage(user, "13400001503");
        MainActivityB home = Robolectric.buildActivity(MainActivityB.class).setup().get();
        // Registered only around the "later" click, so onPush sees the PushEvent it posts.
        EventBus.getDefault().register(this);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Puts notification 7 in the tray. The broadcast below carries notify_id 7, so "later" can
        // be seen clearing it.
        tray.notify(7, new android.app.Notification.Builder(app, "mi").setContentTitle("a reply").build());

        // a leave-message reply: "later" clears its notification and refreshes the screens
        xiaomi("com.xiaomi.mipush.MESSAGE_ARRIVED", null, "a reply", 7, custom(LEAVE, id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.push_leave_zhimai_message), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("a reply", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_left).performClick();
        assertEquals(LEAVE, posted.pushType);
        // The tray is empty, which means the click cancelled the notification whose id came in the
        // broadcast.
        assertEquals(0, shadowOf(tray).size());
        // Unregistered before the next message, so later events cannot overwrite posted, and the
        // bus holds no reference to this test after it ends.
        EventBus.getDefault().unregister(this);

        // another kind: "see" opens its screen
        xiaomi("com.xiaomi.mipush.MESSAGE_ARRIVED", null, "a notice", 8, custom("PUSH_NOTICE", "n1"));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_tip_tip), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_right).performClick();
        // For a non-reply type, "see" starts MainActivityB from the home screen.
        assertEquals(MainActivityB.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a message without the app's JSON is dropped
        xiaomi("com.xiaomi.mipush.MESSAGE_ARRIVED", null, "bare", 9, null);
        // Still the same dialog object as before, so the message without JSON opened no new
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void aTappedNotificationOpensTheMessageOverTheHomeScreen() throws Exception {
        brand("google");
        App.instance.initThirdSdk();
        UmengNotificationClickHandler click = (UmengNotificationClickHandler) PushAgent.getInstance(App.instance).getNotificationClickHandler();
        Application app = RuntimeEnvironment.getApplication();

        // The click handler starts two activities. getNextStartedActivity pops them in start
        // order, so the detail intent comes out first and the home intent second.
        click.launchApp(app, umeng("a reply", custom(LEAVE, "42")));
        Intent detail = shadowOf(app).getNextStartedActivity();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityB.class.getName(), home.getComponent().getClassName());
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("42", detail.getStringExtra("id"));
        // The "push" extra is set to true on the detail intent.
        assertTrue(detail.getBooleanExtra("push", false));

        click.launchApp(app, umeng("bare", null));
        // A tapped notification without the app's JSON starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theScreenGoingOffShowsNotificationsInFrontAndComingOnHidesThem() {
        brand("google");
        App.instance.initThirdSdk();
        Application app = RuntimeEnvironment.getApplication();
        // Right after init, notifications are not shown while the app is in front.
        TestUsers.await(() -> !PushAgent.getInstance(app).getNotificationOnForeground());
        // Screen off turns showing in front on, and screen on turns it off again. Each change is
        // awaited because the receiver's work is asynchronous.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestUsers.await(() -> PushAgent.getInstance(app).getNotificationOnForeground());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestUsers.await(() -> !PushAgent.getInstance(app).getNotificationOnForeground());
    }

    @Test
    public void theVendorClickScreenLogsWhatItReceived() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushTestActivity.class);
        PushTestActivity screen = Robolectric.buildActivity(PushTestActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(R.id.tv_1));
        // The raw JSON of a Umeng message is what the vendor channel passes to this screen in the
        // "body" extra.
        String body = umeng("a reply", custom(LEAVE, "43")).getRaw().toString();
        screen.onMessage(new Intent().putExtra("body", body));
        // The body may be one of several items logged under the tag, so any matching item is
        // enough.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushTestActivity")) {
            logged |= body.equals(item.msg);
        }
        assertTrue(logged);
    }
}
