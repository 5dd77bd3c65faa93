/*
 * Login response: the inherited status fields plus the user's identity, session strings, retry
 * counters and a list of function ids. Fields are private behind getters and setters whose names
 * keep the JSON underscores, such as getAccess_session. Gson fills the fields directly by
 * reflection, so the field names, not the accessor names, must match the JSON keys.
 */
package com.lanrinex.zhimai.bean;

import java.util.List;

public class LoginBean extends BaseBean {

    private String uid;
    private String portraitUrl;
    private String nickName;
    private String name;
    private String gender;
    private String access_session;
	/**
	 * Primitive counters read 0 when the server leaves the keys out, which cannot be told apart
	 * from a real zero.
	 */
	private int retry_count;
	private int retry_count_account;
	/**
	 * Null, not an empty list, when the key is absent.
	 */
	private List<Integer> auth_funcs;
	private String pwdSession;

    public String getPwdSession() {
        return pwdSession;
    }

    public void setPwdSession(String pwdSession) {
        this.pwdSession = pwdSession;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAccess_session() {
        return access_session;
    }

    public void setAccess_session(String access_session) {
        this.access_session = access_session;
    }

    public int getRetry_count() {
        return retry_count;
    }

    public void setRetry_count(int retry_count) {
        this.retry_count = retry_count;
    }

    public int getRetry_count_account() {
        return retry_count_account;
    }

    public void setRetry_count_account(int retry_count_account) {
        this.retry_count_account = retry_count_account;
    }

    public List<Integer> getAuth_funcs() {
        return auth_funcs;
    }

    public void setAuth_funcs(List<Integer> auth_funcs) {
        this.auth_funcs = auth_funcs;
    }

    /**
     * Prints the inherited status_code and msg but not data or success, then every own field in
     * declaration order.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "status_code='" + status_code + '\'' +
                ", msg='" + msg + '\'' +
                ", uid=" + uid +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", access_session='" + access_session + '\'' +
                ", retry_count=" + retry_count +
                ", retry_count_account=" + retry_count_account +
                ", auth_funcs=" + auth_funcs +
                ", pwdSession='" + pwdSession + '\'' +
                '}';
    }
}
