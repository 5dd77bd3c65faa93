/*
 * Order record with ids, status, price, paid flag, medicine pickup fields and a mailing address;
 * all times are longs.
 */
package com.lanrinex.zhimai.bean;

public class Order extends BaseEntity {
	public int app_id;
	public int ctmd_id; //辨证id
	public int id;
	public long user_id;
	public long operator_id;
	public int clinic_id;
	public String clinic;
	public int status;
	public long create_time;
	public long update_time;
	public int price; // 价格
	public String name; // 订单名称
	public int take_clinic_id; // 取药机构id
	public String take_clinic_name; // 取药机构名称
	public int paid; // 支付状态
	public String combined_id; // 复合id
	public int type;
	public int take_type; // 取药方式
	public long pay_time;
	/**
	 * Reuses AddressBean.Address, so its alternate keys addressId and person are accepted here
	 * too.
	 */
	public AddressBean.Address maiOrderAddress;


	@Override
	public String toString() {
		// Leaves out the pickup, type, name and address fields.
		return "Order{" +
					 "id=" + id +
					 ", user_id=" + user_id +
					 ", operator_id=" + operator_id +
					 ", clinic_id=" + clinic_id +
					 ", clinic='" + clinic + '\'' +
					 ", app_id=" + app_id +
					 ", status=" + status +
					 ", create_time=" + create_time +
					 ", update_time=" + update_time +
					 ", price=" + price +
					 ", paid=" + paid +
					 ", combined_id='" + combined_id + '\'' +
					 '}';
	}

	/**
	 * Separate price, name and type triple; Order itself holds no field of this type.
	 */
	public static class OrderSub {
		public int price;
		public String name;
		public int type;
	}
}
