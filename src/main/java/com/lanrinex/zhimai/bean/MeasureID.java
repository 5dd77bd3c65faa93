/*
 * Response returning one measurement id as a string, with status fields.
 */
package com.lanrinex.zhimai.bean;

public class MeasureID extends BaseBean {
    // 测量记录对应的id
    public String measure_id;
}
