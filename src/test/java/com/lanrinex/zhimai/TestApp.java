package com.lanrinex.zhimai;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

/**
 * Robolectric creates this in place of App for every test (its name: "Test" + the application's), so every test
 * answers the push SDK's service binding, whichever test class first starts the SDK in the shared process.
 */
public class TestApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // the push SDK's own service (declared in its manifest) is not here: its binding answers with a binder that
        // takes its messages and ignores them (set before anything of the app starts)
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, "push"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
    }
}
