/*
 * Backs the repayment ListView in RepayingMoneyActivity. setMdata copies the given beans into the
 * adapter's own list and asks the view to refresh. getView then fills a reused or newly inflated
 * row from the bean at each position.
 */
package com.beldavik.jiaduobao.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.setup.bean.RepayingBean;

import java.util.ArrayList;
import java.util.List;

public class RepayingAdapter extends BaseAdapter {
	/**
	 * The adapter owns this list; setMdata copies into it instead of keeping the caller's list.
	 */
	private List<RepayingBean> mdata = new ArrayList<RepayingBean>();// 还款项目的集合
	private Context context;

	public RepayingAdapter(Context context) {
		this.context = context;
	}

	/**
	 * This returns the internal list itself, so a caller that changes it must also call
	 * notifyDataSetChanged.
	 */
	public List getMdata() {
		return mdata;
	}

	public void setMdata(List mdata) {
		// A null or empty argument is ignored, so the previous rows stay and no refresh happens.
		if (mdata != null && mdata.size() > 0) {
			this.mdata.clear();// 首先把原有的清空
			this.mdata.addAll(mdata);// 再添加
			this.notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder as its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.replaying_money_item, null);
			holder.tv_applying_time = (TextView) convertView
					.findViewById(R.id.tv_applying_time);// 应还日期
			holder.tv_moneytotal = (TextView) convertView
					.findViewById(R.id.tv_moneytotal);// 申请总金额
			holder.qishu_count = (TextView) convertView
					.findViewById(R.id.qishu_count);// 申请总期数
			holder.tv_moneytotal_repay = (TextView) convertView
					.findViewById(R.id.tv_moneytotal_repay);// 应还金额
			holder.qishu_count_repay = (TextView) convertView
					.findViewById(R.id.qishu_count_repay);// 当前期数
			convertView.setTag(holder);
		

		}
		// 填充数据
		holder.tv_moneytotal.setText(mdata.get(position).getApproveAmt()+"元");//申请总金额
		holder.qishu_count.setText(mdata.get(position).getApproveAmtlimit());//申请总期
		holder.tv_applying_time.setText(mdata.get(position).getPlanRepayDate());
		holder.tv_moneytotal_repay.setText(mdata.get(position).getPlanRepayAmt()+"元");//应还金额
		holder.qishu_count_repay.setText(mdata.get(position).getCurrentState());//当前期数	
		return convertView;
	}

	class ViewHolder {
		TextView tv_moneytotal;// 共计的金额
		TextView qishu_count;// 期数
		TextView tv_applying_time;// 应还日期
		TextView tv_moneytotal_repay;// 应还金额
		TextView qishu_count_repay; // 还款当前期数
	}

}
