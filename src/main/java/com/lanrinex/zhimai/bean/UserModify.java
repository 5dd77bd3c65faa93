/*
 * Request body for editing the profile; every field starts as null, and height and weight are
 * boxed so they can stay unset instead of being sent as 0.
 */
package com.lanrinex.zhimai.bean;

/**
 * user/edit 的请求体。Gson 不输出 null，所以只发送被设置的字段。
 */
public class UserModify {
    public String access_session;
    public String portrait_url;
    public String nick_name;
    public String allergic_history;
    public String infection;
    public String gender;
    public String birthday;
    public Integer height;
    public Integer weight;
    public String address;
    public String country;
    public String province;
    public String city;
}
