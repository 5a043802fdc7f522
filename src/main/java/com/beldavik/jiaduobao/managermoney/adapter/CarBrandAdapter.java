/*
 * Adapter for a list of car brands. Each row shows the brand name and, when the bean has an image
 * name, a picture loaded from the qichetu assets folder through the application's showImage. Row
 * views are recycled, and each keeps its ViewHolder in the view tag.
 */
package com.beldavik.jiaduobao.managermoney.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.managermoney.bean.CarBrandBean;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter {

	private List<CarBrandBean> mData;
	private LayoutInflater mInflater;
	private BaseApplication mContext;

	public CarBrandAdapter(List<CarBrandBean> data, BaseApplication context, LayoutInflater inflater) {
		mData = data;
		mContext = context;
		mInflater = inflater;
	}

	public List<CarBrandBean> getData() {
		return mData;
	}

	public void setData(List<CarBrandBean> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	/**
	 * The position argument is ignored; the call only redraws the rows.
	 */
	public void selectPosition(int selectPosition) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; callers get the bean through
		// getData().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when no recycled view is offered; a recycled one already carries
		// its ViewHolder as its tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pop_car_brand_item, null);
			vh.textViewBrand = (TextView) convertView.findViewById(R.id.textview_brand);
			vh.imageviewBrand = (ImageView) convertView.findViewById(R.id.imageview_brand);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.textViewBrand.setText(mData.get(position).getBrandName());
		String imageName = mData.get(position).getImgName();
		// Null or empty names hide the image with INVISIBLE, which keeps its layout space. VISIBLE
		// must be set again here because a recycled row may have been hidden earlier.
		if (!TextUtils.isEmpty(imageName)) {
			vh.imageviewBrand.setVisibility(View.VISIBLE);
			mContext.showImage("assets://qichetu/" + imageName, vh.imageviewBrand);
		}
		else {
			vh.imageviewBrand.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView textViewBrand;
		ImageView imageviewBrand;
	}
}
