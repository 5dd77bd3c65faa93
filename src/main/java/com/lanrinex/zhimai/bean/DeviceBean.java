/*
 * Response carrying a device name and a selected flag.
 */
package com.lanrinex.zhimai.bean;

public class DeviceBean extends BaseBean {
    public String name;
    public boolean selected;
}
