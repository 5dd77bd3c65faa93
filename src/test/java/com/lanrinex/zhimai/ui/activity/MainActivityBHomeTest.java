/*
 * Drives the home screen MainActivityB under Robolectric against the server sServer from
 * StandInTest. It checks the drawer header, drawer navigation, sharing, the reply badge, the
 * return from the background and the ways a Bluetooth device is dropped. Each test registers its
 * own phone number through TestUsers, starts the screen with TestUsers.startHome, and then acts
 * through clicks, EventBus posts and direct server calls. Results from other threads are waited
 * for with TestUsers.await, while posted and delayed main-thread work runs only when idle advances
 * the main looper's clock. The connect helper reads private fields of MainActivityB by reflection,
 * so renaming those fields breaks it.
 */
package com.lanrinex.zhimai.ui.activity;

import static com.lanrinex.zhimai.TestUsers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.UserModify;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.event.PushEvent;
import com.lanrinex.zhimai.event.UserInfoChangeEvent;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.ui.activity.drawer.HelpActivity;
import com.lanrinex.zhimai.ui.activity.drawer.IntroductionActivity;
import com.lanrinex.zhimai.ui.activity.drawer.MessageListActivity;
import com.lanrinex.zhimai.ui.activity.drawer.OrderListActivity;
import com.lanrinex.zhimai.ui.activity.drawer.PersonalInfoActivity;
import com.lanrinex.zhimai.ui.activity.drawer.ReportActivity;
import com.lanrinex.zhimai.ui.activity.drawer.SettingActivity;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceStateActivity;
import com.lanrinex.zhimai.ui.adapter.DeviceAdapter;
import com.weldelio.ble.BleController;
import com.weldelio.ble.SimulatedPulseDevice;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

/**
 * The jobs of the home screen, reached from the app's start (Launcher) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBHomeTest extends StandInTest {
    /**
     * The Robolectric application, used as the context for every ACache and SPUtil read and write
     * in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreed() {
        // Runs before every test and stores true under "agreement" in ACache, the state every test
        // expects the home screen to start from.
        ACache.get(app).put("agreement", true);
        // a static count of started activities: the screens of the earlier tests in this JVM were never stopped
        App.activityForegroundCount = 0;
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then,
        // postDelayed ones included; tasks due later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the oldest recorded start, so each call uses up one
        // start; when none is left the helper returns null instead of a class name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void modify(String session, String nickName, String country, String province, String city) {
        UserModify user = new UserModify();
        user.access_session = session;
        user.nick_name = nickName;
        user.country = country;
        user.province = province;
        user.city = city;
        // blockingFirst waits for the server's first response, so the new profile is stored before
        // the test's next step reads it.
        HttpManager.getInstance().provideServerApi().modify(user).blockingFirst();
    }

    /** Job 2: "not logged in", then user one from the stand-in on login, refreshed when the drawer opens, then user two. */
    @Test
    public void headerFollowsLoginDrawerAndProfileChanges() throws Exception {
        // Both users are registered and given their profiles before the screen starts, so the
        // header has known data to show at each step.
        TestUsers.register(sServer, "13911000001", "pass1111");
        TestUsers.register(sServer, "13911000002", "pass2222");
        String one = TestUsers.logIn("13911000001", "pass1111").access_session;
        String two = TestUsers.logIn("13911000002", "pass2222").access_session;
        // Ann has no country and the later check expects "Liaoning Shenyang", while Bob's three
        // parts are expected as "China Hebei Baoding", so the cached location is expected to join
        // only the parts that are set.
        modify(one, "Ann", null, "Liaoning", "Shenyang");
        modify(two, "Bob", "China", "Hebei", "Baoding");
        // Clearing the login flag and the cached user makes the screen start logged out, which the
        // next assertion relies on.
        SPUtil.setParam(app, "IS_LOGIN_2.0", false);
        ACache.get(app).remove("userInfoEntity");

        MainActivityB home = TestUsers.startHome().get();
        assertEquals(home.getString(R.string.error_not_login), text(home, R.id.tv_nickname));

        TestUsers.logIn("13911000001", "pass1111");
        // Logging in while the screen is open updates the header asynchronously, hence the waits
        // instead of plain assertions.
        TestUsers.await(() -> "Ann".equals(text(home, R.id.tv_nickname)));
        TestUsers.await(() -> "Liaoning Shenyang".equals(((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).location));

        // The name changes only on the server; choose with entry 0 just opens the drawer, so the
        // wait shows that opening it fetches the profile again.
        modify(one, "Ann Li", null, null, null);
        choose(home, 0);
        TestUsers.await(() -> "Ann Li".equals(text(home, R.id.tv_nickname)));

        EventBus.getDefault().post(new UserInfoChangeEvent(null, "Annie"));
        // Checked right after the post with no wait, so the event must change the header before
        // post returns.
        assertEquals("Annie", text(home, R.id.tv_nickname));

        TestUsers.logIn("13911000002", "pass2222");
        TestUsers.await(() -> "Bob".equals(text(home, R.id.tv_nickname)));
        assertEquals("China Hebei Baoding", ((UserInfoBean) ACache.get(app).getAsObject("userInfoEntity")).location);
    }

    /** Jobs 3 and 4: each drawer entry opens its screen when logged in, the login screen when not; the logo opens help. */
    @Test
    public void drawerEntriesOpenTheirScreensAndTheLogoOpensHelp() throws Exception {
        // The same seven entries are walked twice, logged out and logged in, and entries[i] is
        // matched with screens[i], so both arrays must keep the same order and length.
        int[] entries = {R.id.iv_portrait, R.id.ll_center, R.id.ll_report, R.id.ll_intro, R.id.ll_feedback, R.id.iv_setting, R.id.ll_order};
        MainActivityB home = TestUsers.startHome().get();
        for (int entry : entries) {
            choose(home, entry);
            assertEquals(LoginActivity.class.getName(), started(home));
        }

        TestUsers.registerAndLogIn(sServer, "13911000003", "pass3333");
        // A new home screen is started for the logged-in pass; the first one was started logged
        // out.
        home = TestUsers.startHome().get();
        Class<?>[] screens = {PersonalInfoActivity.class, PersonalInfoActivity.class, ReportActivity.class, IntroductionActivity.class,
                MessageListActivity.class, SettingActivity.class, OrderListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            choose(home, entries[i]);
            assertEquals(screens[i].getName(), started(home));
        }
        home.findViewById(R.id.iv_logo).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Robolectric only records the start, so the help screen is built from the recorded intent
        // to check its title.
        Activity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals(home.getString(R.string.help_title), text(helpScreen, R.id.tv_title));
    }

    /** Job 5: the share board lists WeChat; with the WeChat app absent the share ends in its error or cancel toast. */
    @Test
    public void shareBoardHandsTheShareToWeChatWhichIsAbsent() {
        TestUsers.registerAndLogIn(sServer, "13911000004", "pass4444");
        MainActivityB home = TestUsers.startHome().get();
        choose(home, R.id.iv_share);
        // Only the most recent AlertDialog is read, so the board must be the last dialog shown by
        // the tap on iv_share.
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(home.getString(R.string.app_share_to), board.getTitle().toString());
        assertEquals(3, board.getItems().length);
        board.clickOnItem(0);
        // Half a second of looper time lets the share's posted callbacks show their toast before
        // it is read.
        idle(500);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, home.getString(R.string.share_fail).equals(toast) || home.getString(R.string.share_cancel).equals(toast));
    }

    /** Job 6: the reply badge is hidden with no unread reply, shown on the reply push, hidden again once read. */
    @Test
    public void replyBadgeFollowsTheUnreadReplies() {
        String session = TestUsers.registerAndLogIn(sServer, "13911000005", "pass5555").access_session;
        ActivityController<MainActivityB> controller = TestUsers.startHome();
        MainActivityB home = controller.get();
        BGABadgeLinearLayout feedback = home.findViewById(R.id.ll_feedback);
        BGABadgeLinearLayout left = home.findViewById(R.id.ll_left);
        // Lets the screen's first unread check finish before asserting the badge is hidden.
        idle(500);
        assertFalse(feedback.isShowBadge());

        // Builds the unread reply on the server: leave a message, take its id, reply to it, then
        // post the push the screen reacts to.
        HttpManager.getInstance().provideCenterApi().addMessage(session, 10, 0, "The strap is loose").blockingFirst();
        String message = sServer.messageIds("13911000005").get(0);
        sServer.reply(message, "A new strap is on its way");
        EventBus.getDefault().post(new PushEvent("PUSH_LEAVE_MESSAGE_RETURN_ZHIMAI"));
        TestUsers.await(() -> feedback.isShowBadge() && left.isShowBadge());
        // The left badge must be visible and be the direct parent of the drawer button iv_left.
        assertTrue(left.isShown() && home.findViewById(R.id.iv_left).getParent() == left);

        // The message is marked read only on the server; pausing and resuming makes the screen
        // check again, and the wait expects both badges cleared.
        HttpManager.getInstance().provideCenterApi().setMessageRead(session, message).blockingFirst();
        controller.pause().resume();
        TestUsers.await(() -> !feedback.isShowBadge() && !left.isShowBadge());
    }

    /**
     * Job 8: back from the background, a changed time zone is uploaded; a session that ended on the server
     * (the mistake the code checks) logs out and leads to the login screen.
     */
    @Test
    public void backFromTheBackgroundUploadsTheZoneAndChecksTheSession() {
        String session = TestUsers.registerAndLogIn(sServer, "13911000006", "pass6666").access_session;
        ActivityController<MainActivityB> controller = TestUsers.startHome();
        MainActivityB home = controller.get();
        // The zone at start is expected to be uploaded and stored under "LAST_UPLOAD_TIMEZONE"
        // before the zone is changed.
        TestUsers.await(() -> AppUtil.getZoneStr().equals(SPUtil.getParam(app, "LAST_UPLOAD_TIMEZONE", "")));
        TimeZone zone = TimeZone.getDefault();
        try {
            // Picks a zone with another raw offset: New York when the default is UTC+9 (9 *
            // 3600000 ms), otherwise Tokyo, so the stored string no longer matches
            // AppUtil.getZoneStr until a new upload.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 9 * 3600000 ? "America/New_York" : "Asia/Tokyo"));
            // Pause and stop, then restart and resume, take the screen to the background and back,
            // the path that uploads the zone.
            controller.pause().stop();
            controller.restart().resume();
            TestUsers.await(() -> AppUtil.getZoneStr().equals(SPUtil.getParam(app, "LAST_UPLOAD_TIMEZONE", "")));
        } finally {
            // The default zone is global to the JVM, so it is restored even when the wait fails.
            TimeZone.setDefault(zone);
        }

        // With the session ended on the server, the next return from the background must clear
        // App.isLogin and the cached user and show a dialog whose tv_i_know leads to login.
        sServer.endSession(session);
        controller.pause().stop();
        controller.restart().resume();
        TestUsers.await(() -> !App.isLogin && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ACache.get(app).getAsObject("userInfoEntity"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        assertEquals(LoginActivity.class.getName(), started(home));
    }

    /**
     * Job 9: the disconnect button, the back key on the connected layout and leaving the screen disconnect the
     * device; after the app was once in the background a device screen still shows the disconnect dialog.
     */
    @Test
    public void disconnectButtonBackKeyAndLeavingDropTheDevice() throws Exception {
        // Resets the simulated device, enables the shadow Bluetooth adapter and grants fine
        // location before any scan starts.
        SimulatedPulseDevice.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestUsers.registerAndLogIn(sServer, "13911000007", "pass7777");
        ActivityController<MainActivityB> controller = TestUsers.startHome();
        MainActivityB home = controller.get();

        // Four rounds, each reconnecting first: the disconnect button, the back key, the device
        // screen after a background trip, and destroying the home screen.
        connect(home);
        home.findViewById(R.id.tv_disconnect).performClick();
        idle(1000);
        assertIdle(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.device_disconnect), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_i_know).performClick();

        connect(home);
        // On the connected layout the back key disconnects instead of finishing the screen, as
        // isFinishing shows.
        home.onBackPressed();
        idle(1000);
        assertIdle(home);
        assertFalse(home.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();

        connect(home);
        home.findViewById(R.id.iv_device).performClick();
        // The device screen is built from the intent recorded by the tap on iv_device, then sent
        // to the background and back before the device drops.
        ActivityController<DeviceStateActivity> state = Robolectric.buildActivity(DeviceStateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        state.pause().stop();
        state.restart().resume();
        BleController.getInstance().disconnect();
        idle(1000);
        // disconnectDialog is a private field of DeviceStateActivity, read by reflection.
        Dialog stateDialog = ReflectionHelpers.getField(state.get(), "disconnectDialog");
        assertTrue(stateDialog.isShowing());
        assertEquals(home.getString(R.string.device_disconnect),
                ((TextView) stateDialog.findViewById(R.id.tv_content)).getText().toString());
        state.pause().stop().destroy();

        connect(home);
        // Destroying the home screen must leave BleController disconnected once the looper has
        // run.
        controller.pause().stop().destroy();
        idle(1000);
        assertFalse(BleController.getInstance().isConnected());
    }

    /**
     * Opens the drawer with its button and taps an entry of the drawer (0: none). The drawer's slides are finished
     * at once: they run as the window draws, which it does not here.
     */
    private static void choose(MainActivityB home, int entry) {
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        View slider = home.findViewById(R.id.slider);
        home.findViewById(R.id.iv_left).performClick();
        // The false argument skips the animation so the drawer is open at once.
        drawer.openDrawer(slider, false);
        if (entry != 0) {
            // Checks that the entry lies inside the open slider and is shown before it is tapped.
            assertTrue(slider.findViewById(entry).isShown());
            home.findViewById(entry).performClick();
            // The drawer is closed again so the next call starts from a closed drawer.
            drawer.closeDrawer(slider, false);
        }
        idle(500);
    }

    private static void connect(MainActivityB home) throws Exception {
        Thread.sleep(1100);
        home.findViewById(R.id.tv_scan).performClick();
        // The scan is taken as started once the private field leftType is set; two seconds of
        // looper time then let results reach the device list.
        TestUsers.await(() -> ReflectionHelpers.getField(home, "leftType") != null);
        idle(2000);
        DeviceAdapter adapter = ReflectionHelpers.getField(home, "mDeviceAdapter");
        // Selects the first device in the list before tapping connect; the round expects a
        // connection and the connected layout with ll_title visible.
        adapter.setPosition(0);
        ((TextView) ReflectionHelpers.getField(home, "mTvConnect")).performClick();
        idle(2000);
        assertTrue(BleController.getInstance().isConnected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_title).getVisibility());
    }

    /**
     * The disconnected layout: no connection, title bar gone and scan button shown again.
     */
    private static void assertIdle(MainActivityB home) {
        assertFalse(BleController.getInstance().isConnected());
        assertEquals(View.GONE, home.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_scan).getVisibility());
    }
}
