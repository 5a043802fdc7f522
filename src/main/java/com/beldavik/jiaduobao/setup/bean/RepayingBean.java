/*
 * Serializable holder for a loan under repayment. The two constructor values are fixed, while the
 * approved amount, total periods, current period, and the amount and date due are set afterwards
 * and stay null until then.
 */
package com.beldavik.jiaduobao.setup.bean;

import java.io.Serializable;

/**
 * 还款中的借款（我的借款）
 */
public class RepayingBean implements Serializable {
	private String allPeriods;// 还款总额
	private String surplusPeriods;// 剩余还款
	private String approveAmt;// 申请金额
	private String approveAmtlimit;// 申请总期数
	private String currentState;// 当前期次
	/**
	 * Kept as text, so sums or comparisons need parsing first.
	 */
	private String planRepayAmt;// 应还金额
	/**
	 * Kept as text; any date comparison or formatting is left to callers.
	 */
	private String planRepayDate;// 应还日期

	public RepayingBean(String allPeriods, String surplusPeriods) {
		this.allPeriods = allPeriods;
		this.surplusPeriods = surplusPeriods;
	}

	public String getAllPeriods() {
		return allPeriods;
	}

	public String getSurplusPeriods() {
		return surplusPeriods;
	}

	public String getApproveAmt() {
		return approveAmt;
	}

	public void setApproveAmt(String approveAmt) {
		this.approveAmt = approveAmt;
	}

	public String getApproveAmtlimit() {
		return approveAmtlimit;
	}

	public void setApproveAmtlimit(String approveAmtlimit) {
		this.approveAmtlimit = approveAmtlimit;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public String getPlanRepayAmt() {
		return planRepayAmt;
	}

	public void setPlanRepayAmt(String planRepayAmt) {
		this.planRepayAmt = planRepayAmt;
	}

	public String getPlanRepayDate() {
		return planRepayDate;
	}

	public void setPlanRepayDate(String planRepayDate) {
		this.planRepayDate = planRepayDate;
	}
}
