/*
 * Opens screens directly under Robolectric and checks what they show and where they lead: the
 * older MainActivity with its row of balls, permission results passed on to a fragment,
 * SplashActivity's button by stored flags, the measure screens, DeviceInfoActivity's
 * register-interest request, and the crash path. Only the register-interest test talks to sServer,
 * through a user from TestUsers. The helpers text and shows read views under any root view, so
 * they also work on dialog windows; shows searches the whole tree.
 */
package com.lanrinex.zhimai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.StandInTest;
import com.lanrinex.zhimai.TestUsers;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.activity.measure.DeviceInfoActivity;
import com.lanrinex.zhimai.ui.activity.measure.MeasureActivity;
import com.lanrinex.zhimai.ui.activity.measure.MeasureStepActivity;
import com.lanrinex.zhimai.ui.widget.BallView;
import com.lanrinex.zhimai.ui.widget.BannerLayout;
import com.lanrinex.zhimai.ui.widget.MainBottomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * Screens that no code starts, opened directly: the older home screen with its device balls, the intro pages, the
 * measure placeholders, the device introduction with "register interest"; and the crash screen after a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest extends StandInTest {
    /**
     * Takes a root view instead of an activity, so it can read a dialog's window.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a text view under the root shows the text. */
    private static boolean shows(View root, String text) {
        // Depth-first search that stops at the first TextView whose text equals the given one
        // exactly; visibility is not checked and views that are neither TextView nor ViewGroup
        // give false.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theOldHomeScreensBallsChangeTheDeviceType() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainBottomView balls = (MainBottomView) home.findViewById(R.id.main_bottom_view);
        BallView pink = (BallView) balls.getChildAt(0);
        // The first ball has type 5, and the intent from iv_device is expected to carry the same 5
        // once that ball was tapped.
        assertEquals(5, pink.getType());
        pink.performClick();
        // One second of looper time lets the ball's turn finish before the device button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        home.findViewById(R.id.iv_device).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("type", -1));

        // a second ball tapped while the first one turns does not start a second turn
        int[] changes = {0};
        // A one-element array because the lambda can only capture effectively final locals while
        // the count must change.
        balls.setOnMiddleChangeListener(ball -> changes[0]++);
        BallView green = (BallView) balls.getChildAt(2);
        green.performClick();
        balls.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, changes[0]);
        // Casting to Object lets String.valueOf give the position's string form, compared with
        // "MIDDLE" whatever its type.
        assertEquals("MIDDLE", String.valueOf((Object) green.getPosition()));
    }

    public static class AskingFragment extends Fragment {
        int[] granted;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            granted = grantResults;
        }
    }

    @Test
    public void aFragmentsPermissionResultReachesTheFragment() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AskingFragment fragment = new AskingFragment();
        // commitNow attaches the fragment at once, so requestPermissions has a host activity.
        home.getSupportFragmentManager().beginTransaction().add(fragment, "asking").commitNow();
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 7);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Robolectric records the request without answering it, so the result is passed to the
        // activity by hand with the recorded request code, and the activity must hand it on to the
        // fragment.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(fragment.granted);
    }

    @Test
    public void theSplashButtonLeadsToLoginOrHomeByTheStoredFlags() {
        Application app = RuntimeEnvironment.getApplication();
        // App.isLogin is static and may be left set by earlier tests in the JVM, so it is cleared
        // first.
        App.isLogin = false;
        // false is expected to lead to LoginActivity with the "launcher" extra true, true to
        // MainActivityB without it; the splash finishes either way.
        for (boolean skipped : new boolean[]{false, true}) {
            SPUtil.setParam(app, "HAVE_SKIPPED_2.0", skipped);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ((BannerLayout) splash.findViewById(R.id.banner)).getPager().setCurrentItem(2, false);
            splash.findViewById(R.id.btn_splash).performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals((skipped ? MainActivityB.class : LoginActivity.class).getName(), next.getComponent().getClassName());
            assertEquals(!skipped, next.getBooleanExtra("launcher", false));
            assertTrue(splash.isFinishing());
        }
        assertEquals(23, ACache.get(app).getAsObject("version"));
    }

    @Test
    public void theMeasurePlaceholdersShowTheirContent() {
        MeasureActivity measure = Robolectric.buildActivity(MeasureActivity.class).setup().get();
        assertTrue(shows(measure.getWindow().getDecorView(), measure.getString(R.string.lbl_measure)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureStepActivity.class).putExtra("type", 5);
        MeasureStepActivity step = Robolectric.buildActivity(MeasureStepActivity.class, intent).setup().get();
        // Runs posted work so the ball's type and full state are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        BallView ball = (BallView) step.findViewById(R.id.bv);
        assertEquals(5, ball.getType());
        assertTrue(ball.isFull());
    }

    @Test
    public void registeringInterestInADeviceReachesTheBackendAndSaysSo() {
        // A logged-in user is needed because the button sends the request to the server.
        TestUsers.registerAndLogIn(sServer, "13400001601", "screen1601");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class).putExtra("type", 3);
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        assertEquals(info.getString(R.string.introduction_device_3_name), text(info.getWindow().getDecorView(), R.id.tv_title));

        View button = info.findViewById(R.id.btn);
        button.performClick();
        // The wait requires the latest dialog to contain tv_i_know, so any other dialog shown
        // first does not satisfy it.
        TestUsers.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.app_plan_tip), text(dialog.getWindow().getDecorView(), R.id.tv_content));
        dialog.findViewById(R.id.tv_i_know).performClick();
        // INVISIBLE, not GONE: the button is hidden but keeps its space in the layout.
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void aCrashOnTheMainThreadEndsInTheCrashScreen() {
        // Finishes the activities AppManager tracks from earlier tests, then opens one
        // MeasureActivity so a screen is open when the crash happens.
        AppManager.getAppManager().finishAllActivity();
        Robolectric.buildActivity(MeasureActivity.class).setup();
        new Handler(Looper.getMainLooper()).post(() -> {
            throw new IllegalStateException("broken");
        });
        try {
            // The paused looper rethrows the task's exception from idle; reaching fail means
            // nothing was thrown.
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (IllegalStateException crash) {
            // what the runtime does with an exception that nothing caught
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), crash);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The handler is expected to start CrashActivity from the application and to kill the
        // process, which ShadowProcess records.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The crash screen is built from the recorded intent and must show the lbl_crash text.
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, next).setup().get();
        assertTrue(shows(crash.getWindow().getDecorView(), app.getString(R.string.lbl_crash)));
    }
}
