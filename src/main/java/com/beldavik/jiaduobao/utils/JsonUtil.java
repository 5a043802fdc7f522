/*
 * Turns responses from the investment screens into lists and beans. Each parser reads the
 * top-level data field with a get call, so a missing data field throws JSONException to the
 * caller. Within an item, id, time and investId are required and throw when absent; every other
 * field uses optString and falls back to an empty string. The car and house parsers turn codes
 * into display names with CarBrandManager and AreaDataManager, using the given activity's
 * application context.
 */
package com.beldavik.jiaduobao.utils;

import com.beldavik.jiaduobao.managermoney.CarInvestActivity;
import com.beldavik.jiaduobao.managermoney.HouseInvestActivity;
import com.beldavik.jiaduobao.managermoney.bean.CarBrandManager;
import com.beldavik.jiaduobao.managermoney.bean.InvestCar;
import com.beldavik.jiaduobao.managermoney.bean.InvestHouse;
import com.beldavik.jiaduobao.myinvest.bean.HadInInvest;
import com.beldavik.jiaduobao.myinvest.bean.PayOrNoInvest;
import com.beldavik.jiaduobao.register.AreaDataManager;
import com.beldavik.jiaduobao.setup.bean.MyInvestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 理财接口返回的 JSON 解析成页面用的对象
 */
public class JsonUtil {

	/** 车辆投资标的：data 数组；品牌 id 在这里查成名称，每行只查一次 */
	public static ArrayList<InvestCar> JsonInvestCar(JSONObject object, CarInvestActivity activity) throws JSONException {
		ArrayList<InvestCar> list = new ArrayList<InvestCar>();
		JSONArray data = object.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			// Arguments are id, image url, address, price, time and brand name. A missing id or
			// time aborts the whole list.
			list.add(new InvestCar(item.getString("id"), item.optString("carImageUrl"), item.optString("address"),
					item.optString("price"), item.getString("time"),
					CarBrandManager.getInstance(activity.getApplicationContext()).getCarName(item.optString("brand"))));
		}
		return list;
	}

	/** 房产投资标的：data 数组；省份编码在这里查成名称，每行只查一次 */
	public static ArrayList<InvestHouse> JsonInvestHouse(JSONObject object, HouseInvestActivity activity) throws JSONException {
		ArrayList<InvestHouse> list = new ArrayList<InvestHouse>();
		JSONArray data = object.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			// Same layout as the car parser, with AreaDataManager turning the area code into a
			// name in the last slot.
			list.add(new InvestHouse(item.getString("id"), item.optString("houseImageUrl"), item.optString("address"),
					item.optString("price"), item.getString("time"),
					AreaDataManager.getInstance(activity.getApplicationContext()).getAreaName(item.optString("area"))));
		}
		return list;
	}

	/** 我的投资：data 中的 queryOrderHold、queryOrderExit、unpayOrder 与 accountOverview */
	public static MyInvestBean JsonMyInvestBean(JSONObject object) throws JSONException {
		MyInvestBean bean = new MyInvestBean();
		JSONObject data = object.getJSONObject("data");
		// Items are appended to lists the bean already owns, so those getters must return
		// non-null, mutable lists. A missing array is skipped instead of failing.
		addInvests(data.optJSONArray("queryOrderHold"), bean.getQueryOrderHold());
		addInvests(data.optJSONArray("queryOrderExit"), bean.getQueryOrderExit());
		JSONArray unpay = data.optJSONArray("unpayOrder");
		// The null check is part of the loop condition, so a missing unpayOrder array gives zero
		// iterations.
		for (int i = 0; unpay != null && i < unpay.length(); i++) {
			JSONObject item = unpay.getJSONObject(i);
			PayOrNoInvest invest = new PayOrNoInvest();
			// getInt throws if investId is missing or not numeric.
			invest.setInvestId(item.getInt("investId"));
			invest.setProductId(item.optString("productId"));
			invest.setProductName(item.optString("productName"));
			invest.setAmount(item.optString("amount"));
			invest.setRate(item.optString("rate"));
			invest.setInvestLimit(item.optString("investLimit"));
			invest.setEarnings(item.optString("earnings"));
			invest.setRemark(item.optString("remark"));
			bean.getUnpayOrder().add(invest);
		}
		// Without accountOverview, setAccountOverview is not called and the bean keeps its own
		// default.
		JSONObject overview = data.optJSONObject("accountOverview");
		if (overview != null) {
			bean.setAccountOverview(new MyInvestBean.AccountOverview(overview.optString("capital"),
					overview.optString("earnings"), overview.optString("haveEarninged")));
		}
		return bean;
	}

	/**
	 * Appends one HadInInvest per element. A null array adds nothing, and every field is read as
	 * an optional string.
	 */
	private static void addInvests(JSONArray array, List<HadInInvest> list) throws JSONException {
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			HadInInvest invest = new HadInInvest();
			invest.setOrderNo(item.optString("orderNo"));
			invest.setAmount(item.optString("amount"));
			invest.setRate(item.optString("rate"));
			invest.setTimeLong(item.optString("timeLong"));
			invest.setOutPutMonery(item.optString("outPutMonery"));
			invest.setStartTime(item.optString("startTime"));
			invest.setEndTime(item.optString("endTime"));
			list.add(invest);
		}
	}
}
