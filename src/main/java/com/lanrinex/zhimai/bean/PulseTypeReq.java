/*
 * Request to update pulse descriptions; the session appears both at top level and inside patient,
 * and each is set separately.
 */
package com.lanrinex.zhimai.bean;

public class PulseTypeReq {
    public String access_session;
    public PatientInfo patient;

    public static class PatientInfo{
        public String access_session;
        // 左手脉象
        public String maiLeft;
        // 右手脉象
        public String maiRight;
	            // 左手无脉象描述
	            public String leftNoMaiReason;
	            // 右手无脉象描述
	            public String rightNoMaiReason;
    }
}
