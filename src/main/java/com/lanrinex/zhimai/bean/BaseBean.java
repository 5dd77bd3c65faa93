/*
 * Common response envelope whose status fields every subclass inherits; the typed data comes from
 * the JSON "data" or "object" key.
 */
package com.lanrinex.zhimai.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BaseBean<T> extends BaseEntity {
	public static final String SUCCESSFUL = "000000";

	public String status_code;
	@SerializedName(value = "data", alternate = {"object"})
	public T data;
	@SerializedName(value = "success", alternate = {"status"})
	public boolean success;
	public String msg;

	/**
	 * 接口请求成功标识
	 */
	public boolean success() {
		// A non-empty status_code decides alone: "000000" gives true and any other code false; a
		// null or empty code falls back to the success flag.
		return TextUtils.isEmpty(status_code) ? success : status_code.equals(SUCCESSFUL);
	}

	/**
	 * status_code 不为空时表示接口返回了状态信息，可以尝试进行数据解析并提示异常信息
	 */
	public boolean access() {
		return !TextUtils.isEmpty(status_code);
	}
}
