/*
 * Process-wide singleton over the local database. Each typed getter calls getStandardList with a
 * fixed type key, and that method runs one query and copies the rows into beans. Single-name
 * lookups go straight to DbOperator.
 */
package com.beldavik.jiaduobao.standardcode;

import android.content.Context;
import android.database.Cursor;

import com.beldavik.jiaduobao.db.DbOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * 读本地标准代码表 t_standard_code（启动时由 UpdateSqlManager 与服务器同步），按类型取选项
 */
public class StandardCodeManager {

	/**
	 * Created once, on first use, under the class lock in getInstance.
	 */
	private static StandardCodeManager mInstance;
	private DbOperator mDb;

	private StandardCodeManager(Context context) {
		mDb = DbOperator.getInstance(context);
	}

	public static synchronized StandardCodeManager getInstance(Context context) {
		if (mInstance == null) {
			// Stores the application context rather than the caller's, so an Activity passed in is
			// not kept alive by the singleton.
			mInstance = new StandardCodeManager(context.getApplicationContext());
		}
		return mInstance;
	}

	/** 某类型的全部选项，按表中顺序 */
	public List<StandardCodeBean> getStandardList(String type) {
		List<StandardCodeBean> list = new ArrayList<StandardCodeBean>();
		// Column 0 is code and column 1 is name, and the bean constructor takes name first, which
		// is why the indexes below look swapped. An unknown type gives an empty list.
		Cursor cursor = mDb.querySql("select code,name from t_standard_code where type=? order by id",
				new String[] { type });
		while (cursor.moveToNext()) {
			list.add(new StandardCodeBean(cursor.getString(1), cursor.getString(0)));
		}
		cursor.close();
		return list;
	}

	/** 代码对应的名称，没有时为空串 */
	public String getStandardName(String code) {
		return mDb.getStandardName(code);
	}

	// 还款方式
	public List<StandardCodeBean> getAllLoanWay() {
		return getStandardList("repayway");
	}

	// 抵押物（借款产品）
	public List<StandardCodeBean> getAllMortgageGoods() {
		return getStandardList("pawn");
	}

	// 车辆抵押形式
	public List<StandardCodeBean> getAllMortgageCarTypes() {
		return getStandardList("carloantype");
	}

	// 房产抵押形式
	public List<StandardCodeBean> getAllMortgageHouseTypes() {
		return getStandardList("houseloantype");
	}

	// 房屋面积
	public List<StandardCodeBean> getInvestHouseArea() {
		return getStandardList("housearea");
	}

	// 理财筛选的房屋价格
	public List<StandardCodeBean> getInvestHousePrice() {
		return getStandardList("houseprice");
	}

	// 借款填写的房屋总价
	public List<StandardCodeBean> getInvestHousePrice1() {
		// Uses the separate key houseloanprice, distinct from the filter's houseprice list.
		return getStandardList("houseloanprice");
	}

	// 车辆价格
	public List<StandardCodeBean> getInvestCarPrice() {
		return getStandardList("carprice");
	}

	// 投资期限
	public List<StandardCodeBean> getInvestHouseUseTime() {
		return getStandardList("investtime");
	}

	// 理财产品利率筛选
	public List<StandardCodeBean> getInvestProductInterestrate() {
		return getStandardList("productrate");
	}

	// 理财产品期限筛选
	public List<StandardCodeBean> getInvestProductTime() {
		return getStandardList("producttime");
	}
}
