/*
 * Order list with a total count beside the returned entries.
 */
package com.lanrinex.zhimai.bean;

import java.util.List;

public class OrderListBean  extends BaseEntity{
    public int total;
    public List<Order> list;
}
