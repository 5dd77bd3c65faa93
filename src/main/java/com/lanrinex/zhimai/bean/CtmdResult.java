/*
 * Result record for one ctmd, holding the herb and patent-medicine texts, usage and decoction
 * notes, the questions asked and any linked herb decoction order.
 */
package com.lanrinex.zhimai.bean;

import java.util.ArrayList;

public class CtmdResult {
	public Integer order_id;
	public Integer ctmd_result_id;
	public String res_code;
	public String symptom_type;
	public String measure_summary;
	public int id;
	public String components_general;// 基本用药-草药
	public DecoctHerbsOrder decoctHerbsOrder;
	public String dosages_general;// 中成药
	public ArrayList<String> question_name;
	public String other_question;
	public String use_way; // 用法
	public String dococt_way; // 煎法

	/**
	 * Logs only the three identifiers, not the texts.
	 */
	@Override
	public String toString() {
		return "CtmdResult{" +
					 "order_id=" + order_id +
					 ", ctmd_result_id=" + ctmd_result_id +
					 ", res_code='" + res_code + '\'' +
					 '}';
	}
}
