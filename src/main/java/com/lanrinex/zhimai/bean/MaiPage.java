/*
 * Query for one page of monthly records; index is boxed and may be left null.
 */
package com.lanrinex.zhimai.bean;

public class MaiPage {
    // 设备版本 1 - 心弦; 2 - 心弦真金;
    public int device_version;
    public String access_session;
    // 年月
    public String month;
    public Long index;
    public String page_type;
    // 页码大小
    public int page_size;
}
