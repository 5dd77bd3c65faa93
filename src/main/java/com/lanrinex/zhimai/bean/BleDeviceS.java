/*
 * Wraps a fastble BleDevice with a selected flag; the class is Serializable.
 */
package com.lanrinex.zhimai.bean;

import com.clj.fastble.data.BleDevice;

import java.io.Serializable;

public class BleDeviceS implements Serializable {
    public boolean selected;
    public BleDevice mDevice;
}
