package com.lanrinex.zhimai.bean;

/**
 * A null id is left out of the JSON by Gson's default settings.
 */
public class IdSessionReq {
	public String access_session;
	public Integer id;
}
