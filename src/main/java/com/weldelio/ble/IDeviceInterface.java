package com.weldelio.ble;

/**
 * 设备状态回调（主线程）
 */
public interface IDeviceInterface {
    /**
     * getStatus 的应答，battery 为电量百分比
     */
    void onStatus(int deviceType, int battery);

    /**
     * getVersion 的应答：硬件版本、固件版本、数据版本、升级次数
     */
    void onVersion(int hardwareVersion, int firmwareVersion, int dataVersion, int updateCount);

    /**
     * 设备主动上报低电量
     */
    void onLowPowerNotify(int power);

    /**
     * 设备主动上报传感器初始化失败
     */
    void onInitSensorFailed();
}
