package com.lanrinex.zhimai;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;

/**
 * Robolectric creates this in place of App for every test (its name: "Test" + the application's), so every test
 * answers the push SDK's service binding, whichever test class first starts the SDK in the shared process.
 */
public class TestApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // the push SDK's own service is not here: its binding answers with a plain binder, without a disconnect loop
        // (set before anything of the app starts; a test class may set another answer)
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, "push"), new Binder());
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
    }
}
