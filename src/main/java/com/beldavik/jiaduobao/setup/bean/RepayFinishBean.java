/*
 * Serializable holder for a settled loan; its two values are fixed at construction and can only be
 * read afterwards.
 */
package com.beldavik.jiaduobao.setup.bean;

import java.io.Serializable;

/**
 * 已结清的借款（我的借款）
 */
public class RepayFinishBean implements Serializable {
	private String overAmout;// 结清总额
	private String overTime;// 结清期数

	public RepayFinishBean(String overAmout, String overTime) {
		this.overAmout = overAmout;
		this.overTime = overTime;
	}

	public String getOverAmout() {
		return overAmout;
	}

	public String getOverTime() {
		return overTime;
	}
}
