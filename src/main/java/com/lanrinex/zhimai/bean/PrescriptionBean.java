/*
 * Wrapper holding one CtmdResult under the ctmdResult key.
 */
package com.lanrinex.zhimai.bean;

public class PrescriptionBean {
	public CtmdResult ctmdResult;
}
