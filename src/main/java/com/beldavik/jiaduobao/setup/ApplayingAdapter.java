/*
 * Binds a list of LoaningBean records to list rows, one inflated row per record showing money,
 * period count and apply date. setMdata copies the data into the adapter's own list and refreshes
 * the view, and getView then reads that list by position, reusing recycled rows through a
 * ViewHolder kept in each row's tag.
 */
package com.beldavik.jiaduobao.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.setup.bean.LoaningBean;

import java.util.ArrayList;
import java.util.List;

public class ApplayingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the adapter and never replaced, only cleared and refilled, so getCount and getView
	 * always read this same instance.
	 */
	private List<LoaningBean> mdata = new ArrayList<LoaningBean>();
	
	public ApplayingAdapter(Context con){
		this.context = con;
	}
	
	public List getMdata() {
		return mdata;
	}

	public void setMdata(List mdata) {
		// A null or empty list is ignored, so the rows already shown stay on screen instead of
		// being cleared.
		if(null != mdata && mdata.size() >0){
			this.mdata.clear();
			this.mdata.addAll(mdata);
			notifyDataSetChanged();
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
		ViewHolder holder ;
		// A recycled row already carries the holder stored by setTag below, so the findViewById
		// lookups run once per inflated row.
		if(convertView != null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.applaying_money_item, null);
			holder.tv_applying_time = (TextView) convertView.findViewById(R.id.tv_applying_time);
			holder.tv_applying_count = (TextView) convertView.findViewById(R.id.tv_applying_count);
			holder.tv_moneytotal = (TextView) convertView.findViewById(R.id.tv_moneytotal);
			holder.qishu_count = (TextView) convertView.findViewById(R.id.qishu_count);
			convertView.setTag(holder);
		}
		
		// The amount is shown with a currency suffix appended.
		holder.tv_moneytotal.setText(mdata.get(position).getMoney()+"元");
		holder.qishu_count.setText(mdata.get(position).getPeriodNum());
		holder.tv_applying_time.setText(mdata.get(position).getApplyDate());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_moneytotal;
		TextView qishu_count;
		TextView tv_applying_count;
		TextView tv_applying_time;
	} 

}
