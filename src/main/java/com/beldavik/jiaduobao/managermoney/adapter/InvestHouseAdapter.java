/*
 * Adapter for investment houses, one row per InvestHouse with its image, address, area, price and
 * investment period label. Row views are inflated once and recycled through a ViewHolder tag.
 * getView maps the period code to a display label, and setData replaces the list and redraws it.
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
import com.beldavik.jiaduobao.managermoney.bean.InvestHouse;

import java.util.List;

public class InvestHouseAdapter extends BaseAdapter {

	private List<InvestHouse> mData;

	public List<InvestHouse> getData() {
		return mData;
	}

	/**
	 * Swaps in the caller's list instance; the adapter shares it and does not copy it.
	 */
	public void setData(List<InvestHouse> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	private LayoutInflater mInflater;
	private BaseApplication mApplication;

	public InvestHouseAdapter(List<InvestHouse> data, LayoutInflater inflater, BaseApplication application) {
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
		// Returns the position rather than the InvestHouse.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a fresh row is inflated and has its views looked up; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invest_house_item, null);
			vh = new ViewHolder();
			vh.ivHouse = (ImageView) convertView.findViewById(R.id.imageview_house);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.textview_address);
			vh.tvArea = (TextView) convertView.findViewById(R.id.textview_area);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.textview_price);
			vh.tvTime = (TextView) convertView.findViewById(R.id.textview_time);
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}
		InvestHouse item = mData.get(position);
		// Binding sets the image on every call, so a recycled row never keeps the previous house's
		// picture request.
		mApplication.showImage(item.getHouseImageUrl(), vh.ivHouse);
		vh.tvAddress.setText(item.getAddress());
		vh.tvArea.setText(item.getArea());
		// The price is turned into text by concatenation before it is passed to setText.
		vh.tvPrice.setText(item.getPrice() + "");
		String time = item.getTime();
		String investTime = "";
		// DA501 through DA506 become 3, 6, 12, 18, 24 and 36 periods; for example DA502 shows 6期.
		// Unknown codes give an empty label, and a null time throws on equals.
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
		ImageView ivHouse;
		TextView tvArea; // 区域
		TextView tvPrice; // 价格
		TextView tvAddress; // 地址
		TextView tvTime; // 投资时长
	}

}
