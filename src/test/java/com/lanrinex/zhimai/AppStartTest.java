package com.lanrinex.zhimai;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** onCreate (run by Robolectric for the manifest's App) and the SDK start-up after the user agreed. */
    @Test
    public void appStartsAndStartsItsThirdPartySdks() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getContext());
        app.initThirdSdk();
    }
}
