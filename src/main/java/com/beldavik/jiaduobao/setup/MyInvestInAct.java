/*
 * Lists one category of orders passed in by the caller. "type" (1 holding, 2 exited, 3 to confirm)
 * picks the title and adapter mode, and "invests" carries the orders. For type 3 a background
 * thread turns each order's remark into the seconds left in a 15-minute window, counting "time" as
 * the age of the data. Tapping a holding order opens InvestRightsActivity for it, and
 * Config.isReOrder stays true while this screen exists.
 */
package com.beldavik.jiaduobao.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.Config;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.managermoney.adapter.MyInvestAdapter;
import com.beldavik.jiaduobao.myinvest.bean.HadInInvest;
import com.beldavik.jiaduobao.myinvest.bean.PayOrNoInvest;

import java.util.ArrayList;

public class MyInvestInAct extends BaseActivity {
	private ListView listView;
	private MyInvestAdapter adapter;
	private ArrayList<Object> inInvests = new ArrayList<Object>();
	private int type;
	private long differenceTim;
	/**
	 * The window is 900000 ms, which is 15 minutes.
	 */
	private static final long TIME_LIMIT = 1000 * 60 * 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_in);
		// initData must run before initView, because the adapter and title read type and
		// inInvests.
		initData();
		initView();
		Config.isReOrder = true;
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.myinvest_lv);
		adapter = new MyInvestAdapter(inInvests, type,mActivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if(type==1){
					Intent intent = new Intent(mActivity, InvestRightsActivity.class);
					intent.putExtra("HoldInvest", (HadInInvest)inInvests.get(position));
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		TextView textViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		if (type == 1) {
			textViewTopTitle.setText("持有中订单");
		} else if (type == 2) {
			textViewTopTitle.setText("已退出订单");
		} else if (type == 3) {
			textViewTopTitle.setText("待确认订单");
		}
	}

	private void initData() {

		Intent intent = getIntent();
		// A missing "type" falls back to 2, the exited list.
		type = intent.getIntExtra("type", 2);
		inInvests.clear();
		// The extra must be a list. The adapter is later given this same list object.
		inInvests.addAll((ArrayList) intent.getSerializableExtra("invests"));
		differenceTim = intent.getLongExtra("time", 0);
		if(type==3){
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < inInvests.size(); i++) {
						JudgeTime((PayOrNoInvest)inInvests.get(i));
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void onDestroy() {
		Config.isReOrder = false;
		super.onDestroy();
	}
	
	// Replaces the remark (elapsed milliseconds) with the remaining seconds, or "noTime" once the limit is reached
	private void JudgeTime(PayOrNoInvest invest){
		if(differenceTim >= TIME_LIMIT){
			invest.setRemark("noTime");
		}else if((differenceTim+Long.valueOf(invest.getRemark())) >= TIME_LIMIT){
			invest.setRemark("noTime");
		}else{
			// For example, with differenceTim 240000 and a remark of "300000", 900000 - 240000 -
			// 300000 = 360000 ms, so the remark becomes "360". A remark that is not a number makes
			// Long.valueOf throw.
			long time = TIME_LIMIT - differenceTim - Long.valueOf(invest.getRemark());
			invest.setRemark(time/1000+"");
		}
	}

}
