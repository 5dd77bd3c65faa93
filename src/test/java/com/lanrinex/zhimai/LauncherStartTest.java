/*
 * Drives the app from its launch intent to the home screen through TestUsers.startHome, then
 * checks the privacy gate. Before agreeing, the warning view shows and no MiPushReceiver is
 * registered. One click on the agree view and one main-looper pass must then hide the warning,
 * store true under "agreement" in ACache, register exactly one such receiver and show the
 * first-open dialog, whose right button starts HelpActivity. Extending StandInTest keeps
 * StandInServer running for this class.
 */
package com.lanrinex.zhimai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.push.MiPushReceiver;
import com.lanrinex.zhimai.ui.activity.MainActivityB;
import com.lanrinex.zhimai.ui.activity.drawer.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest extends StandInTest {

    /**
     * App starts, Launcher opens the home screen after its second; the privacy warning shows there until agreed
     * to; agreeing stores it, starts the third-party SDKs once (on a Xiaomi phone: one Xiaomi push receiver) and
     * shows the first-open dialog, whose help button opens the help screen.
     */
    @Test
    public void launcherOpensTheHomeScreenWhereAgreeingStartsTheSdksOnce() {
        // The brand is set before any screen starts, so the code that starts the SDKs sees it; the
        // receiver count checked at the end depends on it.
        ShadowBuild.setBrand("Xiaomi");
        MainActivityB home = TestUsers.startHome().get();
        View warning = home.findViewById(R.id.wv);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(0, miPushReceivers());

        home.findViewById(R.id.tv_warn_agree).performClick();
        // The agree click's follow-up work is posted to the main looper; without this idle the
        // checks below would run before it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, warning.getVisibility());
        assertEquals(true, ACache.get(home).getAsObject("agreement"));
        // Exactly 1, not at least 1, so registering the receiver a second time fails here.
        assertEquals(1, miPushReceivers());
        Dialog firstOpen = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.app_first_open_title),
                ((TextView) firstOpen.findViewById(R.id.tv_title)).getText().toString());
        firstOpen.findViewById(R.id.tv_right).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the app's registered receivers that match the push action and are MiPushReceiver
     * instances; other receivers for the same action are not counted.
     */
    private static long miPushReceivers() {
        return shadowOf(App.instance).getReceiversForIntent(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")).stream()
                .filter(r -> r instanceof MiPushReceiver).count();
    }
}
