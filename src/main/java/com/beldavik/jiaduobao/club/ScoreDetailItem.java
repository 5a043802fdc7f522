/*
 * Plain data holder for one points record, with every field stored as a String exactly as
 * received, so values may be null or the literal text "null". ScoreDetailAdapter reads the way
 * code, remark, points, phone, time and activity fields to build each row.
 */
package com.beldavik.jiaduobao.club;

public class ScoreDetailItem {
	private String totalintegral;// 总积分
	/**
	 * The adapter displays the characters from index 7 on, or "****" when this is null or "null".
	 */
	private String recommendedPhone;// 推荐人
	/**
	 * Shown as the row time; null or "null" makes the adapter show an empty time.
	 */
	private String operateTime;// 操作时间
	private String integralId;// 积分充值记录Id
	/**
	 * For way code D0803 the adapter only recognises "1", "2" and "4", each selecting a different
	 * withdrawal wording.
	 */
	private String remark;// 备注：提现
	private String userId;// 用户id
	/**
	 * Code such as "D0801" that selects the adapter's message template; unknown codes fall through
	 * to the activity messages.
	 */
	private String integralWay;// 积分获得方式
	private String integralType;// 积分获得类型
	/**
	 * Kept as text, so the adapter checks for an expired activity by comparing the string with
	 * "0".
	 */
	private String integral;// 该类型的积分数量
	private String activityName;// 参与活动名称
	private String activityEndTime;// 参与活动结束时间
	
	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityEndTime() {
		return activityEndTime;
	}

	public void setActivityEndTime(String activityEndTime) {
		this.activityEndTime = activityEndTime;
	}

	public String getTotalintegral() {
		return totalintegral;
	}

	public void setTotalintegral(String totalintegral) {
		this.totalintegral = totalintegral;
	}

	public String getRecommendedPhone() {
		return recommendedPhone;
	}

	public void setRecommendedPhone(String recommendedPhone) {
		this.recommendedPhone = recommendedPhone;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getIntegralId() {
		return integralId;
	}

	public void setIntegralId(String integralId) {
		this.integralId = integralId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIntegralWay() {
		return integralWay;
	}

	public void setIntegralWay(String integralWay) {
		this.integralWay = integralWay;
	}

	public String getIntegralType() {
		return integralType;
	}

	public void setIntegralType(String integralType) {
		this.integralType = integralType;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	/**
	 * The nine-argument constructor does not set activityName or activityEndTime, which stay null
	 * until their setters are called.
	 */
	public ScoreDetailItem(String totalintegral, String recommendedPhone,
			String operateTime, String integralId, String remark,
			String userId, String integralWay, String integralType,
			String integral) {
		super();
		this.totalintegral = totalintegral;
		this.recommendedPhone = recommendedPhone;
		this.operateTime = operateTime;
		this.integralId = integralId;
		this.remark = remark;
		this.userId = userId;
		this.integralWay = integralWay;
		this.integralType = integralType;
		this.integral = integral;
	}

	/**
	 * Leaves every field null; values must be filled in through the setters.
	 */
	public ScoreDetailItem() {
		super();
	}
}
