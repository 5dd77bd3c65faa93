/*
 * Result whose data holds three PulseFigure.CGC values keyed cun, guan and chi; DataBean.toString
 * prints all three.
 */
package com.lanrinex.zhimai.bean;

import com.weldelio.bean.PulseFigure;

public class ResultData {
	public int w;
	public String bg;
	public DataBean data;

	public static class DataBean {
		@Override
		public String toString() {
			return "DataBean{" +
						 "cun=" + cun +
						 ", guan=" + guan +
						 ", chi=" + chi +
						 '}';
		}

		public PulseFigure.CGC cun;
		public PulseFigure.CGC guan;
		public PulseFigure.CGC chi;
	}
}
