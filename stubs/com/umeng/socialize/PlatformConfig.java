// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig (not served by the registry), from App's call:
// keeps WeChat's app id and secret for the shares.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;
    static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
