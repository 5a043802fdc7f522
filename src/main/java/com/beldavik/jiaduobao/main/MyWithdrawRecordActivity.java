/*
 * Shows the withdrawal records that MyInvestPersonAcitivy passes under "paymentBeans", with a back
 * arrow in the title bar.
 */
package com.beldavik.jiaduobao.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.main.adapter.MyWithdrawRecordAdapter;
import com.beldavik.jiaduobao.main.bean.HoldOrderBean;

import java.util.ArrayList;

public class MyWithdrawRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_withdraw_record);
		initTitle();
		initView();
	}

	private void initView() {
		// The extra is the ArrayList of HoldOrderBean put by the caller; if it is missing the
		// adapter gets null and its getCount reports no rows.
		@SuppressWarnings("unchecked")
		ArrayList<HoldOrderBean> paymentBeans = (ArrayList<HoldOrderBean>) getIntent().getSerializableExtra("paymentBeans");
		ListView lv_withdraw_record = (ListView) findViewById(R.id.lv_withdraw_record);
		MyWithdrawRecordAdapter adapter = new MyWithdrawRecordAdapter(mActivity);
		lv_withdraw_record.setAdapter(adapter);
		// setData calls notifyDataSetChanged, so setting the data after attaching the adapter
		// still redraws the list.
		adapter.setData(paymentBeans);
	}
	
	private void initTitle() {
		findViewById(R.id.imageview_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.textview_top_title);
		title.setText("提现记录");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_left:
			finish();
			break;

		default:
			break;
		}
	}

}
