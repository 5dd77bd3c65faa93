package com.lanrinex.zhimai.bean;

/**
 * All three fields start at zero or false until set.
 */
public class MonthBean{
    // 月份
    public int month;
    // 选中状态
    public boolean select;
    // 可点击状态
    public boolean enable;
}
