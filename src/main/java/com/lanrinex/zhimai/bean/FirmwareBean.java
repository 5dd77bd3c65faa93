/*
 * Response whose typed data is one Firmware record; every field, status and dates included, is
 * kept as a string, so any numeric comparison needs parsing first.
 */
package com.lanrinex.zhimai.bean;

import java.io.Serializable;

public class FirmwareBean extends BaseBean<FirmwareBean.Firmware> {
	public static class Firmware implements Serializable {
		public String id;
		public String orgCode;
		public String version;
		public String versionHardware;// 当前应用适用的硬件版本
		public String url;
		public String remark; // 日志，升级说明
		public String status; // 状态，0禁用，1启用
		public String createTime; // 创建日期
		public String updateTime; // 更新日期
	}
}
