/*
 * Wrapper holding a single Order under the order key.
 */
package com.lanrinex.zhimai.bean;

public class OrderBean extends BaseEntity{
    public Order order;
}
