/*
 * Weight query reply whose record list sits beside the inherited status fields.
 */
package com.lanrinex.zhimai.bean;

import java.util.List;

/**
 * VMFilter/weight/find 的返回，记录列表与状态字段同级。
 */
public class WeightBean extends BaseBean {
    public List<Weight> weight;
}
