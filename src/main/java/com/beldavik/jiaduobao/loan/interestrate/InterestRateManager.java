/*
 * Looks up rows of the local t_interest_rate table through a DbOperator bound when the single
 * shared instance is first created. Each row becomes a StandardCodeBean whose code is the rate and
 * whose name is the repay_time code translated by StandardCodeManager into its display text. Both
 * query methods walk the cursor from first row to past the last, close it, and return null rather
 * than an empty list when nothing matched, so callers must check for null.
 */
package com.beldavik.jiaduobao.loan.interestrate;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.beldavik.jiaduobao.db.DbOperator;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 公共用带到数据库内容
 */
public class InterestRateManager {

	public static final String mMortgageCarCode = "D0202"; // 车辆
	public static final String mMortgageHouseCode = "D0201"; // 房产

	private Context mContext;

	private InterestRateManager(Context context) {
		this.mContext = context;
		db = DbOperator.getInstance(context);
	}

	private static InterestRateManager manager;

	/**
	 * Only the context of the first call is kept; contexts passed on later calls are ignored
	 * because the instance already exists.
	 */
	public static InterestRateManager getInstance(Context context) {
		if (manager == null) {
			manager = new InterestRateManager(context);
		}
		return manager;
	}

	private DbOperator db;

	/**
	 * 根据抵押物类型,抵押类型获取利率
	 */
	public List<StandardCodeBean> getInterestRate(String collateral,
			String mortgage_type, String repay_type) {
		List<StandardCodeBean> list = new ArrayList<StandardCodeBean>();
		// Values are bound to the ? placeholders, so a row matches only when all three columns
		// equal the given strings exactly.
		Cursor cursor = db
				.querySql(
						"select * from t_interest_rate where collateral=? and mortgage_type=? and repay_type=?",
						new String[] { collateral, mortgage_type, repay_type });
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StandardCodeBean item = new StandardCodeBean();
			item.setCode(cursor.getString(cursor.getColumnIndex("interest_rate")));
			// repay_time stores a standard code, which is turned into readable text for the bean's
			// name.
			String deadLinkCode = cursor.getString(cursor.getColumnIndex("repay_time"));
			String deadLink = StandardCodeManager.getInstance(mContext)
					.getStandardName(deadLinkCode);
			item.setName(deadLink);
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		// list is never null here, so only the empty case applies, and it becomes null.
		if (null == list || list.size() <= 0) {
			list = null;
		}

		return list;
	}

	/*
	 * 根据期限， 房产还款类型 查出对应的利率
	 */
	public List<StandardCodeBean> getHourseRate(String repay_type,
			String houseMortgageMode) {

		List<StandardCodeBean> list = new ArrayList<StandardCodeBean>();
		Cursor cursor = db
				.querySql(
						"select * from t_interest_rate where repay_type=? and houseMortgageMode=?",
						new String[] { repay_type, houseMortgageMode });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			StandardCodeBean item = new StandardCodeBean();
			item.setCode(cursor.getString(cursor.getColumnIndex("interest_rate")));
			String deadLinkCode = cursor.getString(cursor.getColumnIndex("repay_time"));
			String deadLink = StandardCodeManager.getInstance(mContext)
					.getStandardName(deadLinkCode);
			// Logs each row's id, rate and term text at info level under the tag "TAG".
			Log.i("TAG", cursor.getString(cursor.getColumnIndex("id")) + "id号码"
					+ cursor.getString(cursor.getColumnIndex("interest_rate"))
					+ "利率+期限" + deadLink);
			item.setName(deadLink);
			list.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		if (null == list || list.size() <= 0) {
			list = null;
		}

		return list;
	}

	/*
	 * 根据抵押物类型、还款方式查出对应的利率（不限抵押类型）
	 */
	public List<StandardCodeBean> getLoanTimeRate(String collateral, String repay_time) {
        // The second argument goes into the repay_type filter and mortgage_type is bound to an
        // empty string, so only rows whose mortgage_type column holds that empty string match.
        return getInterestRate(collateral, "", repay_time);
	}

}
