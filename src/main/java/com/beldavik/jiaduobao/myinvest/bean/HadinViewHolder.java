/*
 * Inflates the row for held investments and keeps its six text views, including the buy and expire
 * times, in a holder attached as the view's tag.
 */
package com.beldavik.jiaduobao.myinvest.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;

/**
 * 持有中 界面listview的 item
 */
public class HadinViewHolder {
	public TextView invest_num_txt;

	public TextView rate_txt;

	public TextView time_txt;

	public TextView earning_txt;

	public TextView buy_time_txt;

	public TextView expire_time_txt;

	public static View getView(Context context) {
		View view = View.inflate(context,R.layout.invest_record_item,null);
		HadinViewHolder holder = new HadinViewHolder();
		holder.invest_num_txt = (TextView) view
				.findViewById(R.id.invest_num_txt);
		holder.rate_txt = (TextView) view.findViewById(R.id.rate_txt);
		holder.time_txt = (TextView) view.findViewById(R.id.time_txt);
		holder.earning_txt = (TextView) view.findViewById(R.id.earning_txt);
		holder.buy_time_txt = (TextView) view.findViewById(R.id.buy_time_txt);
		holder.expire_time_txt = (TextView) view
				.findViewById(R.id.expire_time_txt);
		// Callers get the holder back with getTag and cast it to HadinViewHolder when reusing a
		// recycled row, which avoids looking up each child again.
		view.setTag(holder);
		return view;
	}

}
