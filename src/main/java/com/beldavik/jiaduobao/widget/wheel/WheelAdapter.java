/*
 * BaseAdapter that shows each list item as a centred TextView, drawing the row at mSelected in red
 * and larger. That index changes only through selectPosition and falls back to 0 in setData when
 * out of range; nothing links it to a list's own selection, so the caller must call selectPosition
 * to move the highlight.
 */
package com.beldavik.jiaduobao.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 滚轮的适配器：每行显示条目的 toString()，选中的一行红色加大
 */
public class WheelAdapter<T> extends BaseAdapter {

	private List<T> mData;
	private Context mContext;
	/**
	 * Defaults to 0, so the first row is highlighted before any call.
	 */
	private int mSelected;

	public WheelAdapter(List<T> data, Context context) {
		mData = data;
		mContext = context;
	}

	public void setData(List<T> data) {
		mData = data;
		// With 7 selected and a new list of 5 items, the highlight moves to row 0.
		if (mSelected >= getCount()) {
			mSelected = 0;
		}
		notifyDataSetChanged();
	}

	public void selectPosition(int position) {
		// No range check: an index past the end simply highlights no row.
		mSelected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always TextViews, as this method only ever creates those.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			// 10 dp converted to pixels for the display's density.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					mContext.getResources().getDisplayMetrics());
			tv.setPadding(0, padding, 0, padding);
		}
		boolean selected = position == mSelected;
		// Text, colour and size are set on every bind, since a recycled view still carries the
		// previous row's style.
		tv.setText(String.valueOf(mData.get(position)));
		tv.setTextColor(selected ? Color.parseColor("#d9342b") : Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 15);
		return tv;
	}
}
