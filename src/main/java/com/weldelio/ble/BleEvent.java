/*
 * Carries one Bluetooth status code in a public mutable field.
 */
package com.weldelio.ble;

/**
 * 蓝牙状态事件，type：1-断开连接，2-设备故障
 */
public class BleEvent {
    public int type;

    public BleEvent(int type) {
        this.type = type;
    }
}
