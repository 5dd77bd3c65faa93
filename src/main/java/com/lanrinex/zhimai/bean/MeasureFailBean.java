package com.lanrinex.zhimai.bean;

/**
 * cun, guan and chi are boxed, so null means not reported, distinct from false; channel_version
 * likewise.
 */
public class MeasureFailBean {
//    监测失败类型(笔误,误碰,无源,无脉象)
    public String fail_type;
    //    蓝牙mac地址
    public String mac;
    // 检测时间
    public String measure_time;
    // 用户uid
    public String uid;
    // 设备信号强度
    public float score;
    // 硬件版本
    public int hardware_version;
    // 固件版本
    public int firmware_version;
    // 算法版本
    public int alg_version;
    // 系统名称
    public String system_name;
    // 系统版本
    public String system_version;
    // app名称
    public String app_name;
    // 设备渠道版本
    public Integer channel_version;
    // 寸部位是否有数据
    public Boolean cun;
    // 关部位是否有数据
    public Boolean guan;
    // 尺部位是否有数据
    public Boolean chi;
    // 设备型号
    public String device_model;
}
