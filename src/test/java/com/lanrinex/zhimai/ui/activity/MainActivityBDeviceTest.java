/*
 * Registers a fresh user before each test and opens the home screen through open(). The tests
 * drive the home screen using the simulated device's static settings (name, hardware version,
 * battery, fail mode), which are set before connecting. Screens the app starts are popped with
 * openStarted and built from the very intent that was sent. Measuring screens report back through
 * backHome, which delivers their result code to the home screen. Time runs on the main looper's
 * clock through idle(), so device timers finish at once. A few steps sleep for real to get past
 * the one-second tap guard. After each test, every opened screen is destroyed, newest first.
 */
package com.lanrinex.zhimai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.FileUtil;
import com.lanrinex.zhimai.event.FirmwareUpdateEvent;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.bean.FirmwareBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.ui.activity.drawer.PersonalInfoActivity;
import com.lanrinex.zhimai.ui.activity.inquiry.DiseaseSelectActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceStateActivity;
import com.lanrinex.zhimai.ui.activity.measure.FirmwareVersionActivity;
import com.lanrinex.zhimai.ui.activity.measure.Measure3Activity;
import com.lanrinex.zhimai.ui.activity.measure.MeasureFlowActivity;
import com.lanrinex.zhimai.ui.activity.measure.SuccessActivity;
import com.lanrinex.zhimai.ui.adapter.MaiFlowAdapter;
import com.tencent.smtt.sdk.WebView;
import com.lanrinex.zhimai.ui.adapter.DeviceAdapter;
import com.lanrinex.zhimai.ui.widget.PulseTypeView;
import com.weldelio.ble.BleController;
import com.weldelio.ble.SimulatedPulseDevice;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The device and measuring jobs from the home screen of a user registered and logged in on the stand-in, with
 * the simulated pulse device: scan and connect, pulse types, measuring each hand (good, failed, timed out,
 * cancelled) on both measuring screens, submit and report, device state, firmware update and its refusals, and
 * a disconnect while a screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBDeviceTest extends StandInTest {
    /**
     * Static so that it counts across test instances. With the pre-increment and %04d, the first
     * test's phone ends in 0001 and the third in 0003.
     */
    private static int sPhone;

    private MainActivityB home;
    /**
     * Every controller opened by open(), in opening order, so closeScreens can tear them down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void logIn() {
        // The simulated device's settings are statics, so each test starts from its defaults:
        // TY-3101, hardware 3101, battery 85 and no failure.
        SimulatedPulseDevice.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Marks the terms as agreed in the cache before the home screen is built.
        ACache.get(app).put("agreement", true);
        TestUsers.registerAndLogIn(sServer, String.format("1370000%04d", ++sPhone), "pulse123456");
        home = open(Robolectric.buildActivity(MainActivityB.class));
    }

    @After
    public void closeScreens() {
        // Newest first, so screens started from the home screen are destroyed before it. Screens
        // that already finished and were destroyed are skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> c = screens.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Runs delayed main-thread work posted during teardown, so none of it spills into the next
        // test.
        idle(1);
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        screens.add(controller);
        return controller.setup().get();
    }

    /** The screen that the activity started last (for a result or not), opened with the intent it sent. */
    private <T extends Activity> T openStarted(Activity from, Class<T> expected) {
        // Pops the intent, so each started screen can be opened only once and a second call sees
        // the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(Robolectric.buildActivity(expected, intent));
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs every task due in that span. For example,
        // idle(11) completes an 11-second measurement at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The request intent of the last hand tap. backHome needs this same intent for receiveResult
     * to match the pending startActivityForResult.
     */
    private Intent measureIntent;

    /** Taps a hand on the home screen: a measurement id from the stand-in, then the measuring screen. */
    private <T extends Activity> T measure(int hand, Class<T> screen) {
        home.findViewById(hand).performClick();
        // The tap first fetches a measurement id from the server, so the screen starts
        // asynchronously. peek waits for it without popping, and openStarted pops it.
        TestUsers.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        measureIntent = shadowOf(home).peekNextStartedActivity();
        return openStarted(home, screen);
    }

    /** The measuring screen closed: its result goes back to the home screen. */
    private void backHome(Activity screen) {
        TestUsers.await(screen::isFinishing);
        // Passes the closing screen's result code, with no data, to the home screen's
        // onActivityResult.
        shadowOf(home).receiveResult(measureIntent, shadowOf(screen).getResultCode(), null);
    }

    private void measureGood(int hand) {
        MeasureFlowActivity screen = measure(hand, MeasureFlowActivity.class);
        idle(11);
        backHome(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void scanAsksForLocationAndBluetoothThenListsAndConnectsTheDevice() {
        SimulatedPulseDevice.name = "TY-7001";
        // Hardware 7001 is expected to show as type 7 with the device_7 image, just as the default
        // 3101 gives type 3 in the later tests.
        SimulatedPulseDevice.hardwareVersion = 7001;
        home.findViewById(R.id.tv_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.permission_ble), ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The request code 100 is the one the result is sent back with.
        assertEquals(100, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Bluetooth is off: the system is asked to switch it on; a refusal only tells so
        ShadowActivity.IntentForResult enable = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // A refused enable request only shows the ble_unable toast. The second result, after
        // Bluetooth is switched on, continues the scan.
        shadowOf(home).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.ble_unable), ShadowToast.getTextOfLatestToast());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(home).receiveResult(enable.intent, Activity.RESULT_OK, null);

        // the chooser lists the device; connecting with nothing chosen only tells so
        TestUsers.await(() -> ReflectionHelpers.getField(home, "leftType") != null);
        idle(2);
        assertTrue(((Dialog) ReflectionHelpers.getField(home, "mDialog")).isShowing());
        ((TextView) ReflectionHelpers.getField(home, "mTvConnect")).performClick();
        assertEquals(home.getString(R.string.device_select_one), ShadowToast.getTextOfLatestToast());
        TestUsers.chooseDevice(home);

        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_scan).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_device).getVisibility());
        // The image is checked through the resource it was created from.
        assertEquals(R.drawable.device_7, shadowOf(((android.widget.ImageView) home.findViewById(R.id.iv_device)).getDrawable()).getCreatedFromResId());
        assertEquals(7, BleController.getInstance().getConnectedDeviceType());
        // 85 is the simulated device's default battery.
        assertEquals(85, BleController.getInstance().getBattery());
        // both hands are to be measured (the stand-in's default types): left first
        assertTrue(home.findViewById(R.id.tv_left).isEnabled());
        assertFalse(home.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void aDeviceThatConnectsBeforeThePulseTypesArriveLeavesBothHandsOff() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home.findViewById(R.id.tv_scan).performClick();
        TestUsers.await(() -> ReflectionHelpers.getField(home, "leftType") != null);
        idle(2);
        // as when the patient detail failed or has not come yet
        ReflectionHelpers.setField(home, "leftType", null);
        ReflectionHelpers.setField(home, "rightType", null);
        ((DeviceAdapter) ReflectionHelpers.getField(home, "mDeviceAdapter")).setPosition(0);
        ((TextView) ReflectionHelpers.getField(home, "mTvConnect")).performClick();
        idle(2);
        assertTrue(BleController.getInstance().isConnected());
        assertFalse(home.findViewById(R.id.tv_left).isEnabled());
        assertFalse(home.findViewById(R.id.tv_right).isEnabled());
    }

    @Test
    public void aPulseTypeIsSavedOnTheStandInAndDecidesTheHandsToMeasure() {
        TestUsers.connectDevice(home);
        // Opens the pulse-type picker for the right hand. Submitting saves the type on the server
        // and hides the picker.
        home.findViewById(R.id.tv_type_right).performClick();
        PulseTypeView picker = home.findViewById(R.id.ptv);
        assertEquals(View.VISIBLE, picker.getVisibility());
        picker.findViewById(R.id.rb_xf).performClick();
        picker.findViewById(R.id.tv_pulse_submit).performClick();
        TestUsers.await(() -> picker.getVisibility() == View.GONE);
        String xf = home.getString(R.string.pulse_xf);
        assertEquals(xf, ((TextView) home.findViewById(R.id.tv_type_right)).getText().toString());
        // only the left hand is measured now
        assertTrue(home.findViewById(R.id.tv_left).isEnabled());
        // With a type set for the right hand, only the left hand stays to be measured.
        assertFalse(home.findViewById(R.id.tv_right).isEnabled());

        // read back from the stand-in
        ReflectionHelpers.setField(home, "rightType", null);
        // Clearing the field and refetching the patient detail shows that the type came back from
        // the server and is not left over from the picker.
        ReflectionHelpers.callInstanceMethod(home, "getPatientDetail");
        TestUsers.await(() -> ReflectionHelpers.getField(home, "rightType") != null);
        assertEquals(xf, ReflectionHelpers.getField(home, "rightType"));
    }

    @Test
    public void reconnectAfterAnUpdateReadsTheVersionAgainAgainstTheKeptTarget() {
        TestUsers.connectDevice(home);
        assertEquals(MeasureFlowActivity.class, ReflectionHelpers.callInstanceMethod(home, "getJumpClass"));
        // the update was sent but the device still runs 1003
        BleController.getInstance().setTargetVersion(1005);
        // The event and target version together mark an update as sent. The disconnect then zeroes
        // the read version but keeps the target.
        EventBus.getDefault().post(new FirmwareUpdateEvent(1));
        BleController.getInstance().disconnect();
        idle(1);
        assertEquals(0, BleController.getInstance().getYjversion());
        assertEquals(1005, BleController.getInstance().getTargetVersion());

        // Seventeen seconds cover the home screen's 15-second reconnect and the version read that
        // follows it.
        idle(17);

        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_title).getVisibility());
        assertEquals(3101, BleController.getInstance().getYjversion());
        Dialog dialog = ReflectionHelpers.getField(home, "mFirmWareDialog");
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.firmware_update_failed), text(dialog, R.id.tv_title));
        // The version read does not match the target 1005, so the failure dialog shows and the
        // target is reset to -1. No screen is started.
        assertEquals(-1, BleController.getInstance().getTargetVersion());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aMeasuredHandIsUploadedAndAFailedOneReported() {
        TestUsers.connectDevice(home);
        MeasureFlowActivity left = measure(R.id.tv_left, MeasureFlowActivity.class);
        idle(5);
        MaiFlowAdapter cun = ReflectionHelpers.getField(left, "cunAdapter");
        // Any cell not drawn with mai_0 means pulse waves reached the screen.
        assertTrue("waves drawn", cun.getData().stream().anyMatch(id -> id != R.drawable.mai_0));
        idle(6);
        backHome(left);
        assertEquals(Activity.RESULT_OK, shadowOf(left).getResultCode());
        String uuid = BleController.getInstance().getUuid();
        assertEquals(uuid, ReflectionHelpers.getField(home, "leftMaiId"));
        // The measurement uuid becomes leftMaiId, and the upload for the left hand carries hand 0.
        assertTrue(sServer.measureResult(uuid).contains("\"hand\":0"));

        SimulatedPulseDevice.failMode = SimulatedPulseDevice.FAIL_WEAK;
        // The report count is taken before measuring, so get(reports) is the report this failure
        // adds.
        int reports = sServer.crashReports().size();
        MeasureFlowActivity right = measure(R.id.tv_right, MeasureFlowActivity.class);
        idle(11);
        TestUsers.await(() -> sServer.crashReports().size() > reports && lastDialog().isShowing() && lastDialog().findViewById(R.id.tv_i_know) != null);
        String report = sServer.crashReports().get(reports);
        assertTrue(report, report.contains("\"fail_type\":\"fail\"") && report.contains("\"hardware_version\":3101"));
        assertEquals(left.getString(R.string.measure_failed), text(lastDialog(), R.id.tv_content));
        lastDialog().findViewById(R.id.tv_i_know).performClick();
        backHome(right);
        // A failed hand uploads nothing and sets no id, so submit stays disabled with only the
        // left hand done.
        assertNull(sServer.measureResult(BleController.getInstance().getUuid()));
        assertNull(ReflectionHelpers.getField(home, "rightMaiId"));
        assertFalse(home.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void olderHardwareMeasuresOnMeasure3AndReportsATimeOutWithItsVersion() throws Exception {
        SimulatedPulseDevice.name = "TY-3001";
        SimulatedPulseDevice.hardwareVersion = 3001;
        SimulatedPulseDevice.failMode = SimulatedPulseDevice.FAIL_NO_PULSE;
        TestUsers.connectDevice(home);
        int reports = sServer.crashReports().size();
        Measure3Activity screen = measure(R.id.tv_left, Measure3Activity.class);
        idle(4);
        // With FAIL_NO_PULSE, the Measure3Activity flow times out within 4 s. The report carries
        // the hardware version 3001.
        TestUsers.await(() -> sServer.crashReports().size() > reports && lastDialog().isShowing() && lastDialog().findViewById(R.id.tv_i_know) != null);
        String report = sServer.crashReports().get(reports);
        assertTrue(report, report.contains("\"fail_type\":\"timeout\"") && report.contains("\"hardware_version\":3001"));
        assertEquals(screen.getString(R.string.measure_timeout), text(lastDialog(), R.id.tv_content));
        lastDialog().findViewById(R.id.tv_i_know).performClick();
        backHome(screen);

        // cancelling asks first, then closes when the device has stopped
        SimulatedPulseDevice.failMode = SimulatedPulseDevice.FAIL_NONE;
        // A real sleep rather than idle(), so that the guard's clock moves past its one second.
        Thread.sleep(1100); // the hand button drops a second tap within a second
        Measure3Activity again = measure(R.id.tv_left, Measure3Activity.class);
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.iv_cancel).performClick();
        assertEquals(again.getString(R.string.measure_cancel), text(lastDialog(), R.id.tv_title));
        // Confirming the cancel dialog stops the device. One second later the screen finishes with
        // no upload and no id.
        lastDialog().findViewById(R.id.tv_right).performClick();
        idle(1);
        backHome(again);
        assertNull(sServer.measureResult(BleController.getInstance().getUuid()));
        assertNull(ReflectionHelpers.getField(home, "leftMaiId"));
    }

    @Test
    public void submittedHandsOpenTheReportWhoseCommitAsksForTheProfileThenForDiseases() throws Exception {
        TestUsers.connectDevice(home);
        measureGood(R.id.tv_left);
        measureGood(R.id.tv_right);
        assertTrue(home.findViewById(R.id.tv_submit).isEnabled());
        home.findViewById(R.id.tv_submit).performClick();
        TestUsers.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        SuccessActivity report = openStarted(home, SuccessActivity.class);
        String id = report.getIntent().getStringExtra("measureId");
        assertNotNull(id);
        // The extra "device" carries 3, the type of the default 3101 hardware.
        assertEquals(3, report.getIntent().getIntExtra("device", 0));
        UserInfoBean user = (UserInfoBean) ACache.get(report).getAsObject("userInfoEntity");
        WebView web = report.findViewById(R.id.web);
        // The report page URL is built from the measurement id, the cached session and
        // App.LANGUAGE.
        assertEquals("https://hybrid.lanrinex-tech.com/report.html#/?mid=" + id + "&access_session=" + user.access_session
                + "&lang=" + App.LANGUAGE, web.getUrl());

        // the new account has no birthday, height or weight: the profile comes first
        report.findViewById(R.id.tv_commit).performClick();
        Intent profile = shadowOf(report).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        user.birthday = "1980-01-01";
        user.height = 170;
        user.weight = 65;
        // Completing the profile in the cache, under the same key the report reads, imitates a
        // save in PersonalInfoActivity. The next commit then passes the profile check.
        ACache.get(report).put("userInfoEntity", user);
        shadowOf(report).receiveResult(profile, Activity.RESULT_OK, null);
        // This waits out the same one-second tap guard, on the commit button.
        Thread.sleep(1100);
        report.findViewById(R.id.tv_commit).performClick();
        // no consultation for this report yet: the disclaimer, then the disease choice
        TestUsers.await(() -> lastDialog().isShowing() && lastDialog().findViewById(R.id.tv_right) != null
                && text(lastDialog(), R.id.tv_right).equals(report.getString(R.string.app_agree)));
        // Agreeing to the disclaimer opens the disease choice for this measurement id.
        lastDialog().findViewById(R.id.tv_right).performClick();
        Intent diseases = shadowOf(report).getNextStartedActivity();
        assertEquals(DiseaseSelectActivity.class.getName(), diseases.getComponent().getClassName());
        assertEquals(id, diseases.getStringExtra("measureId"));

        // sharing needs the X5 browser core, which does not load here: the app says so
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        report.findViewById(R.id.iv_share).performClick();
        // The exact toast text is compared, because sharing cannot go ahead without the browser
        // core.
        assertEquals("TBS内核加载失败,请重新打开应用再分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceStateShowsTheDeviceAndItsBatteryAndOpensTheFirmwareScreenOnce() throws Exception {
        TestUsers.connectDevice(home);
        home.findViewById(R.id.iv_device).performClick();
        DeviceStateActivity state = openStarted(home, DeviceStateActivity.class);
        assertEquals(3, state.getIntent().getIntExtra("type", 0));
        assertEquals("TY-3101", ((TextView) state.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3101", ((TextView) state.findViewById(R.id.tv_model)).getText().toString());
        // The battery is shown as a percentage of the simulated 85.
        assertEquals("85%", ((TextView) state.findViewById(R.id.tv_electric)).getText().toString());
        // tapped before the firmware check has answered: that answer and the tap's own open one screen
        state.findViewById(R.id.ll_update).performClick();
        // The tap and the firmware check's answer may each try to open the firmware screen. The
        // waits, the short real sleep and the idling let both settle before the intents are
        // counted.
        TestUsers.await(() -> shadowOf(state).peekNextStartedActivity() != null);
        idle(1);
        TestUsers.await(() -> ReflectionHelpers.getField(state, "mFirmwareBean") != null);
        Thread.sleep(300);
        idle(1);
        assertEquals(FirmwareVersionActivity.class.getName(), shadowOf(state).getNextStartedActivity().getComponent().getClassName());
        // The second pop is empty, so only one firmware screen was started.
        assertNull(shadowOf(state).getNextStartedActivity());
        // the device's firmware is the newest: no update offered
        assertFalse(lastDialog() != null && lastDialog().isShowing());

        SimulatedPulseDevice.battery = 60;
        // getStatus asks the device again, and the screen then shows the new 60%.
        BleController.getInstance().getStatus();
        idle(1);
        assertEquals("60%", ((TextView) state.findViewById(R.id.tv_electric)).getText().toString());
    }

    @Test
    public void aNewerFirmwareIsRefusedOnLowBatteryThenDownloadedFlashedAndReconnected() throws Exception {
        // Publishes firmware 1005 for hardware 3102, the hardware this test's device reports.
        // Opening the state screen then offers the update.
        sServer.publishFirmware(3102, 1005, "faster");
        SimulatedPulseDevice.name = "TY-3102";
        SimulatedPulseDevice.hardwareVersion = 3102;
        SimulatedPulseDevice.battery = 40;
        TestUsers.connectDevice(home);
        home.findViewById(R.id.iv_device).performClick();
        DeviceStateActivity state = openStarted(home, DeviceStateActivity.class);
        TestUsers.await(() -> lastDialog().isShowing() && lastDialog().findViewById(R.id.tv_right) != null);
        assertEquals(state.getString(R.string.firmware), text(lastDialog(), R.id.tv_title));
        lastDialog().findViewById(R.id.tv_right).performClick();
        // At 40% battery, confirming the offer only shows the low-power refusal.
        assertEquals(state.getString(R.string.device_low_power_update_1), text(lastDialog(), R.id.tv_content));
        lastDialog().findViewById(R.id.tv_i_know).performClick();

        SimulatedPulseDevice.battery = 90;
        BleController.getInstance().getStatus();
        idle(1);
        state.findViewById(R.id.ll_update).performClick();
        FirmwareVersionActivity firmware = openStarted(state, FirmwareVersionActivity.class);
        // Shows the device's current firmware, not the published one.
        assertEquals("B1003", ((TextView) firmware.findViewById(R.id.tv_version)).getText().toString());
        // FileUtil keeps the Downloads folder of the first test that used it (a static), each test has its own
        Path kept = new File(FileUtil.getPath("x")).getParentFile().toPath();
        Path own = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toPath();
        if (!kept.equals(own)) {
            if (Files.isDirectory(kept, LinkOption.NOFOLLOW_LINKS)) {
                try (Stream<Path> old = Files.list(kept)) {
                    old.forEach(p -> p.toFile().delete());
                }
            }
            Files.deleteIfExists(kept);
            Files.createDirectories(kept.getParent());
            Files.createSymbolicLink(kept, own);
        }
        firmware.findViewById(R.id.btn).performClick();
        // downloaded from the stand-in on a worker thread, then sent to the device block by block
        TestUsers.await(() -> {
            // Each poll also moves the looper 100 ms, so the main-thread steps of the download and
            // the block-by-block send can run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return SimulatedPulseDevice.updateCount == 1;
        });
        assertEquals(1005, SimulatedPulseDevice.firmwareVersion);
        assertEquals(1005, BleController.getInstance().getTargetVersion());
        // the device restarts; the home screen reconnects after 15 s and reads the new version
        idle(17);
        // After the restart and reconnect, the version read equals the target 1005. The success
        // dialog shows, and both firmware screens have finished.
        assertEquals(1005, BleController.getInstance().getGjversion());
        Dialog result = ReflectionHelpers.getField(home, "mFirmWareDialog");
        assertTrue(result.isShowing());
        assertEquals(home.getString(R.string.firmware_update_success), text(result, R.id.tv_title));
        assertTrue(firmware.isFinishing());
        assertTrue(state.isFinishing());
    }

    @Test
    public void anEmptyFirmwareAddressFailsTheDownloadAndALaterDisconnectReportsNoFailedUpdate() {
        TestUsers.connectDevice(home);
        // A bean with a version but no download address. Opening with "update" true starts the
        // download at once, and it fails.
        FirmwareBean bean = new FirmwareBean();
        bean.data = new FirmwareBean.Firmware();
        bean.data.version = "1005";
        FirmwareVersionActivity firmware = open(Robolectric.buildActivity(FirmwareVersionActivity.class,
                new Intent(home, FirmwareVersionActivity.class).putExtra("firmwareBean", bean).putExtra("update", true)));
        assertEquals(firmware.getString(R.string.download_failure), text(lastDialog(), R.id.tv_title));
        lastDialog().findViewById(R.id.tv).performClick();

        BleController.getInstance().disconnect();
        idle(1);
        assertTrue(firmware.isFinishing());
        // The disconnect closes the firmware screen. The home screen shows no update-result
        // dialog, because no update was sent.
        assertNull(ReflectionHelpers.getField(home, "mFirmWareDialog"));
    }

    @Test
    public void aDisconnectWhileMeasuringShowsItsDialogAndClosesTheScreen() {
        TestUsers.connectDevice(home);
        MeasureFlowActivity screen = measure(R.id.tv_left, MeasureFlowActivity.class);
        // Three seconds into a measurement, before it can finish at 11 s, the device disconnects.
        idle(3);
        BleController.getInstance().disconnect();
        idle(1);
        assertEquals(screen.getString(R.string.device_disconnect), text(lastDialog(), R.id.tv_content));
        lastDialog().findViewById(R.id.tv_i_know).performClick();
        backHome(screen);
        assertNull(ReflectionHelpers.getField(home, "leftMaiId"));
        // The home screen goes back to offering a scan.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_scan).getVisibility());
    }

    @Test
    public void aDeviceFaultWhileMeasuringShowsItsDialogAndClosesTheScreen() {
        TestUsers.connectDevice(home);
        // FAIL_SENSOR reports a fault within the first second of measuring. The screen closes
        // without a measurement id.
        SimulatedPulseDevice.failMode = SimulatedPulseDevice.FAIL_SENSOR;
        MeasureFlowActivity screen = measure(R.id.tv_left, MeasureFlowActivity.class);
        idle(1);
        assertEquals(screen.getString(R.string.device_fault), text(lastDialog(), R.id.tv_content));
        lastDialog().findViewById(R.id.tv_i_know).performClick();
        backHome(screen);
        assertNull(ReflectionHelpers.getField(home, "leftMaiId"));
    }
}
