/*
 * Holds one mortgage record: an int id plus text fields for the collateral, mortgage type,
 * repayment method, repayment duration, interest rate and a flag. The constructor sets every field
 * at once, and the getters and setters change them one at a time. toString joins all seven values
 * into one bracketed line.
 */
package com.beldavik.jiaduobao.db.bean;

public class MortgageBean {
	
	private int id;
	/**抵押品名品*/
	private String collateral;
	/**抵押类型*/
	private String mortgage_type;
	/**还款方式*/
	private String repay_type;
	/**还款时长*/
	private String repay_time;
	/**利率*/
	private String interest_rate;
	private String flag;
	
	/**
	 * Arguments go straight into the fields in declaration order with no checks, so a null passes
	 * through and toString prints it as "null".
	 */
	public MortgageBean(int id, String collateral, String mortgage_type,
			String repay_type, String repay_time, String interest_rate, String flag) {
		super();
		this.id = id;
		this.collateral = collateral;
		this.mortgage_type = mortgage_type;
		this.repay_type = repay_type;
		this.repay_time = repay_time;
		// The rate is kept as text, so a caller must parse it before doing any arithmetic with it.
		this.interest_rate = interest_rate;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCollateral() {
		return collateral;
	}

	public void setCollateral(String collateral) {
		this.collateral = collateral;
	}

	public String getMortgage_type() {
		return mortgage_type;
	}

	public void setMortgage_type(String mortgage_type) {
		this.mortgage_type = mortgage_type;
	}

	public String getRepay_type() {
		return repay_type;
	}

	public void setRepay_type(String repay_type) {
		this.repay_type = repay_type;
	}

	public String getRepay_time() {
		return repay_time;
	}

	public void setRepay_time(String repay_time) {
		this.repay_time = repay_time;
	}

	public String getInterest_rate() {
		return interest_rate;
	}

	public void setInterest_rate(String interest_rate) {
		this.interest_rate = interest_rate;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "MortgageBean [id=" + id + ", collateral=" + collateral
				+ ", mortgage_type=" + mortgage_type + ", repay_type="
				+ repay_type + ", repay_time=" + repay_time
				+ ", interest_rate=" + interest_rate + ", flag=" + flag + "]";
	}

}
