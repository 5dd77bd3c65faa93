/*
 * Exercises the app's ProgressDialogUtil and the com.weldelio one, which open a loading dialog on
 * show and close it on close, plus ProgressDialogHandler's cancel listener and
 * ProgressDialogSubscriber's EventBus registration. The tests check that a dialog that was
 * dismissed, cancelled or left behind by a destroyed screen does not stop the next show. Each test
 * closes what it showed, so the next starts without an open dialog.
 */
package com.lanrinex.zhimai.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lanrinex.zhimai.common.exception.ApiException;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The loading dialogs that requests and downloads show. */
@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {
    /**
     * A bare Activity is enough as the dialogs' context; a new one is set up for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aLoadingDialogClosedAnotherWayShowsAgainAndOneThatAllowsBackCanBeLeft() {
        ProgressDialogUtil.show(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // close is still called after the direct dismiss; the next show must then open a new,
        // showing dialog instead of reusing the first.
        ProgressDialogUtil.close();
        ProgressDialogUtil.show(activity);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ProgressDialogUtil.close();

        com.weldelio.util.ProgressDialogUtil.showCanBackPress(activity, "loading", false);
        // The dialog from showCanBackPress must be cancelable; after it is cancelled, the next
        // show must still open a showing dialog.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ShadowDialog.getLatestDialog().cancel();
        com.weldelio.util.ProgressDialogUtil.close();
        com.weldelio.util.ProgressDialogUtil.show(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        com.weldelio.util.ProgressDialogUtil.close();
    }

    @Test
    public void aLoadingDialogWhoseScreenWasDestroyedClosesAndShowsAgain() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ProgressDialogUtil.show(screen.get());
        com.weldelio.util.ProgressDialogUtil.show(screen.get());
        // a phone removes a destroyed screen's windows, so a later dismiss finds none
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Removing the decor views before destroy makes close run against windows that are
            // already gone.
            screen.get().getWindowManager().removeViewImmediate(dialog.getWindow().getDecorView());
        }
        screen.pause().stop().destroy();
        ProgressDialogUtil.close();
        com.weldelio.util.ProgressDialogUtil.close();

        // Both utilities must show again on the long-lived activity after their earlier screen was
        // destroyed.
        ProgressDialogUtil.show(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ProgressDialogUtil.close();
        com.weldelio.util.ProgressDialogUtil.show(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        com.weldelio.util.ProgressDialogUtil.close();
    }

    @Test
    public void aCancelableHandlersCancelReachesItsListener() {
        boolean[] cancelled = new boolean[1];
        // true makes the dialog cancelable; the listener only sets the flag.
        new ProgressDialogHandler(activity, true, () -> cancelled[0] = true).showProgressDialog();
        ShadowDialog.getLatestDialog().cancel();
        // Dialog.cancel delivers the cancel callback through a posted message, so the looper must
        // run before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void aRequestThatFailsStopsListeningForSocketErrors() {
        // An anonymous subclass that overrides nothing, so only ProgressDialogSubscriber's own
        // handling runs.
        ProgressDialogSubscriber<Object> subscriber = new ProgressDialogSubscriber<Object>(activity) {
        };
        Observable.error(new ApiException("-1", "refused")).subscribe(subscriber);
        // After onError the subscriber must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(subscriber));
    }
}
