// Stand-in for FastBle's com.clj.fastble.data.BleDevice (library not served): a device seen in a scan,
// with the name it advertised, its address and the Android BluetoothDevice behind it.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public String getName() {
        // This gives back the stored name, where FastBle's BleDevice reads
        // BluetoothDevice.getName().
        return name;
    }

    public String getMac() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
