package com.lanrinex.zhimai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.lanrinex.zhimai.common.util.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * Robolectric creates this in place of App for every test (its name: "Test" + the application's). It answers the
 * push SDK's service binding, and after each test leaves the process's static state as a fresh start has it, since
 * all test classes share one process.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        // the push SDK's own service (declared in its manifest) is not here: its binding answers with a binder that
        // takes its messages and ignores them
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, "push"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // what the test left queued runs now, not in the next test (whose looper no longer has its windows' state)
        shadowOf(Looper.getMainLooper()).idle();
        // screens the test left open no longer take events
        for (Activity activity : AppManager.getActivitys()) {
            if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
        }
        AppManager.getAppManager().finishAllActivity();
        App.isLogin = false;
        App.back2App = false;
        App.activityForegroundCount = 0;
    }
}
