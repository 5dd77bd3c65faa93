/*
 * Decoction order summary; boxed fields stay null when their keys are absent.
 */
package com.lanrinex.zhimai.bean;

public class DecoctHerbsOrder {
	public Integer order_id;
	public String name;
	public Integer price;
	public Long create_time;
	public Integer status;
}
