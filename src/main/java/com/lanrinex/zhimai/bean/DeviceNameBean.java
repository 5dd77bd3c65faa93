/*
 * Device name and type with a selected flag; the constructor sets all three, and a null type is
 * allowed.
 */
package com.lanrinex.zhimai.bean;

public class DeviceNameBean {
	public DeviceNameBean(String deviceName,Integer deviceType, boolean select) {
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.select = select;
	}

	public String deviceName;
	public Integer deviceType;
	public boolean select;
}
