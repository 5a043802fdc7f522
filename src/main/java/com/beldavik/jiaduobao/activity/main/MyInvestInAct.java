/*
 * Lists one category of the user's investments passed in by MyInvestActivity. readIntent must run
 * before initListView, because the adapter and the title both use investType and investList. For
 * type 3, readIntent also starts CountdownThread. Session.investListShowing is true from onCreate
 * until onDestroy.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.a.InvestAdapter;
import com.beldavik.jiaduobao.b.InvestItem;
import com.beldavik.jiaduobao.c.Session;

import java.util.ArrayList;

public class MyInvestInAct extends BaseActivity {

	private ListView listView;
	private InvestAdapter adapter;
	int investType;
	ArrayList investList = new ArrayList();
	/**
	 * Millis between MyInvestActivity's last refresh and the click that opened this screen; 0 when
	 * the extra is absent.
	 */
	private long elapsedTime;

	// Remaining seconds of the 15-minute payment window, or "noTime" once it has run out
	private void updateCountdown(InvestItem item) {
		// The window is 15*60*1000 = 900000 ms. With elapsedTime 60000 and an item elapsed value
		// of 120000, the countdown is (900000-180000)/1000 = 720 seconds. Once the combined time
		// reaches 900000, the item gets noTime.
		if (elapsedTime >= 15 * 60 * 1000l) {
			item.setCountdown("noTime");
		} else if (elapsedTime + Long.valueOf(item.getElapsedMillis()) >= 15 * 60 * 1000l) {
			item.setCountdown("noTime");
		} else {
			item.setCountdown(""
					+ (15 * 60 * 1000l - elapsedTime - Long.valueOf(item.getElapsedMillis())) / 1000l);
		}
	}

	private void initListView() {

		listView = (ListView) findViewById(R.id.myinvest_lv);

		adapter = new InvestAdapter(investList, investType, activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new InvestItemClickListener(this));
		
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new BackClickListener3(this));

		TextView titleView = (TextView) findViewById(R.id.textview_top_title);
		if (investType == 1) {
			titleView.setText("持有中订单");
		} else if (investType == 2) {
			titleView.setText("已退出订单");
		} else if (investType == 3) {
			titleView.setText("待确认订单");
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		// A missing type falls back to 2, which gets the exited-orders title.
		investType = intent.getIntExtra("type", 2);
		investList.clear();
		investList.addAll((ArrayList) intent.getSerializableExtra("invests"));
		elapsedTime = intent.getLongExtra("time", 0l);

		if (investType == 3) {
			new Thread(new CountdownThread(this)).start();
		}
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_in);

		readIntent();
		initListView();

		Session.investListShowing = true;
	}

	@Override
	protected void onDestroy() {
		Session.investListShowing = false;
		super.onDestroy();
	}

}
