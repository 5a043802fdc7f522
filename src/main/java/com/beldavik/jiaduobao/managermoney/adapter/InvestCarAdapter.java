/*
 * Adapter for investment cars, one row per InvestCar showing its image, address, brand, price and
 * investment period. The period arrives as a code, and getView turns it into a label. Rows are
 * recycled through a ViewHolder kept in the view tag, and setData swaps the whole list and redraws
 * it.
 */
package com.beldavik.jiaduobao.managermoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.managermoney.bean.InvestCar;

import java.util.List;

public class InvestCarAdapter extends BaseAdapter {

	private List<InvestCar> mData;

	public List<InvestCar> getData() {
		return mData;
	}

	/**
	 * Replaces the reference, so the caller's list becomes the one shown; later edits to that list
	 * need another notify to appear.
	 */
	public void setData(List<InvestCar> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	private LayoutInflater mInflater;
	private BaseApplication mApplication;

	public InvestCarAdapter(List<InvestCar> data, LayoutInflater inflater, BaseApplication application) {
		mData = data;
		mInflater = inflater;
		mApplication = application;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the InvestCar.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invest_car_item, null);
			vh = new ViewHolder();
			vh.ivCar = (ImageView) convertView.findViewById(R.id.imageview_car);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.textview_address);
			vh.tvBrand = (TextView) convertView.findViewById(R.id.textview_brand);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.textview_price);
			vh.tvTime = (TextView) convertView.findViewById(R.id.textview_time);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}
		InvestCar item = mData.get(position);
		// The image is requested again on every bind, so a recycled row is pointed at the current
		// car's URL.
		mApplication.showImage(item.getCarImageUrl(), vh.ivCar);
		vh.tvAddress.setText(item.getAddress());
		vh.tvBrand.setText(item.getBrand());
		// Appending an empty string hands setText text rather than the raw price value.
		vh.tvPrice.setText(item.getPrice() + "");
		String time = item.getTime();
		String investTime = "";
		// Codes DA501 to DA506 map to 3, 6, 12, 18, 24 and 36 periods, for example DA504 to 18期.
		// Any other code leaves the label empty, and time must be non-null because equals is
		// called on it.
		if (time.equals("DA501")) {
			investTime = "3期";
		}
		else if (time.equals("DA502")) {
			investTime = "6期";
		}
		else if (time.equals("DA503")) {
			investTime = "12期";
		}
		else if (time.equals("DA504")) {
			investTime = "18期";
		}
		else if (time.equals("DA505")) {
			investTime = "24期";
		}
		else if (time.equals("DA506")) {
			investTime = "36期";
		}
		vh.tvTime.setText(investTime);
		return convertView;
	}

	class ViewHolder {
		ImageView ivCar;
		TextView tvBrand;
		TextView tvPrice;
		TextView tvAddress;
		TextView tvTime;
	}

}
