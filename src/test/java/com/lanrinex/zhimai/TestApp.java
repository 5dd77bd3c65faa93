/*
 * Robolectric uses TestApp as the application in every test, and its TestLifecycleApplication
 * hooks run around each test method. attachBaseContext makes binding to the "push" component
 * answer with a plain Binder before any App code runs. beforeTest points external storage at the
 * parent of the public Downloads folder and clears FileProvider's path cache. afterTest takes the
 * activities AppManager knows off EventBus and then finishes them.
 */
package com.lanrinex.zhimai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.lanrinex.zhimai.common.util.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Robolectric creates this in place of App for every test (its name: "Test" + the application's), so every test
 * answers the push SDK's service binding, whichever test class first starts the SDK in the shared process; and
 * the screens a test leaves open take no events of later tests (all test classes share one process).
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // the push SDK's own service (declared in the manifest) does not run here: its binding answers with a plain
        // binder, without a disconnect loop
        // (set before anything of the app starts; a test class may set another answer)
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, "push"), new Binder());
        // With false, unbinding does not call onServiceDisconnected, so the SDK is never told the
        // service went away.
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Override
    public void beforeTest(Method method) {
        // on a phone the public Downloads folder lies in the external storage that the file provider shares;
        // Robolectric keeps them apart, and the file provider keeps the roots of the first test that used it
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Unregistering comes before finishing, so a screen left open is off the default bus
        // whatever its finish path does.
        for (Activity activity : AppManager.getActivitys()) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        AppManager.getAppManager().finishAllActivity();
    }
}
