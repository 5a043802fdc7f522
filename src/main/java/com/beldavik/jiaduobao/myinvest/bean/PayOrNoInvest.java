/*
 * Mutable record for one unpaid investment order, built through setters and Serializable like the
 * held-order record; investId is the only numeric field, and everything else is kept as text.
 */
package com.beldavik.jiaduobao.myinvest.bean;

import java.io.Serializable;

/**
 * 待付款的投资（我的投资接口 unpayOrder 中的一项）；remark 先是下单后已过的毫秒数，MyInvestInAct 换成剩余秒数或 "noTime"
 */
public class PayOrNoInvest implements Serializable {

	/**
	 * Fixed serialization version; keep it in step with field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an order whose id was never set reads as 0 rather than null.
	 */
	private int investId;
	private String productId, productName, amount, rate, investLimit, earnings, remark;

	public int getInvestId() { return investId; }
	public void setInvestId(int investId) { this.investId = investId; }
	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getRate() { return rate; }
	public void setRate(String rate) { this.rate = rate; }
	public String getInvestLimit() { return investLimit; }
	public void setInvestLimit(String investLimit) { this.investLimit = investLimit; }
	public String getEarnings() { return earnings; }
	public void setEarnings(String earnings) { this.earnings = earnings; }
	/**
	 * Returns the value in whatever stage it is in: elapsed milliseconds until replaced, then
	 * remaining seconds or the text noTime, so callers must not parse it as a number without
	 * checking.
	 */
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
}
