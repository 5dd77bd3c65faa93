package com.lanrinex.zhimai.bean;

public class SMS extends BaseEntity {
	/**
	 * type should take one of these constants; systemId goes out as 10 unless reassigned.
	 */
	public static final String TYPE_REG = "reg";
	public static final String TYPE_LOGIN = "login";
	public static final String TYPE_BIND = "bind";
	public static final String TYPE_RESET_PWD = "reset_pwd";
    // 系统类型
    public int systemId = 10;

    public String country;
    public String phone;
    public String type; // reg: 注册; login: 登陆; bind: 绑定; reset_pwd: 重置密码验证码
}
