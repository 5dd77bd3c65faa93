package com.lanrinex.zhimai.bean;

/**
 * Null boxed fields such as disease_id are omitted from the JSON by Gson's defaults.
 */
public class MaiOrderReq {
	public String access_session;
	public int app_id; // 应用id
	public Long disease_id; // 病种
	public String other_question; // 症状描述
	public String question_id; // 问诊问题
	public String combined_id;//病种复合ID,格式为"id0;id1;id2"
	public String ctmd_id;//辨证id
}
