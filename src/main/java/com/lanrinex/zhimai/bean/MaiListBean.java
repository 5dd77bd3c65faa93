/*
 * One page of pulse report summaries: total counts all records, while infos holds only the entries
 * returned.
 */
package com.lanrinex.zhimai.bean;

import java.util.List;

public class MaiListBean extends BaseBean{
    // 记录的总条数
    public int total;
    public List<MaiReportBean> infos;
    public static class MaiReportBean extends BaseEntity{
        // 应用id
        public int app_id;
        public String app_name;
        public String clinic;
        public String clinic_name;
        // 报告单对应的id，用于查询报告详情
        public String id;
        // 单手号脉数据是否能够用于中医辨证
        public String single_hand_can_ctmd;
        // 辨证对应的脉测量id
        public String measurement_id;
        // 设备版本
        public int device_version;
        // 1-左手；2-右手；3-左右手
        public int hand;
        // 平均心率
        public int heart_rate;
        // 报告生成时间
        public String time;
        // 结果摘要描述
		public String[] summary;
		/**
		 * English summary lines kept next to summary; either array is null when its key is absent.
		 */
		public String[] summary_en;
    }

}
