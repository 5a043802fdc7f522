/*
 * Lists the debt-matching records for one holding. The HoldInvestInfo passed under "HoldInvest"
 * supplies the order number, and an empty InvestRightsAdapter is attached to the list. The
 * request, sent with the stored userId and token, is handed to RightsCallback, which receives this
 * activity.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.adapter.InvestRightsAdapter;
import com.beldavik.jiaduobao.bean.HoldInvestInfo;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.widget.xlistview.XListViewListener;

/**
 * 
 * @description: 债权匹配信息
 * 
 */
public class InvestRightsActivity extends BaseActivity implements XListViewListener {
	private ListView listView;
	InvestRightsAdapter adapter;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageview_left:
			finish();
			break;
		}
	}

	private void initTitleBar() {
		findViewById(R.id.imageview_left).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.textview_top_title);
		titleView.setText("债权匹配信息");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}

	/**
	 * The intent must carry the "HoldInvest" extra; without it, info is null and getOrderNo
	 * throws. The adapter is attached to the list before the request is sent.
	 */
	private void loadRights() {
		HoldInvestInfo info = (HoldInvestInfo) getIntent().getSerializableExtra("HoldInvest");
		listView = (ListView)findViewById(R.id.lv_invest_rights);
		adapter = new InvestRightsAdapter(this);
		listView.setAdapter(adapter);
		
		RequestParams params = new RequestParams();
		params.put("userId",getStoredValue("userId"));
		params.put("token",getStoredValue("token"));
		params.put("orderNo", info.getOrderNo());
		
		HttpClient.request("https://api.example:9047/mortgage_app/investment!myLiabilityInfo.action", params,new RightsCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_rights);

		initTitleBar();
		loadRights();
	}

	/**
	 * Both list listener methods are empty, so refresh and load-more requests do nothing here.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
