/*
 * Turns a JSON reply into an InvestVAndJDBBean that holds two lists of HoldOrderBean. The
 * "queryOrderHoldJDB" array fills the JDB list with the full set of order, bank, identity and
 * repayment fields. The "queryOrderHold" array fills the V list with a smaller set of order
 * fields. A parser wraps one JSONObject given to its constructor, and parseJSON does all of the
 * work.
 */
package com.beldavik.jiaduobao.main;

import android.text.TextUtils;

import com.beldavik.jiaduobao.main.bean.HoldOrderBean;
import com.beldavik.jiaduobao.main.bean.InvestVAndJDBBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolderOrderPaser {

	private JSONObject object;
	/**
	 * Created once in the constructor and filled by parseJSON, so calling parseJSON twice on the
	 * same parser appends the JDB entries again to this same list.
	 */
	private ArrayList<HoldOrderBean> holdOrderBeans;

	public HolderOrderPaser(JSONObject object) {
		this.object = object;
		holdOrderBeans = new ArrayList<HoldOrderBean>();
	}

	/**
	 * Returns null when "data" is missing, empty or JSON null. Throws JSONException when "data"
	 * exists but is not an object.
	 */
	public InvestVAndJDBBean parseJSON() throws JSONException {
		InvestVAndJDBBean investVAndJDBBean = null;
		if (object.has("data")) {
			String data = object.getString("data");
			// getString turns a JSON null into the text "null", which is why that literal is
			// checked besides the empty string.
			if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
				investVAndJDBBean = new InvestVAndJDBBean();
				JSONObject dataObject = object.getJSONObject("data");
				// A missing array key leaves that list unset on the result, not empty.
				if (dataObject.has("queryOrderHoldJDB")) {
					JSONArray holdJDBArray = dataObject.getJSONArray("queryOrderHoldJDB");
					for (int j = 0; j < holdJDBArray.length(); j++) {
						JSONObject holdJsonObject = holdJDBArray.getJSONObject(j);
						HoldOrderBean bean = new HoldOrderBean();
						// Each key is copied only if present, so absent keys leave the bean's
						// field untouched. getString coerces numbers, so an amount of 1000 is
						// stored as "1000".
						if (holdJsonObject.has("orderNo")) {
							bean.setOrderNo(holdJsonObject.getString("orderNo"));
						}
						if (holdJsonObject.has("userId")) {
							bean.setUserId(holdJsonObject.getString("userId"));
						}
						if (holdJsonObject.has("memberId")) {
							bean.setMemberId(holdJsonObject.getString("memberId"));
						}
						if (holdJsonObject.has("createTime")) {
							bean.setCreateTime(holdJsonObject.getString("createTime"));
						}
						if (holdJsonObject.has("returnCode")) {
							bean.setReturnCode(holdJsonObject.getString("returnCode"));
						}
						if (holdJsonObject.has("investId")) {
							bean.setInvestId(holdJsonObject.getString("investId"));
						}
						if (holdJsonObject.has("mendTime")) {
							bean.setMendTime(holdJsonObject.getString("mendTime"));
						}
						if (holdJsonObject.has("remark")) {
							bean.setRemark(holdJsonObject.getString("remark"));
						}
						if (holdJsonObject.has("productId")) {
							bean.setProductId(holdJsonObject.getString("productId"));
						}
						if (holdJsonObject.has("bankCode")) {
							bean.setBankCode(holdJsonObject.getString("bankCode"));
						}
						if (holdJsonObject.has("provinceCode")) {
							bean.setProvinceCode(holdJsonObject.getString("provinceCode"));
						}
						if (holdJsonObject.has("cityCode")) {
							bean.setCityCode(holdJsonObject.getString("cityCode"));
						}
						if (holdJsonObject.has("brabankName")) {
							bean.setBrabankName(holdJsonObject.getString("brabankName"));
						}
						if (holdJsonObject.has("bankName")) {
							bean.setBankName(holdJsonObject.getString("bankName"));
						}
						if (holdJsonObject.has("bankCardNo")) {
							bean.setBankCardNo(holdJsonObject.getString("bankCardNo"));
						}
						if (holdJsonObject.has("idCard")) {
							bean.setIdCard(holdJsonObject.getString("idCard"));
						}
						if (holdJsonObject.has("idName")) {
							bean.setIdName(holdJsonObject.getString("idName"));
						}
						if (holdJsonObject.has("investLimit")) {
							bean.setInvestLimit(holdJsonObject.getString("investLimit"));
						}
						if (holdJsonObject.has("earnings")) {
							bean.setEarnings(holdJsonObject.getString("earnings"));
						}
						if (holdJsonObject.has("email")) {
							bean.setEmail(holdJsonObject.getString("email"));
						}
						if (holdJsonObject.has("creator")) {
							bean.setCreator(holdJsonObject.getString("creator"));
						}
						if (holdJsonObject.has("repayMoney")) {
							bean.setRepayMoney(holdJsonObject.getString("repayMoney"));
						}
						if (holdJsonObject.has("repayTime")) {
							bean.setRepayTime(holdJsonObject.getString("repayTime"));
						}
						if (holdJsonObject.has("virtualOrderNo")) {
							bean.setVirtualOrderNo(holdJsonObject.getString("virtualOrderNo"));
						}
						if (holdJsonObject.has("cashMoney")) {
							bean.setCashMoney(holdJsonObject.getString("cashMoney"));
						}
						if (holdJsonObject.has("payAmt")) {
							bean.setPayAmt(holdJsonObject.getString("payAmt"));
						}
						if (holdJsonObject.has("bankType")) {
							bean.setBankType(holdJsonObject.getString("bankType"));
						}
						if (holdJsonObject.has("profigMoney")) {
							bean.setProfigMoney(holdJsonObject.getString("profigMoney"));
						}
						if (holdJsonObject.has("isUserDelete")) {
							bean.setIsUserDelete(holdJsonObject.getString("isUserDelete"));
						}
						if (holdJsonObject.has("isAdminDelete")) {
							bean.setIsAdminDelete(holdJsonObject.getString("isAdminDelete"));
						}
						if (holdJsonObject.has("payType")) {
							bean.setPayType(holdJsonObject.getString("payType"));
						}
						if (holdJsonObject.has("status")) {
							bean.setStatus(holdJsonObject.getString("status"));
						}
						if (holdJsonObject.has("endTime")) {
							bean.setEndTime(holdJsonObject.getString("endTime"));
						}
						if (holdJsonObject.has("startTime")) {
							bean.setStartTime(holdJsonObject.getString("startTime"));
						}
						if (holdJsonObject.has("timeLong")) {
							bean.setTimeLong(holdJsonObject.getString("timeLong"));
						}
						if (holdJsonObject.has("timeUnit")) {
							bean.setTimeUnit(holdJsonObject.getString("timeUnit"));
						}
						if (holdJsonObject.has("outPutMonery")) {
							bean.setOutPutMonery(holdJsonObject.getString("outPutMonery"));
						}
						// orderNo is read a second time here and writes the same value as the
						// first read above.
						if (holdJsonObject.has("orderNo")) {
							bean.setOrderNo(holdJsonObject.getString("orderNo"));
						}
						if (holdJsonObject.has("orderStatus")) {
							bean.setOrderStatus(holdJsonObject.getString("orderStatus"));
						}
						if (holdJsonObject.has("orderTime")) {
							bean.setOrderTime(holdJsonObject.getString("orderTime"));
						}
						if (holdJsonObject.has("amount")) {
							bean.setAmount(holdJsonObject.getString("amount"));
						}
						if (holdJsonObject.has("productName")) {
							bean.setProductName(holdJsonObject.getString("productName"));
						}
						if (holdJsonObject.has("rate")) {
							bean.setRate(holdJsonObject.getString("rate"));
						}
						if (holdJsonObject.has("continueStatus")) {
							bean.setContinueStatus(holdJsonObject.getString("continueStatus"));
						}
						if (holdJsonObject.has("days")) {
							bean.setDays(holdJsonObject.getString("days"));
						}
						if (holdJsonObject.has("extractTime")) {
							bean.setExtractTime(holdJsonObject.getString("extractTime"));
						}

						holdOrderBeans.add(bean);
					}
					// The JDB list handed over is the parser's own field, not a copy made for this
					// call.
					investVAndJDBBean.setjDBHoldOrderBeans(holdOrderBeans);
				}

				if (dataObject.has("queryOrderHold")) {
					JSONArray holdArray = dataObject.getJSONArray("queryOrderHold");
					// Unlike the JDB list, this list is new on every call.
					ArrayList<HoldOrderBean> vHoldOrderBeans = new ArrayList<HoldOrderBean>();
					for (int i = 0; i < holdArray.length(); i++) {
						HoldOrderBean bean = new HoldOrderBean();
						JSONObject holdObject = holdArray.getJSONObject(i);

						// This branch reads only twelve keys (start/time fields, orderNo,
						// orderStatus, orderTime, amount, productName, rate, continueStatus,
						// days); bank, identity and repayment keys in these objects are ignored.
						if (holdObject.has("startTime")) {
							bean.setStartTime(holdObject.getString("startTime"));
						}
						if (holdObject.has("timeLong")) {
							bean.setTimeLong(holdObject.getString("timeLong"));
						}
						if (holdObject.has("timeUnit")) {
							bean.setTimeUnit(holdObject.getString("timeUnit"));
						}
						if (holdObject.has("outPutMonery")) {
							bean.setOutPutMonery(holdObject.getString("outPutMonery"));
						}
						if (holdObject.has("orderNo")) {
							bean.setOrderNo(holdObject.getString("orderNo"));
						}
						if (holdObject.has("orderStatus")) {
							bean.setOrderStatus(holdObject.getString("orderStatus"));
						}
						if (holdObject.has("orderTime")) {
							bean.setOrderTime(holdObject.getString("orderTime"));
						}
						if (holdObject.has("amount")) {
							bean.setAmount(holdObject.getString("amount"));
						}
						if (holdObject.has("productName")) {
							bean.setProductName(holdObject.getString("productName"));
						}
						if (holdObject.has("rate")) {
							bean.setRate(holdObject.getString("rate"));
						}
						if (holdObject.has("continueStatus")) {
							bean.setContinueStatus(holdObject.getString("continueStatus"));
						}
						if (holdObject.has("days")) {
							bean.setDays(holdObject.getString("days"));
						}
						vHoldOrderBeans.add(bean);
					}
					investVAndJDBBean.setvHoldOrderBeans(vHoldOrderBeans);
				}
			}
		}
		// The result is null only on the early-exit paths; otherwise it is a bean whose lists may
		// still be unset.
		return investVAndJDBBean;
	}
}
