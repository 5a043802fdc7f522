/*
 * Groups the three investment lists and an overview object. The lists start empty and are returned
 * directly, so callers fill them by adding to the returned list, since there are no list setters.
 */
package com.beldavik.jiaduobao.setup.bean;

import com.beldavik.jiaduobao.myinvest.bean.HadInInvest;
import com.beldavik.jiaduobao.myinvest.bean.PayOrNoInvest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投资：持有中、已退出、待付款三个列表与账户总览
 */
public class MyInvestBean {

	private List<HadInInvest> queryOrderHold = new ArrayList<HadInInvest>();
	private List<HadInInvest> queryOrderExit = new ArrayList<HadInInvest>();
	private List<PayOrNoInvest> unpayOrder = new ArrayList<PayOrNoInvest>();
	/**
	 * Null until setAccountOverview is called, unlike the lists, which are never null.
	 */
	private AccountOverview accountOverview;

	public List<HadInInvest> getQueryOrderHold() { return queryOrderHold; }
	public List<HadInInvest> getQueryOrderExit() { return queryOrderExit; }
	public List<PayOrNoInvest> getUnpayOrder() { return unpayOrder; }
	public AccountOverview getAccountOverview() { return accountOverview; }
	public void setAccountOverview(AccountOverview accountOverview) { this.accountOverview = accountOverview; }

	/** 账户总览：投资本金、预期收益、已获收益 */
	public static class AccountOverview {
		/**
		 * Immutable: the three strings are fixed in the constructor and have no setters.
		 */
		private String capital, earnings, haveEarninged;

		public AccountOverview(String capital, String earnings, String haveEarninged) {
			this.capital = capital;
			this.earnings = earnings;
			this.haveEarninged = haveEarninged;
		}

		public String getCapital() { return capital; }
		public String getEarnings() { return earnings; }
		public String getHaveEarninged() { return haveEarninged; }
	}
}
