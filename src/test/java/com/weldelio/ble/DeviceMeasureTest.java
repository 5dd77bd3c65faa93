/*
 * Robolectric tests that drive BleController against a simulated pulse device. Setup turns on the
 * shadow Bluetooth adapter, initialises BleManager and the controller, scans for the single
 * matching device, connects, reads its version and registers a listener. That listener logs each
 * callback as a string and keeps the result or the failure. Each test sets the simulator's static
 * fields, starts a measurement and advances the main looper's clock so that posted BLE work and
 * callbacks run, then checks the logged events and the PulseParam built from the result. The last
 * test checks TotalPulse text on its own, with no device.
 */
package com.weldelio.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.weldelio.bean.PulseCharacter;
import com.weldelio.bean.PulseFigure;
import com.weldelio.bean.PulseParam;
import com.weldelio.bean.Pulsebean;
import com.weldelio.bean.SanBuJiuHou;
import com.weldelio.bean.TotalPulse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A measurement on the connected device reaches the upload request that the measure screens build
 * with PulseParam.getParams; a device whose sensor sits loosely reports which sites gave no pulse.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMeasureTest {
    /**
     * getInstance hands every test the same controller. JUnit makes a new test object for each
     * test, so events, params and failed start empty, but the controller's device, uuid, hand and
     * listener are set again in connect each time.
     */
    private final BleController controller = BleController.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by onPulseResult. It stays null when a measurement fails, and the loose-sensor test
     * relies on that.
     */
    private PulseParam params;
    private Pulsebean failed;

    @Before
    public void connect() {
        // The simulator is configured through static fields, so reset runs before any test sets
        // heartRate or failMode.
        SimulatedPulseDevice.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The adapter must report enabled before BleManager scans or connects; otherwise the scan
        // would not start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleManager.getInstance().init(app);
        controller.init(app);
        // The rule matches by service UUID and fuzzily by the name "TY", so "TY-3101" passes. The
        // timeout of Integer.MAX_VALUE keeps the scan running until cancelScan stops it after two
        // simulated seconds.
        BleManager.getInstance().initScanRule(new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB")})
                .setDeviceName(true, "TY").setScanTimeOut(Integer.MAX_VALUE).build());
        final List<BleDevice> found = new ArrayList<>();
        BleManager.getInstance().scan(new BleScanCallback() {
            public void onScanStarted(boolean success) { }
            public void onScanning(BleDevice bleDevice) { found.add(bleDevice); }
            public void onScanFinished(List<BleDevice> scanResultList) { }
        });
        idle(2);
        BleManager.getInstance().cancelScan();
        // Exactly one device must pass the filter. Connecting to found.get(0) depends on it.
        assertEquals(1, found.size());
        BleManager.getInstance().connect(found.get(0), new BleGattCallback() {
            public void onStartConnect() { }
            public void onConnectFail(BleDevice bleDevice, BleException exception) { }
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Only this callback stores the device and marks the controller connected.
                // getVersion and startMeasure run after idle(1) and so depend on it having fired.
                controller.setBleDevice(bleDevice);
                controller.setConnected(true);
            }
            public void onDisConnected(boolean active, BleDevice device, BluetoothGatt gatt, int status) { }
        });
        idle(1);
        controller.getVersion();
        idle(1);
        controller.setUuid("uuid-right");
        controller.setHand(1);
        controller.setIMeasureListener(new IMeasureListener() {
            public void onStartMeasure() { events.add("start"); }
            public void onRealTimeWaveGet(int[] cun, int[] guan, int[] chi, int heart) { events.add("wave" + heart); }
            public void onProgress(int progress) { events.add("progress" + progress); }
            public void onCancelMeasure() { events.add("cancel"); }
            public void onPulseResult(Pulsebean pulse, PulseFigure pulseFigure, ArrayList<SanBuJiuHou> sanBuJiuHous,
                                      PulseCharacter pulseCharacter, TotalPulse totalPulse) {
                // The device name passed here comes from the connected BleDevice; the first test
                // expects it back as device_model "TY-3101".
                params = PulseParam.getParams("session", "2026-12-16 08:00:00", "10", "Android", "35",
                        controller.getBleDevice().getDevice().getName(), "u1", "u1",
                        pulse, pulseFigure, pulseCharacter, totalPulse);
            }
            public void onMeasureFailed(Pulsebean pulse) { failed = pulse; }
            public void onTimeOut() { events.add("timeout"); }
        });
    }

    /**
     * Moves the main looper's clock forward by whole seconds, running every task posted for that
     * span in order.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void measurementOfTheSimulatedPulseGoesIntoTheUploadRequest() {
        // Set before startMeasure so that the simulated stream carries 88. It must show up in a
        // wave callback ("wave88"), in heart_rate and in shu[1].
        SimulatedPulseDevice.heartRate = 88;
        controller.startMeasure();
        // Eleven simulated seconds cover the whole measurement. "progress100" being second to last
        // means exactly one logged event follows it.
        idle(11);

        assertEquals("start", events.get(0));
        assertTrue(events.contains("wave88"));
        assertEquals("progress100", events.get(events.size() - 2));
        assertNotNull(params);
        assertEquals(88, params.heart_rate);
        assertEquals("uuid-right", params.measure_id);
        assertEquals("2026-12-16 08:00:00", params.time);
        assertEquals(1, params.hand);
        assertEquals("3101", params.hardware_version);
        assertEquals("1003", params.firmware_version);
        assertEquals("TY-3101", params.device_model);
        assertEquals(88f, params.shu[1], 0.001f);
        assertTrue(params.guan_amp_max > params.chi_amp_max);
        assertNotNull(params.cun_desc);
        assertTrue(params.score > 0);

        // Cancelling after a finished result must still report back, as the last event.
        controller.cancelMeasure();
        idle(1);
        assertEquals("cancel", events.get(events.size() - 1));
    }

    @Test
    public void looseSensorFailsWithTheSitesThatGaveNoPulse() {
        // Per the test's name, a true site flag marks a site that gave no pulse: cun gave none,
        // chi did.
        SimulatedPulseDevice.failMode = SimulatedPulseDevice.FAIL_WEAK;
        controller.startMeasure();
        idle(11);

        assertNotNull(failed);
        // onPulseResult must not run once the measurement has failed.
        assertEquals(null, params);
        assertTrue(failed.cun);
        assertFalse(failed.chi);
        assertTrue(failed.score < 50);
    }

    @Test
    public void kongOrShiRaisedAloneGiveAnEmptyDescription() {
        List<TotalPulse.Mai> mais = new ArrayList<>();
        // Ten entries, all with 5 as their second argument. Only the tenth has 1 as its first
        // argument; the rest have 0.
        for (int i = 0; i < 10; i++) {
            mais.add(new TotalPulse.Mai(i == 9 ? 1 : 0, 5));
        }
        assertEquals("", new TotalPulse(mais).toString());
        assertEquals("", new TotalPulse(mais).toStringEn());
    }
}
