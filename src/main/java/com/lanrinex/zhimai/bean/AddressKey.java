/*
 * Request pair of session and address id, both sent as strings.
 */
package com.lanrinex.zhimai.bean;

public class AddressKey {
	public String access_session;
	public String id;
}
