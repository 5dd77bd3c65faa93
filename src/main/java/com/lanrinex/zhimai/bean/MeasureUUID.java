/*
 * Response returning one measurement uuid string, with status fields.
 */
package com.lanrinex.zhimai.bean;

public class MeasureUUID extends BaseBean {
    // 测量记录对应的id
    public String uuid;
}
