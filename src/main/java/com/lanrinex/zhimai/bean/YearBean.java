/*
 * Holds one year and its twelve month entries for the report filter. Months start enabled and
 * unselected, and the three methods change selection and availability by month number.
 */
package com.lanrinex.zhimai.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告筛选中的一年，带12个月（月份从1开始）。
 */
public class YearBean {
    public int year;
    public boolean select;
    public List<MonthBean> mMonthBeans = new ArrayList<>();

    public YearBean() {
        // Months run 1 to 12, the same range QTimeUtil.intMonth returns.
        for (int month = 1; month <= 12; month++) {
            MonthBean bean = new MonthBean();
            bean.month = month;
            bean.enable = true;
            mMonthBeans.add(bean);
        }
    }

    /**
     * 选中该月
     */
    public void setCurrentMonth(int month) {
        // Other months are not cleared, so call reset first for a single selection; a month
        // outside 1-12 changes nothing.
        for (MonthBean bean : mMonthBeans) {
            if (bean.month == month) {
                bean.select = true;
            }
        }
    }

    /**
     * 该月之后的月份不可选
     */
    public void setUnable(int month) {
        for (MonthBean bean : mMonthBeans) {
            // Sets every month, so an earlier limit is undone; e.g. setUnable(5) enables 1-5 and
            // disables 6-12.
            bean.enable = bean.month <= month;
        }
    }

    /**
     * 清除所有月份的选中状态
     */
    public void reset() {
        for (MonthBean bean : mMonthBeans) {
            bean.select = false;
        }
    }
}
