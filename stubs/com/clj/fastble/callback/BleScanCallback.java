// Stand-in for FastBle's com.clj.fastble.callback.BleScanCallback (library not served): scan events,
// delivered on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * Every advertisement that matches the scan rule.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * A matching device seen for the first time in this scan.
     */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
