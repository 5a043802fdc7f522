/*
 * Adapter for the investment product list. Each row shows the product name, its rate with a
 * percent sign and its time in days, and a submit button opens InvestAmountOfMoneyActivity with
 * that product. SelectInvestProductActivity hands in its mList and calls setData after each sort.
 */
package com.beldavik.jiaduobao.managermoney.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.managermoney.InvestAmountOfMoneyActivity;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;

import java.util.List;

public class InvestProductAdapter extends BaseAdapter {
	private List<InvestProduct> mData;

	public List<InvestProduct> getData() {
		return mData;
	}

	/**
	 * Callers may pass the same list they already gave the adapter; the call then just redraws it.
	 */
	public void setData(List<InvestProduct> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	private LayoutInflater mInflater;
	private BaseActivity mActivity;

	public InvestProductAdapter(List<InvestProduct> data, LayoutInflater inflater, BaseActivity activity) {
		mData = data;
		mInflater = inflater;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// mData must be non-null, since size is called on it without a check.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the InvestProduct.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_invest_product_item, null);
			vh.tv_proname = (TextView) convertView.findViewById(R.id.tv_proname);
			vh.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
			vh.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
			vh.tv_limit_tiem = (TextView) convertView.findViewById(R.id.tv_limit_tiem);
			vh.btn_submit = (Button) convertView.findViewById(R.id.btn_submit);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}
		InvestProduct item = mData.get(position);
		vh.tv_proname.setText(item.getProductName());
		vh.tv_rate.setText(item.getInterestrate() + "%");
		// The same time value fills two fields: a time of 30 gives 锁定期30天 here and 30天 in
		// tv_limit_tiem.
		vh.tv_days.setText("锁定期" + item.getTime() + "天");
		vh.tv_limit_tiem.setText(item.getTime() + "天");
		// A new listener is set on every bind so that a recycled button uses the current position,
		// not the one it was inflated for.
		vh.btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, InvestAmountOfMoneyActivity.class);
				// The product is read from mData at click time, so after a re-sort the click takes
				// whatever item then sits at that position. InvestProduct must implement
				// Parcelable, or this cast throws ClassCastException.
				intent.putExtra("invest", (Parcelable) mData.get(position));
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_proname;
		TextView tv_rate;
		TextView tv_limit_tiem;
		TextView tv_days;
		Button btn_submit;
	}

}
