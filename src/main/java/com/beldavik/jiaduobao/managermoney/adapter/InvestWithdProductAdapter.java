/*
 * Binds a list of held orders to rows built as SingleView widgets, each showing the product name,
 * the end time and the investment limit with a 天 suffix. setData stores the list, rebuilds a
 * per-position flag map and then refreshes the list view. getView casts every element to
 * HoldOrderBean, so the list passed to setData must hold only that type.
 */
package com.beldavik.jiaduobao.managermoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beldavik.jiaduobao.main.bean.HoldOrderBean;
import com.beldavik.jiaduobao.widget.SingleView;

import java.util.HashMap;
import java.util.List;

public class InvestWithdProductAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Rebuilt by initData on every setData call: index 0 maps to true and every other index maps
	 * to false.
	 */
	private HashMap<Integer, Boolean> isWithds;
	private List<?> dataList;
	private WithDrawalsCallBack callBack;
	private HoldOrderBean bean;
	
	
	public InvestWithdProductAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public InvestWithdProductAdapter(Context context,WithDrawalsCallBack callBack) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.callBack = callBack;
	}

	/**
	 * A null list here makes initData throw on dataList.size(), although getCount itself tolerates
	 * null.
	 */
	public void setData(List<?> dataList) {
		this.dataList = dataList;
		initData();
		this.notifyDataSetChanged();
	}

	/**
	 * For example, three items give {0:true, 1:false, 2:false}, and an empty list gives an empty
	 * map.
	 */
	private void initData() {
		isWithds = new HashMap<Integer, Boolean>();
		for (int i = 0; i < dataList.size(); i++) {
			if (i == 0) {
				isWithds.put(i, true);
			} else {
				isWithds.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		// Returns zero until setData has supplied a list.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Overwritten on every call, so this field holds whichever row was bound last.
		bean = (HoldOrderBean) dataList.get(position);
		SingleView singleView = new SingleView(context);
		singleView.setTv_product_name(bean.getProductName());
		singleView.setTv_product_date(bean.getEndTime());
		// For example, a limit of 30 is shown as "30天".
		singleView.setTv_product_timeLimit(bean.getInvestLimit()+"天");
		convertView = singleView;
		return convertView;

	}

	public interface WithDrawalsCallBack {
		public void updateUI(HoldOrderBean obj);
	}

	private static class ViewHolder {
		TextView tv_product_name;
		TextView tv_product_date;
		TextView tv_product_timeLimit;
		CheckBox radio_state;
	}
}
