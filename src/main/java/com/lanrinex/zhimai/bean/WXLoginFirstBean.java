/*
 * Holds the first-step WeChat login reply and is mostly read-only after parsing. Only the session
 * and the password session have setters, so later steps can update the same object that the bind
 * and password screens pass along.
 */
package com.lanrinex.zhimai.bean;

import java.util.List;

/**
 * 微信登录第一步（wechatLogin）的返回；作为 "wxInfo" 传给绑定和设置密码页面。
 */
public class WXLoginFirstBean extends BaseBean {
    private boolean isRelationPhoneOrEmail;
    private String phone;
    private String email;
    private String access_session;
    private List<Integer> auth_funcs;
    private String nickname;
    private String headimgurl;
    private String uid;
    private String pwdSession;

    /**
     * status_code is inherited from BaseBean; this getter only exposes it.
     */
    public String getStatus_code() {
        return status_code;
    }

    /**
     * Named with a get prefix rather than is, matching the field name as it stands.
     */
    public boolean getIsRelationPhoneOrEmail() {
        return isRelationPhoneOrEmail;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAccess_session() {
        return access_session;
    }

    public void setAccess_session(String access_session) {
        this.access_session = access_session;
    }

    public List<Integer> getAuth_funcs() {
        return auth_funcs;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUid() {
        return uid;
    }

    public String getPwdSession() {
        return pwdSession;
    }

    public void setPwdSession(String pwdSession) {
        this.pwdSession = pwdSession;
    }
}
