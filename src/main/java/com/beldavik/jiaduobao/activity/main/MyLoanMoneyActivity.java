/*
 * Shows the user's loan menu. onCreate builds the title bar and buttons, then immediately requests
 * loan info with the stored userId and token. That request shows a loading dialog and hands this
 * activity to LoanInfoCallback. The in-repayment and in-approval buttons forward repayingList or
 * applyingList to their own screens under fixed extra keys. The finished button only expands or
 * collapses a section in place.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.net.HttpClient;

import java.io.Serializable;
import java.util.List;

public class MyLoanMoneyActivity extends BaseActivity{

	private Button repayingButton;
	private Button applyingButton;
	private Button repayFinishButton;
	
	LinearLayout repayingLayout;
	LinearLayout loaningLayout;
	LinearLayout repayFinishLayout;
	
	private Handler handler = new Handler();
	private Html.ImageGetter imageGetter = new ImageGetterImpl(this);
	
	/**
	 * Nothing in this class assigns these lists. Each click forwards whatever they hold at that
	 * moment, null included.
	 */
	List repayingList;
	List applyingList;
	List finishedList;
	
	private ImageView repayingArrow;
	private ImageView loaningArrow;
	private ImageView finishArrow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_loan_money);
		
		initTitleBar();
		initViews();
		
		requestLoanInfo();
		
	}

	private void initTitleBar() {
		
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new BackClickListener4(this));
		
		TextView titleView = (TextView) findViewById(R.id.textview_top_title);
		titleView.setText("我的借款");
	}
	
	private RequestParams requestLoanInfo() {
		showLoading("正在获取信息，请稍后");
		RequestParams params = new RequestParams();
		params.put("userId", getStoredValue("userId"));
		params.put("token", getStoredValue("token"));
		String requestUrl = "https://api.example:9047/mortgage_app/enterApp!myLoan.action";
		HttpClient.request(requestUrl, params, new LoanInfoCallback(this));
		return params;
	}
	
	private void initViews() {
		
		// The repaying button uses id button_hold and the applying button uses button_quit.
		// onClick dispatches on these same ids.
		repayingButton = (Button) findViewById(R.id.button_hold);
		repayingButton.setOnClickListener(this);
		applyingButton = (Button) findViewById(R.id.button_quit);
		applyingButton.setOnClickListener(this);
		repayFinishButton = (Button) findViewById(R.id.button_repay_finish);
		repayFinishButton.setOnClickListener(this);
		
		loaningLayout = (LinearLayout) findViewById(R.id.linearlayout_loaning);
		repayingLayout = (LinearLayout) findViewById(R.id.linearlayout_repaying);
		repayFinishLayout = (LinearLayout) findViewById(R.id.linearlayout_repay_finish);
		
		repayingArrow = (ImageView) findViewById(R.id.imageview_right_arrow_repaying);
		loaningArrow = (ImageView) findViewById(R.id.imageview_right_arrow_loaning);
		finishArrow = (ImageView) findViewById(R.id.imageview_right_arrow_finish);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.button_hold://还款中
			Intent intentRepaying = new Intent(this, RepayingMoneyActivity.class);
			// This key must match the one RepayingMoneyActivity reads. A null or empty list makes
			// that screen show its no-record alert.
			intentRepaying.putExtra("REPAYINGLIST", (Serializable)repayingList);
			startActivity(intentRepaying);
			break;
			
		case R.id.button_quit://借款审批
			Intent intentApplying = new Intent(this, ApplayingMoneyActivity.class);
			// The cast is needed for putExtra. A List implementation that is not Serializable
			// would throw ClassCastException here, while null passes through.
			intentApplying.putExtra("APPLAYINGLIST", (Serializable) applyingList);
			startActivity(intentApplying);
			break;
			
		case R.id.button_repay_finish:
			// Expand or collapse the finished section
			if(repayFinishLayout.getVisibility()==View.VISIBLE){
				// Any state other than VISIBLE (GONE or INVISIBLE) counts as collapsed, so the
				// next click shows the section. The arrow points down when the section is
				// collapsed and up when it is expanded.
				repayFinishLayout.setVisibility(View.GONE);
				finishArrow.setImageResource(R.mipmap.bottom_arrow_red);
			}else{
				repayFinishLayout.setVisibility(View.VISIBLE);
				finishArrow.setImageResource(R.mipmap.top_arrow_red);
			}
			break;
			
		}
	}
}
