/*
 * Carries a list of postal addresses in a response that also holds BaseBean's status fields; each
 * Address keeps the recipient, the region parts and the flags as public fields that Gson fills by
 * name.
 */
package com.lanrinex.zhimai.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressBean extends BaseBean {
	private List<Address> address;

	public List<Address> getAddress() {
		return address;
	}

	public void setAddress(List<Address> address) {
		this.address = address;
	}

	public static class Address  extends BaseEntity{
		public String access_session;
		/**
		 * Gson reads this from either "id" or "addressId" but writes it back only as "id"; a
		 * missing key leaves 0.
		 */
		@SerializedName(value = "id", alternate = {"addressId"})
		public int id;
		public int type; // 地址类型，1-收件地址，用于邮寄药品的收货地址；2-出具报告单打印结果的收件地址，用于邮寄药方
		/**
		 * Boxed so that an absent key stays null instead of becoming 0; the same holds for
		 * isDefault.
		 */
		public Integer order_id; // 订单id，用于查询订单地址
		public String country;
        public String province;
        public String city;
        public String region; // 区县
		public String detail;
        public String postcode;
        public String phone;
		/**
		 * Read from "name" or "person", written back as "name".
		 */
		@SerializedName(value = "name", alternate = {"person"})
		public String name;
		public Integer isDefault; // 是否默认地址，1-是，0-否

		@Override
		public String toString() {
			return "Address{" +
					  "access_session='" + access_session + '\'' +
					  ", id=" + id +
					  ", type=" + type +
					  ", order_id=" + order_id +
					  ", country='" + country + '\'' +
					  ", province='" + province + '\'' +
					  ", city='" + city + '\'' +
					  ", region='" + region + '\'' +
					  ", detail='" + detail + '\'' +
					  ", postcode='" + postcode + '\'' +
					  ", phone='" + phone + '\'' +
					  ", name='" + name + '\'' +
					  ", isDefault=" + isDefault +
					  '}';
		}
	}
}
