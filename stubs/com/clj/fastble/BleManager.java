// Stand-in for FastBle's com.clj.fastble.BleManager (library not served). It scans, connects and
// disconnects over Android's BluetoothAdapter (Robolectric's adapter here); the only peripheral on the
// air is the simulated pulse device (com.weldelio.ble.SimulatedPulseDevice). Callbacks arrive on the
// main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.weldelio.ble.SimulatedPulseDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
    private static final String TAG = "BleManager";
    /** interval between two advertisements of a peripheral */
    private static final long ADVERTISE_INTERVAL = 1000;
    /** time a connection attempt takes */
    private static final long CONNECT_TIME = 500;

    private static final BleManager INSTANCE = new BleManager();

    private final Object scanToken = new Object();
    private Handler handler;
    private Application context;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private long operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanCallback scanCallback;
    private List<BleDevice> scanResults = new ArrayList<>();
    private final Map<String, BleGattCallback> connections = new HashMap<>();
    private final Map<String, BleDevice> connectedDevices = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the manager to the application; a new application starts with no scan and no connections.
     */
    public void init(Application app) {
        if (context != app) {
            handler().removeCallbacksAndMessages(null);
            scanCallback = null;
            connections.clear();
            connectedDevices.clear();
        }
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setOperateTimeout(long timeout) {
        operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private BluetoothAdapter adapter() {
        if (context == null) {
            return BluetoothAdapter.getDefaultAdapter();
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    private Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void postScan(Runnable r, long delay) {
        handler().postAtTime(r, scanToken, SystemClock.uptimeMillis() + delay);
    }

    /**
     * Reports onScanStarted, then each matching advertisement (onLeScan; onScanning the first time a
     * device is seen) until cancelScan or the rule's time-out, then onScanFinished with what was seen.
     */
    public void scan(final BleScanCallback callback) {
        if (scanCallback != null || !isBlueEnable()) {
            handler().post(() -> callback.onScanStarted(false));
            return;
        }
        scanCallback = callback;
        scanResults = new ArrayList<>();
        postScan(() -> callback.onScanStarted(true), 0);
        postScan(new Runnable() {
            @Override
            public void run() {
                receiveAdvertisement(callback);
                postScan(this, ADVERTISE_INTERVAL);
            }
        }, ADVERTISE_INTERVAL / 3);
        postScan(this::cancelScan, scanRule.getScanTimeOut());
    }

    private void receiveAdvertisement(BleScanCallback callback) {
        if (!isBlueEnable() || !SimulatedPulseDevice.isAdvertising()
                || !scanRule.matches(SimulatedPulseDevice.name, Collections.singletonList(SimulatedPulseDevice.SERVICE_UUID))) {
            return;
        }
        BluetoothDevice remote = adapter().getRemoteDevice(SimulatedPulseDevice.address);
        rememberName(remote, SimulatedPulseDevice.name);
        BleDevice device = new BleDevice(remote, SimulatedPulseDevice.name);
        callback.onLeScan(device);
        for (BleDevice seen : scanResults) {
            if (seen.getMac().equals(device.getMac())) {
                return;
            }
        }
        scanResults.add(device);
        if (log) {
            Log.d(TAG, "found " + device.getName() + " " + device.getMac());
        }
        callback.onScanning(device);
    }

    /**
     * The Bluetooth stack keeps the name a device advertised, so that BluetoothDevice.getName() answers
     * it. On the Robolectric host the stack is the device's shadow, reached by reflection because
     * Robolectric is not part of the app.
     */
    private static void rememberName(BluetoothDevice device, String name) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // not on the Robolectric host: the platform's own stack keeps the name
        }
    }

    public void cancelScan() {
        handler().removeCallbacksAndMessages(scanToken);
        final BleScanCallback callback = scanCallback;
        if (callback != null) {
            scanCallback = null;
            final List<BleDevice> results = scanResults;
            handler().post(() -> callback.onScanFinished(results));
        }
    }

    /**
     * onStartConnect at once; after the connection time onConnectSuccess, or, when the peripheral does
     * not answer after the retries set by setReConnectCount, onConnectFail.
     */
    public void connect(final BleDevice device, final BleGattCallback callback) {
        // This connect returns nothing, and with Bluetooth off it fails only after the retries.
        // FastBle's connect returns the BluetoothGatt, and with Bluetooth off it calls
        // onConnectFail at once.
        callback.onStartConnect();
        attempt(device, callback, reConnectCount, CONNECT_TIME);
    }

    private void attempt(final BleDevice device, final BleGattCallback callback, final int retries, long delay) {
        handler().postDelayed(() -> {
            if (isBlueEnable() && SimulatedPulseDevice.acceptConnection(device.getMac())) {
                connections.put(device.getMac(), callback);
                connectedDevices.put(device.getMac(), device);
                if (log) {
                    Log.d(TAG, "connected " + device.getMac());
                }
                // The gatt handed over is null here. FastBle passes the BluetoothGatt of the new
                // connection, which callers use for services and later operations.
                callback.onConnectSuccess(device, null, BluetoothGatt.GATT_SUCCESS);
            } else if (retries > 0) {
                attempt(device, callback, retries - 1, reConnectInterval);
            } else {
                // operateTimeout only shows up in this message. In FastBle it bounds reads, writes
                // and other GATT operations.
                callback.onConnectFail(device, new BleException(BluetoothGatt.GATT_FAILURE,
                        "no answer from " + device.getMac() + " within " + operateTimeout + " ms"));
            }
        }, delay);
    }

    /**
     * Drops the link to the device; its BleGattCallback gets onDisConnected.
     */
    public void disconnect(BleDevice device) {
        if (device == null) {
            return;
        }
        final BleGattCallback callback = connections.remove(device.getMac());
        final BleDevice connected = connectedDevices.remove(device.getMac());
        if (callback != null) {
            SimulatedPulseDevice.dropConnection(device.getMac());
            // Here too the gatt is null, where FastBle passes the connection's BluetoothGatt.
            handler().post(() -> callback.onDisConnected(true, connected, null, BluetoothGatt.GATT_SUCCESS));
        }
    }
}
