/*
 * Shows the signed-in user's investment totals and leads to per-category lists. Each onResume
 * shows a loading dialog. Three seconds later it posts a request with the stored userId and token.
 * MyInvestCallback is handed this activity, and showInvestData fills the three lists and the
 * summary views and stamps lastRefreshTime. onPause cancels the pending post. Each button opens
 * MyInvestInAct with one list and a type code (1 held, 2 exited, 3 unpaid). For unpaid orders it
 * also sends the milliseconds since the last refresh.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.b.MyInvestResult;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.e.MyInvestCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 我的投资
 */
public class MyInvestActivity extends BaseActivity {

	private TextView profitView;
	private TextView expectView;
	public TextView allMoneyView;
	private Button holdButton;
	private Button exitButton;
	private Button noPayButton;
	/**
	 * Held, exited and unpaid investments. They are created empty in initViews and replaced in
	 * full on each non-null response.
	 */
	private List holdInvests;
	private List exitInvests;
	private List noPayInvests;
	/**
	 * Wall-clock millis of the last showInvestData call; 0 until the first response arrives.
	 */
	private long lastRefreshTime = 0l;
	private final Handler loadHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invest);
		
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {

		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(
				new BackClickListener2(this));

		TextView titleView = (TextView) findViewById(R.id.textview_top_title);
		titleView.setText("我的投资");
	}

	private void initViews() {

		allMoneyView = (TextView) findViewById(R.id.textview_all_money);
		expectView = (TextView) findViewById(R.id.textview_expect);
		profitView = (TextView) findViewById(R.id.textview_profit);
		holdButton = (Button) findViewById(R.id.button_hold);
		exitButton = (Button) findViewById(R.id.button_exit);
		noPayButton = (Button) findViewById(R.id.button_nopay);
		Button rightsButton = (Button) findViewById(R.id.btn_rights);

		holdButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		noPayButton.setOnClickListener(this);
		rightsButton.setOnClickListener(this);

		holdInvests = new ArrayList();
		exitInvests = new ArrayList();
		noPayInvests = new ArrayList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoading("正在加载数据，请稍后...");
		// This delayed post is the only trigger for refresh. If onPause runs within the three
		// seconds, removeCallbacksAndMessages drops it and no request is sent.
		loadHandler.postDelayed(new Runnable() {
			public void run() {
				refresh();
			}
		}, 3 * 1000);

	}

	@Override
	protected void onPause() {
		// Dropping the pending post here keeps a later onResume from stacking a second delayed
		// refresh on top of an old one.
		loadHandler.removeCallbacksAndMessages(null);
		dismissLoading();
		super.onPause();
	}

	final void refresh() {

		requestMyInvest();
	}

	private void requestMyInvest() {
		RequestParams params = new RequestParams();
		params.put("userId", getStoredValue("userId"));
		params.put("token", getStoredValue("token"));

		String requestUrl = "https://api.example:9047/mortgage_app/investment!myInvestment.action";
		HttpClient.request(requestUrl, params, new MyInvestCallback(MyInvestActivity.this));
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button_hold:
			// The lists are never null after initViews. An empty list (no response yet, or nothing
			// in that category) shows an alert and opens nothing.
			if (holdInvests == null || holdInvests.size() == 0) {
				showAlert("提示", "您尚未投资");
				return;
			}

			Intent holdIntent = new Intent(this, MyInvestInAct.class);
			holdIntent.putExtra("invests", (Serializable) holdInvests);
			holdIntent.putExtra("type", 1);
			startActivity(holdIntent);
			break;
		case R.id.button_exit:

			if (exitInvests == null || exitInvests.size() == 0) {
				showAlert("提示", "您没有已退出的投资");
				return;
			}

			Intent exitIntent = new Intent(this, MyInvestInAct.class);
			exitIntent.putExtra("invests", (Serializable) exitInvests);
			exitIntent.putExtra("type", 2);
			startActivity(exitIntent);
			break;
		case R.id.button_nopay:

			if (noPayInvests == null || noPayInvests.size() == 0) {
				showAlert("提示", "您没有未支付的投资");

				return;
			}

			Intent waitIntent = new Intent(this, MyInvestInAct.class);
			waitIntent.putExtra("invests", (Serializable) noPayInvests);
			waitIntent.putExtra("type", 3);
			// 已经加载的时间
			waitIntent.putExtra("time", System.currentTimeMillis()
					- lastRefreshTime);
			// This line is reached only after showInvestData has filled the list, so
			// lastRefreshTime is set. A click 90 s after the refresh sends 90000.
			startActivity(waitIntent);
			break;
		case R.id.btn_rights:
			Intent rightsIntent = new Intent(this, InvestRightsActivity.class);
			startActivity(rightsIntent);
			break;
		}
	}

	public void showInvestData(MyInvestResult result) {
		// The time is stamped before the null check, so even a null result resets the age passed
		// to the unpaid list and closes the loading dialog.
		lastRefreshTime = System.currentTimeMillis();
		dismissLoading();

		if (result != null) {

			// Clearing first makes repeated refreshes replace the lists rather than append to
			// them. A null category in the result leaves that list empty.
			holdInvests.clear();
			if (result.getHoldInvests() != null)
				holdInvests.addAll(result.getHoldInvests());
			exitInvests.clear();
			if (result.getExitInvests() != null)
				exitInvests.addAll(result.getExitInvests());
			noPayInvests.clear();
			if (result.getNoPayInvests() != null)
				noPayInvests.addAll(result.getNoPayInvests());

			// Each summary text is overwritten only when the new value is non-empty, so a blank
			// field keeps the previous text on screen.
			if (result.getSummary() != null) {
				if (!TextUtils.isEmpty(result.getSummary().getAllMoney()))
					allMoneyView.setText(result.getSummary().getAllMoney());
				if (!TextUtils.isEmpty(result.getSummary().getExpectedProfit()))
					expectView.setText(result.getSummary().getExpectedProfit());
				if (!TextUtils.isEmpty(result.getSummary().getProfit())) {
					profitView.setText(result.getSummary().getProfit());
				}
			}
		}
	}

}
