/*
 * Serializable record of one order, filled field by field through setters. Every field is a
 * String, so amounts, rates, dates and status codes stay in the server's text form, and any
 * arithmetic or comparison needs the caller to parse them first. Fields start null and no setter
 * validates its input.
 */
package com.beldavik.jiaduobao.main.bean;

import java.io.Serializable;

/**
 * 投资工单（我的订单接口 queryOrderHoldJDB / queryOrderHold 中的一项），字段均为字符串
 */
public class HoldOrderBean implements Serializable {

	/**
	 * Keeping this fixed lets data serialized before a field was added still deserialize; changing
	 * it makes old streams throw InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String orderNo, userId, memberId, createTime, returnCode, investId;
	private String mendTime, remark, productId, bankCode, provinceCode, cityCode;
	private String brabankName, bankName, bankCardNo, idCard, idName, investLimit;
	/**
	 * Money values such as repayMoney and cashMoney are text, so compare them only after parsing:
	 * as strings "100" sorts before "20".
	 */
	private String earnings, email, creator, repayMoney, repayTime, virtualOrderNo;
	/**
	 * isUserDelete and isAdminDelete are string flags, not booleans.
	 */
	private String cashMoney, payAmt, bankType, profigMoney, isUserDelete, isAdminDelete;
	/**
	 * startTime, endTime, timeLong and timeUnit are stored independently, and nothing here checks
	 * that they agree.
	 */
	private String payType, status, endTime, startTime, timeLong, timeUnit;
	private String outPutMonery, orderStatus, orderTime, amount, productName, rate;
	private String continueStatus, days, extractTime;

	/**
	 * Only some fields have getters, but every field, readable or not, is written out when the
	 * object is serialized.
	 */
	public String getOrderNo() { return orderNo; }
	public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
	public void setUserId(String userId) { this.userId = userId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public void setCreateTime(String createTime) { this.createTime = createTime; }
	public void setReturnCode(String returnCode) { this.returnCode = returnCode; }
	public String getInvestId() { return investId; }
	public void setInvestId(String investId) { this.investId = investId; }
	public void setMendTime(String mendTime) { this.mendTime = mendTime; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getBankCode() { return bankCode; }
	public void setBankCode(String bankCode) { this.bankCode = bankCode; }
	public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
	public void setBrabankName(String brabankName) { this.brabankName = brabankName; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public String getBankCardNo() { return bankCardNo; }
	public void setBankCardNo(String bankCardNo) { this.bankCardNo = bankCardNo; }
	public void setIdCard(String idCard) { this.idCard = idCard; }
	public void setIdName(String idName) { this.idName = idName; }
	public String getInvestLimit() { return investLimit; }
	public void setInvestLimit(String investLimit) { this.investLimit = investLimit; }
	public void setEarnings(String earnings) { this.earnings = earnings; }
	public void setEmail(String email) { this.email = email; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getRepayMoney() { return repayMoney; }
	public void setRepayMoney(String repayMoney) { this.repayMoney = repayMoney; }
	public void setRepayTime(String repayTime) { this.repayTime = repayTime; }
	public String getVirtualOrderNo() { return virtualOrderNo; }
	public void setVirtualOrderNo(String virtualOrderNo) { this.virtualOrderNo = virtualOrderNo; }
	public void setCashMoney(String cashMoney) { this.cashMoney = cashMoney; }
	public void setPayAmt(String payAmt) { this.payAmt = payAmt; }
	public void setBankType(String bankType) { this.bankType = bankType; }
	public void setProfigMoney(String profigMoney) { this.profigMoney = profigMoney; }
	public void setIsUserDelete(String isUserDelete) { this.isUserDelete = isUserDelete; }
	public void setIsAdminDelete(String isAdminDelete) { this.isAdminDelete = isAdminDelete; }
	public void setPayType(String payType) { this.payType = payType; }
	/**
	 * Returns status, which is a separate field from orderStatus.
	 */
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public void setTimeLong(String timeLong) { this.timeLong = timeLong; }
	public void setTimeUnit(String timeUnit) { this.timeUnit = timeUnit; }
	public String getOutPutMonery() { return outPutMonery; }
	public void setOutPutMonery(String outPutMonery) { this.outPutMonery = outPutMonery; }
	public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
	public void setOrderTime(String orderTime) { this.orderTime = orderTime; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setRate(String rate) { this.rate = rate; }
	public void setContinueStatus(String continueStatus) { this.continueStatus = continueStatus; }
	public void setDays(String days) { this.days = days; }
	public String getExtractTime() { return extractTime; }
	public void setExtractTime(String extractTime) { this.extractTime = extractTime; }
}
