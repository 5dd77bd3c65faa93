/*
 * Response with temporary storage credentials and the assumed role; toString labels itself
 * OSSToken.
 */
package com.lanrinex.zhimai.bean;

public class OSSBean extends BaseBean {

	public String requestId;
	public CredentialsBean credentials;
	public AssumedRoleUserBean assumedRoleUser;

	@Override
	public String toString() {
		return "OSSToken{" +
					 "requestId='" + requestId + '\'' +
					 ", credentials=" + credentials +
					 ", assumedRoleUser=" + assumedRoleUser +
					 '}';
	}

	/**
	 * Has no toString, so printing the parent shows a class name and hash instead of these values.
	 */
	public static class CredentialsBean {
		public String accessKeyId;
		public String accessKeySecret;
		public String expiration;
		public String securityToken;
	}

	public static class AssumedRoleUserBean {
		public String arn;
		public String assumedRoleId;
	}
}
