package com.lanrinex.zhimai.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.event.FirmwareUpdateEvent;
import com.lanrinex.zhimai.ui.activity.measure.MeasureFlowActivity;
import com.lanrinex.zhimai.ui.adapter.DeviceAdapter;
import com.weldelio.ble.BatteryEvent;
import com.weldelio.ble.BleController;
import com.weldelio.ble.SimulatedPulseDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The home screen with a logged-in user finds the simulated pulse device, connects to it and reads
 * its battery and version; after a firmware update the reconnect reads the version again and
 * compares it with the target version that survived the disconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBDeviceTest {
    private MainActivityB activity;
    private int battery = -1;

    @Subscribe
    public void onBattery(BatteryEvent event) {
        battery = event.battery;
    }

    @Before
    public void startLoggedIn() {
        SimulatedPulseDevice.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserInfoBean user = new UserInfoBean();
        user.uid = "device-test";
        user.access_session = "device-test-session";
        ACache.get(app).put("userInfoEntity", user);
        ACache.get(app).put("agreement", true);
        SPUtil.setParam(app, "IS_LOGIN_2.0", true);
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(MainActivityB.class).setup().get();
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void scanAndConnect() throws InterruptedException {
        activity.findViewById(R.id.tv_scan).performClick();
        // the patient's pulse types come from the server; the connected layout needs them
        for (int i = 0; i < 100 && ReflectionHelpers.getField(activity, "leftType") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle(2);
        DeviceAdapter adapter = ReflectionHelpers.getField(activity, "mDeviceAdapter");
        assertEquals(1, adapter.getData().size());
        assertEquals(SimulatedPulseDevice.name, adapter.getData().get(0).mDevice.getName());
        adapter.setPosition(0);
        ((TextView) ReflectionHelpers.getField(activity, "mTvConnect")).performClick();
        idle(2);
    }

    @Test
    public void scanListsTheDeviceAndConnectingReadsBatteryAndVersion() throws Exception {
        scanAndConnect();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_scan).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_device).getVisibility());
        assertEquals(85, battery);
        assertEquals(3101, BleController.getInstance().getYjversion());
        assertEquals(3, BleController.getInstance().getConnectedDeviceType());
        assertEquals(MeasureFlowActivity.class, ReflectionHelpers.callInstanceMethod(activity, "getJumpClass"));
    }

    @Test
    public void reconnectAfterAnUpdateReadsTheVersionAgainAgainstTheKeptTarget() throws Exception {
        scanAndConnect();
        // the update was sent but the device still runs 1003
        BleController.getInstance().setTargetVersion(1005);
        EventBus.getDefault().post(new FirmwareUpdateEvent(1));
        BleController.getInstance().disconnect();
        idle(1);
        assertEquals(0, BleController.getInstance().getYjversion());
        assertEquals(1005, BleController.getInstance().getTargetVersion());

        idle(17);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title).getVisibility());
        assertEquals(3101, BleController.getInstance().getYjversion());
        Dialog dialog = ReflectionHelpers.getField(activity, "mFirmWareDialog");
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.firmware_update_failed),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(-1, BleController.getInstance().getTargetVersion());
    }
}
