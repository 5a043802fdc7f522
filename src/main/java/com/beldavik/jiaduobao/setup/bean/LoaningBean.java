/*
 * Serializable holder for a loan still in application: the amount and period count are fixed at
 * construction, while applyDate is set later and is null until then.
 */
package com.beldavik.jiaduobao.setup.bean;

import java.io.Serializable;

/**
 * 申请中的借款（我的借款）
 */
public class LoaningBean implements Serializable {
	private String money;// 申请金额
	private String periodNum;// 申请期数
	private String applyDate;// 申请日期

	public LoaningBean(String money, String periodNum) {
		this.money = money;
		this.periodNum = periodNum;
	}

	public String getMoney() {
		return money;
	}

	public String getPeriodNum() {
		return periodNum;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
}
