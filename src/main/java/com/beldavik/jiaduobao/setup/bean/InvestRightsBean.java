/*
 * Mutable holder built with the default constructor and filled entirely through setters. Every
 * field is a string and starts as null.
 */
package com.beldavik.jiaduobao.setup.bean;

/**
 * 债权匹配信息：投资工单匹配到的一笔借款（借款人、身份证号、金额、期限、用途、协议）
 */
public class InvestRightsBean {

	/**
	 * All twelve values stay as the server's text, including the amount in bMoney and
	 * agreementUrl.
	 */
	private String orderNo, bName, bId, bIdCard, useTo, backDate, backLimit, wishEarning, loanId, bMoney,
			loanMatchDetailsId, agreementUrl;

	/**
	 * Each setter stores the value as given, without trimming or null checks.
	 */
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
	public String getbName() { return bName; }
	public void setbName(String bName) { this.bName = bName; }
	public String getbId() { return bId; }
	public void setbId(String bId) { this.bId = bId; }
	public void setbIdCard(String bIdCard) { this.bIdCard = bIdCard; }
	public String getUseTo() { return useTo; }
	public void setUseTo(String useTo) { this.useTo = useTo; }
	public void setBackDate(String backDate) { this.backDate = backDate; }
	public String getBackLimit() { return backLimit; }
	public void setBackLimit(String backLimit) { this.backLimit = backLimit; }
	public void setWishEarning(String wishEarning) { this.wishEarning = wishEarning; }
	public void setLoanId(String loanId) { this.loanId = loanId; }
	public String getbMoney() { return bMoney; }
	public void setbMoney(String bMoney) { this.bMoney = bMoney; }
	public void setLoanMatchDetailsId(String loanMatchDetailsId) { this.loanMatchDetailsId = loanMatchDetailsId; }
	public String getAgreementUrl() { return agreementUrl; }
	public void setAgreementUrl(String agreementUrl) { this.agreementUrl = agreementUrl; }
}
