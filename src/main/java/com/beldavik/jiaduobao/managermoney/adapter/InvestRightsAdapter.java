/*
 * Adapter for investment-rights records held in an untyped list. Each row shows the bean's bName,
 * a masked bId, bMoney, BackLimit and UseTo values. An agreement button opens the bean's agreement
 * URL with ACTION_VIEW. setData supplies the list and redraws; until then the adapter is empty.
 */
package com.beldavik.jiaduobao.managermoney.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.setup.bean.InvestRightsBean;

import java.util.List;

public class InvestRightsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Null until setData runs, and getCount then reports 0. Every element must be an
	 * InvestRightsBean, because getView casts each one.
	 */
	private List<?> listData;
	private InvestRightsBean rightsBean;

	public InvestRightsAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the actual element, unlike the other adapters, which return the position.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(List<?> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_rights_item, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			viewHolder.tv_time_limit = (TextView) convertView.findViewById(R.id.tv_time_limit);
			viewHolder.tv_use_way = (TextView) convertView.findViewById(R.id.tv_use_way);
			viewHolder.btn_agreement = (Button) convertView.findViewById(R.id.btn_agreement);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// rightsBean is a single field overwritten on every bind. The click listener therefore
		// captures the final local copy and not this field.
		rightsBean = (InvestRightsBean) listData.get(position);
		// keep this row's bean for the click handler
		final InvestRightsBean bean = rightsBean;
		viewHolder.tv_name.setText(rightsBean.getbName());
		viewHolder.tv_id.setText(getUserId(rightsBean.getbId()));
		viewHolder.tv_amount.setText(rightsBean.getbMoney());
		viewHolder.tv_time_limit.setText(rightsBean.getBackLimit());
		viewHolder.tv_use_way.setText(rightsBean.getUseTo());
		viewHolder.btn_agreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uri.parse throws NullPointerException if the bean has no agreement URL.
				Uri uri = Uri.parse(bean.getAgreementUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Keeps characters 0 to 5, writes eight asterisks, then keeps everything from index 14 on. An
	 * 18-character id yields 6 + 8 + 4 = 18 characters. An id shorter than 6 fails at the first
	 * substring, and one of 6 to 13 characters fails at the second with
	 * StringIndexOutOfBoundsException.
	 */
	private String getUserId(String id) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(id.substring(0, 6));
		stringBuffer.append("********");
		stringBuffer.append(id.substring(14));
		return stringBuffer.toString();
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_state;
		TextView tv_id;
		TextView tv_amount;
		TextView tv_time_limit;
		TextView tv_use_way;
		Button btn_agreement;
	}
}
