/*
 * Lists withdrawal records. setData stores the list and notifies the view, and getView reuses rows
 * through a ViewHolder kept in each row's tag. Each row shows fixed arrival text, the amount plus
 * "元", a masked card number and the extract time.
 */
package com.beldavik.jiaduobao.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.main.bean.HoldOrderBean;

import java.util.List;

public class MyWithdrawRecordAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Held as List<?>, but getView casts every item to HoldOrderBean.
	 */
	private List<?> listData;
	@SuppressWarnings("unused")
	private Context context;

	private static class ViewHolder {
		TextView tv_payment_date;
		TextView tv_payment_money;
		TextView tv_payment_bankcard;
		TextView tv_withdraw_date;
	}

	public MyWithdrawRecordAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list gives zero rows, so getView is not called before setData.
		return listData == null ? 0 : listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setData(List<?> pBeans) {
		listData = pBeans;
		notifyDataSetChanged();
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a newly inflated row looks up its four TextViews; a recycled row takes them from
		// its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.layout_withdraw_record_item, null);
			viewHolder.tv_payment_date = (TextView) convertView.findViewById(R.id.tv_payment_date);
			viewHolder.tv_payment_money = (TextView) convertView.findViewById(R.id.tv_payment_money);
			viewHolder.tv_payment_bankcard = (TextView) convertView.findViewById(R.id.tv_payment_bankcard);
			viewHolder.tv_withdraw_date = (TextView) convertView.findViewById(R.id.tv_withdraw_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HoldOrderBean holdOrderBean = (HoldOrderBean) listData.get(position);
		// The same arrival text goes on every row; only the other three fields come from the
		// order.
		viewHolder.tv_payment_date.setText("提现后三个工作日到账");
		viewHolder.tv_payment_money.setText(holdOrderBean.getRepayMoney()+"元");
		viewHolder.tv_payment_bankcard.setText(getBankCard(holdOrderBean.getBankCardNo()));
		viewHolder.tv_withdraw_date.setText(holdOrderBean.getExtractTime());
		return convertView;
	}

	/**
	 * 银行卡号脱敏：保留前四位和后四位，中间以星号代替；不超过十位时返回空串。
	 * 
	 * @param id
	 * @return
	 */
	private String getBankCard(String id) {
		// The mask is always ten stars, whatever the length: "12345678901" (11 characters) becomes
		// "1234**********8901".
		StringBuffer stringBuffer = new StringBuffer();
		if (id.length() > 10) {
			stringBuffer.append(id.substring(0, 4));
			stringBuffer.append("**********");
			stringBuffer.append(id.substring(id.length() - 4));
		}
		return stringBuffer.toString();
	}

}
