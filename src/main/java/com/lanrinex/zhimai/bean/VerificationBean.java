/*
 * Holds an image captcha reply: the URL to show and the ID that goes back with the user's answer,
 * both read-only.
 */
package com.lanrinex.zhimai.bean;

/**
 * 图片验证码（captchaImg）：图片地址和校验用的ID。
 */
public class VerificationBean extends BaseBean {
    private String verificationId;
    private String verificationUrl;

    public String getVerificationId() {
        return verificationId;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }
}
