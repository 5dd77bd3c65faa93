/*
 * One weight record, with the values kept as server strings and a boxed ID that can be null.
 */
package com.lanrinex.zhimai.bean;

/**
 * 一条体重记录。weight 为 磅 x 10（见 WeightUtil），type 为时段（Period4App），time 为服务器时间。
 */
public class Weight {
    public Long weight_id;
    public String weight;
    public String type;
    public String time;
    public String remarks;
}
