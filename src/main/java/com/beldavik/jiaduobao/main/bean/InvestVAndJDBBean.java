/*
 * Serializable holder for two separate lists of HoldOrderBean. It has a fixed serialVersionUID, so
 * saved instances stay readable while the field layout stays the same.
 */
package com.beldavik.jiaduobao.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InvestVAndJDBBean implements Serializable {

	private static final long serialVersionUID = 5391713004788380892L;
	ArrayList<HoldOrderBean> jDBHoldOrderBeans;
	ArrayList<HoldOrderBean> vHoldOrderBeans;
	
	/**
	 * Both lists start empty rather than null, so the getters return a usable list until a setter
	 * replaces it.
	 */
	public InvestVAndJDBBean(){
		jDBHoldOrderBeans = new ArrayList<HoldOrderBean>();
		vHoldOrderBeans = new ArrayList<HoldOrderBean>();
	}
	
	public ArrayList<HoldOrderBean> getjDBHoldOrderBeans() {
		return jDBHoldOrderBeans;
	}
	public void setjDBHoldOrderBeans(ArrayList<HoldOrderBean> jDBHoldOrderBeans) {
		this.jDBHoldOrderBeans = jDBHoldOrderBeans;
	}
	public ArrayList<HoldOrderBean> getvHoldOrderBeans() {
		return vHoldOrderBeans;
	}
	public void setvHoldOrderBeans(ArrayList<HoldOrderBean> vHoldOrderBeans) {
		this.vHoldOrderBeans = vHoldOrderBeans;
	}
	
	
	
}
