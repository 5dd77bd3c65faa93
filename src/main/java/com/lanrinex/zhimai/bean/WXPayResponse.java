/*
 * Prepay order data from the server, one public field per PayReq parameter; Gson maps the JSON key
 * package to pack.
 */
package com.lanrinex.zhimai.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付预下单结果，各字段原样传给 PayReq。
 */
public class WXPayResponse {
    public String appid;
    public String partnerid;
    public String prepay_id;
    /**
     * "package" 是Java关键字
     */
    @SerializedName("package")
    public String pack;
    public String noncestr;
    public String timestamp;
    public String sign;
}
