/*
 * Mutable record for one held or exited investment order, filled field by field through setters.
 * Serializable lets an instance be placed in an Intent or Bundle and read back with the same
 * values.
 */
package com.beldavik.jiaduobao.myinvest.bean;

import java.io.Serializable;

/**
 * 持有中、已退出的投资（我的投资接口 queryOrderHold / queryOrderExit 中的一项）
 */
public class HadInInvest implements Serializable {

	/**
	 * Fixed serialization version; keep it in step with field changes so serialized instances
	 * still read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every value, amounts and dates included, stays as the server's raw string, and any field
	 * never set is null.
	 */
	private String orderNo, amount, rate, timeLong, outPutMonery, startTime, endTime;

	public String getOrderNo() { return orderNo; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getRate() { return rate; }
	public void setRate(String rate) { this.rate = rate; }
	public String getTimeLong() { return timeLong; }
	public void setTimeLong(String timeLong) { this.timeLong = timeLong; }
	public String getOutPutMonery() { return outPutMonery; }
	public void setOutPutMonery(String outPutMonery) { this.outPutMonery = outPutMonery; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
}
