/*
 * Helpers that drive the app as a user would. register calls RegisterModel directly and blocks on
 * its observables; logIn types into LoginActivity and waits for the cached user; startHome runs
 * Launcher from the launch intent and builds the MainActivityB it starts; connectDevice and
 * chooseDevice scan, pick and connect the simulated device. await is the shared wait: it idles the
 * main looper between polls so answers posted from other threads get delivered. find and text read
 * views of the opened screens.
 */
package com.lanrinex.zhimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.model.RegisterModel;
import com.lanrinex.zhimai.standin.server.StandInServer;
import com.lanrinex.zhimai.ui.activity.Launcher;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.adapter.DeviceAdapter;
import com.weldelio.ble.BleController;
import com.weldelio.ble.SimulatedPulseDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: accounts made on the stand-in backend through the app's own RegisterModel, and logged in
 * through the app's own login screen, as a user does it.
 */
public final class TestUsers {

    private TestUsers() {
    }

    /** Runs the main looper until the condition holds (network answers arrive on io threads). */
    public static void await(Callable<Boolean> condition) {
        // Fifteen seconds in all; each round idles the looper and sleeps 20 ms, so the condition
        // is polled at most about 750 times.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                // Fails the test once the deadline has passed with the condition still false.
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more pass after the condition holds runs any work posted together with the
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            // Exceptions from the condition or the sleep are wrapped as AssertionError; a
            // timeout's AssertionError is an Error, not an Exception, and passes through as it is.
            throw new AssertionError(e);
        }
    }

    /** Registers a phone account (country 86) with the code the stand-in sent. */
    public static void register(StandInServer server, String phone, String password) {
        RegisterModel model = new RegisterModel();
        SMS sms = new SMS();
        sms.country = "86";
        sms.phone = phone;
        sms.type = SMS.TYPE_REG;
        // blockingFirst waits on this thread for the first reply; the verification id in it is
        // needed for register below.
        SMSCodeBean sent = model.getSMSCode(sms).blockingFirst();
        assertEquals(BaseBean.SUCCESSFUL, sent.status_code);
        // The account type is the app's own phone string, read from the current resources, so it
        // follows the app's language.
        String type = RuntimeEnvironment.getApplication().getString(R.string.mobile_phone);
        // server.lastCode(phone) returns the code StandInServer recorded for the getSMSCode
        // request above, so that request must come first.
        String status = model.register(type, phone, password, sent.getVerificationId(), server.lastCode(phone))
                .blockingFirst().status_code;
        assertEquals(BaseBean.SUCCESSFUL, status);
    }

    /** Logs in on the login screen with the account and password typed in; returns the cached user. */
    public static UserInfoBean logIn(String account, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.et_user_name).findViewById(R.id.et)).setText(account);
        ((EditText) activity.findViewById(R.id.et_pwd).findViewById(R.id.et)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // the screen finishes once the login is stored (a user logged in before does not count)
        await(() -> activity.isFinishing() && App.isLogin && ACache.get(RuntimeEnvironment.getApplication()).getAsObject("userInfoEntity") != null);
        // The login controller is taken through pause, stop and destroy so the screen does not
        // stay alive into later steps.
        login.pause().stop().destroy();
        return (UserInfoBean) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("userInfoEntity");
    }

    /** A new phone account, logged in. */
    public static UserInfoBean registerAndLogIn(StandInServer server, String phone, String password) {
        register(server, phone, password);
        return logIn(phone, password);
    }

    /** Starts the launcher activity from the launcher intent, as a phone does; returns the home screen it opens. */
    public static ActivityController<MainActivityB> startHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's launcher intent, the same one a phone's home screen fires.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, launch).setup();
        Launcher launcher = controller.get();
        // Advances the main looper's clock by one second, enough for the Launcher's timed start of
        // the next screen, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivityB.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        controller.pause().stop().destroy();
        // The home screen is built from the very intent the Launcher started, so everything put in
        // it reaches MainActivityB.
        return Robolectric.buildActivity(MainActivityB.class, next).setup();
    }

    /** With location allowed and Bluetooth on: the home screen scans, chooses the simulated device, connects and reads its version. */
    public static void connectDevice(MainActivityB home) {
        // Location permission and Bluetooth are set before the scan click, so the scan starts with
        // both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home.findViewById(R.id.tv_scan).performClick();
        chooseDevice(home);
    }

    public static void chooseDevice(MainActivityB home) {
        // the patient's pulse types come from the stand-in; the connected layout needs them
        await(() -> ReflectionHelpers.getField(home, "leftType") != null);
        // Two seconds of looper time for the scan to fill the device list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DeviceAdapter adapter = ReflectionHelpers.getField(home, "mDeviceAdapter");
        // The list must hold exactly one entry, the simulated device by name, before position 0 is
        // chosen.
        assertEquals(1, adapter.getData().size());
        assertEquals(SimulatedPulseDevice.name, adapter.getData().get(0).mDevice.getName());
        adapter.setPosition(0);
        ((TextView) ReflectionHelpers.getField(home, "mTvConnect")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The version read after connecting must equal the simulated device's hardware version, so
        // the connection got as far as reading from the device.
        assertEquals(SimulatedPulseDevice.hardwareVersion, BleController.getInstance().getYjversion());
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets layout and drawing run (frames are due after a few milliseconds of looper time). */
    public static boolean settled(boolean result) {
        // Adds 50 ms of looper time and returns result unchanged, so wrapped in an await condition
        // it gives frames time on every poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return result;
    }

    /** The first view of the type under view (with this text, unless text is null); number pickers are not searched. */
    public static <V extends View> V find(View view, Class<V> type, String text) {
        // When text is given, a view of the matching type must be a TextView or the cast throws.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText())))
            return type.cast(view);
        // Number pickers are not searched, so their inner views never match.
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
