/*
 * Shows the user's investment summary and three order lists. Each resume opens a progress dialog
 * and, three seconds later, posts the stored userId and token to the myInvestment endpoint with a
 * MyInvestAsyReHandler built around this activity. requestSuccess takes the resulting
 * MyInvestBean, refills the holding, exited and unpaid lists and the totals, and records when the
 * data arrived. The buttons open MyInvestInAct with one list and a type code, or show a dialog
 * when that list is empty. onPause cancels a load that has not yet started.
 */
package com.beldavik.jiaduobao.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.asyncresponsehandler.MyInvestAsyReHandler;
import com.beldavik.jiaduobao.myinvest.bean.HadInInvest;
import com.beldavik.jiaduobao.myinvest.bean.PayOrNoInvest;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.setup.bean.MyInvestBean;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyInvestActivity extends BaseActivity {
	/**
	 * These values travel as the "type" extra, and MyInvestInAct compares them as the literals 1,
	 * 2 and 3.
	 */
	public final static int HOLDING = 1;
	public final static int QUITE = 2;
	public final static int COLLECT = 3;
	/**
	 * This holds the arrival time of the last non-null result and stays 0 until one arrives.
	 */
	private long successTime = 0;
	/**
	 * The Handler is created without a looper argument while the activity is constructed on the
	 * main thread, so its delayed tasks run there.
	 */
	private final Handler mLoadHandler = new Handler();
	public TextView mTextViewAllMoney;
	private TextView mTextViewExpect;
	private TextView mTextViewProfit;
	private Button hadInBtn;
	private Button exitBtn;
	private Button nopayBtn;
	/**
	 * These lists are created once in initViews and then cleared and refilled in place, so they
	 * are never null once onCreate has run.
	 */
	private List<HadInInvest> mHadInInvest;
	private List<HadInInvest> mExitInvests;
	private List<PayOrNoInvest> mNopayInvests;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invest);
		initTitle();
		initViews();
		
	}

	private void initData() {
		loadDataForUrl();
	}

	private void initViews() {
		mTextViewAllMoney = (TextView) findViewById(R.id.textview_all_money);
		mTextViewExpect = (TextView) findViewById(R.id.textview_expect);
		mTextViewProfit = (TextView) findViewById(R.id.textview_profit);
		hadInBtn = (Button) findViewById(R.id.button_hold);
		exitBtn = (Button) findViewById(R.id.button_exit);
		nopayBtn = (Button) findViewById(R.id.button_nopay);
		Button btn_rights = (Button) findViewById(R.id.btn_rights);
		// The three list buttons and the rights button all go to this activity's onClick.
		hadInBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		nopayBtn.setOnClickListener(this);
		btn_rights.setOnClickListener(this);
		// They are ArrayList instances, so the casts to Serializable in onClick succeed when they
		// are put into intents.
		mHadInInvest = new ArrayList<HadInInvest>();
		mExitInvests = new ArrayList<HadInInvest>();
		mNopayInvests = new ArrayList<PayOrNoInvest>();
		
	}

	private void initTitle() {
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mApplication.finishPartActivity();
			}
		});

		TextView textViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		textViewTopTitle.setText("我的投资");
	}

	private void loadDataForUrl() {
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		AsyncHttpsClient.post("https://invest-api.example:9047/mortgage_app/investment!myInvestment.action", params, new MyInvestAsyReHandler(this));
	}

	/**
	 * dismissProgress runs first, so the dialog from onResume closes even when the bean is null,
	 * and a null bean keeps the previous lists and totals.
	 */
	public  void requestSuccess(MyInvestBean myInvestBean) {
		dismissProgress();
		if(myInvestBean!=null){
			// The nopay button reads this to tell MyInvestInAct how old the unpaid data is.
			successTime = System.currentTimeMillis();
			mHadInInvest.clear();
			if(myInvestBean.getQueryOrderHold()!=null){
				mHadInInvest.addAll(myInvestBean.getQueryOrderHold());
			}
			mExitInvests.clear();
			if(myInvestBean.getQueryOrderExit()!=null){
				mExitInvests.addAll(myInvestBean.getQueryOrderExit());
			}
			mNopayInvests.clear();
			if(myInvestBean.getUnpayOrder()!=null){
				mNopayInvests.addAll(myInvestBean.getUnpayOrder());
			}
			
			if(myInvestBean.getAccountOverview()!=null){
				// An empty or null value leaves the text that was already shown.
				if(!TextUtils.isEmpty(myInvestBean.getAccountOverview().getCapital())){
					mTextViewAllMoney.setText(myInvestBean.getAccountOverview().getCapital());
				}
				if(!TextUtils.isEmpty(myInvestBean.getAccountOverview().getEarnings())){
					mTextViewExpect.setText(myInvestBean.getAccountOverview().getEarnings());
				}
				if(!TextUtils.isEmpty(myInvestBean.getAccountOverview().getHaveEarninged())){
					mTextViewProfit.setText(myInvestBean.getAccountOverview().getHaveEarninged());
				}
				
			}
		}
	
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_hold:
			if(mHadInInvest!=null&&mHadInInvest.size()!=0){
				intent = new Intent(this, MyInvestInAct.class);
				intent.putExtra("invests", (Serializable) mHadInInvest);
				intent.putExtra("type", HOLDING);
				startActivity(intent);
			}else{
				createDialog("提示", "您尚未投资");
			}

			break;
		case R.id.button_exit:
			if(mExitInvests!=null&&mExitInvests.size()!=0){
				intent = new Intent(this, MyInvestInAct.class);
				intent.putExtra("invests", (Serializable) mExitInvests);
				intent.putExtra("type", QUITE);
				startActivity(intent);
			}else{
				createDialog("提示", "您没有已退出的投资");
			}

			break;
		case R.id.button_nopay:
			if(mNopayInvests!=null&&mNopayInvests.size()!=0){
				intent = new Intent(this, MyInvestInAct.class);
				intent.putExtra("invests", (Serializable) mNopayInvests);
				intent.putExtra("type", COLLECT);
				// This is the data's age in milliseconds. For example, if the data arrived 4
				// minutes ago this is 240000, and MyInvestInAct adds it to each order's elapsed
				// time. A non-empty unpaid list means a result arrived, so successTime is set.
				intent.putExtra("time", System.currentTimeMillis()-successTime);
				startActivity(intent);
			}else{
				createDialog("提示", "您没有未支付的投资");
			}

			break;
		case R.id.btn_rights:
			intent = new Intent(this, InvestRightsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // The dialog appears at once and is closed by requestSuccess or by onPause.
        createProgressDialog("正在加载数据，请稍后...");
        // Every resume schedules a fresh load after 3000 ms, so returning from a child screen
        // refreshes the data.
        mLoadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 3000);
        
    }

	@Override
	protected void onPause() {
		// Passing null removes every pending task on this handler. That stops a load scheduled by
		// onResume from starting after the screen is left, but a request already sent still
		// completes.
		mLoadHandler.removeCallbacksAndMessages(null);
		dismissProgress();
		super.onPause();
	}
}
