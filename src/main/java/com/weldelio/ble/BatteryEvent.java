/*
 * Carries one battery percentage in a public mutable field.
 */
package com.weldelio.ble;

/**
 * 设备电量事件，battery 为电量百分比
 */
public class BatteryEvent {
    public int battery;

    public BatteryEvent(int battery) {
        this.battery = battery;
    }
}
