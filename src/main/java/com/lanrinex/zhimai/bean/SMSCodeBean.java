/*
 * Response holding one private verificationId string, filled by Gson through reflection and read
 * through its getter.
 */
package com.lanrinex.zhimai.bean;

public class SMSCodeBean extends BaseBean {
	//验证码ID 校验验证码使用
	private String verificationId;

	public String getVerificationId() {
		return verificationId;
	}

	public void setVerificationId(String verificationId) {
		this.verificationId = verificationId;
	}
}
