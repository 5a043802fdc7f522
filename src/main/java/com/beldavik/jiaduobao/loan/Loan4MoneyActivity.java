/*
 * Runs the loan application form. It restores the saved province, city, repayment type, term,
 * purpose and amount from shared preferences into the spinners and amount field. It checks the
 * amount against limits that depend on the stored "pawn" category, then posts the form. On success
 * it writes the server's returned fields back into preferences and closes. onCreate calls
 * initTitle, then initViews, which fills the area spinners, then initData, then readInfo.
 */
package com.beldavik.jiaduobao.loan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.loan.interestrate.InterestRateManager;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.register.AreaBean;
import com.beldavik.jiaduobao.register.AreaDataManager;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.SpinnerEx;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Loan4MoneyActivity extends BaseActivity {

	private EditText mEditTextAmout;
	private SpinnerEx<AreaBean> mArea;
	private SpinnerEx<AreaBean> mCity;
	private SpinnerEx<StandardCodeBean> mSpinnerExLoanType; 
	private SpinnerEx<StandardCodeBean> mSpinnerExLoanTime; 
	private SpinnerEx<StandardCodeBean> mSpinnerExUseWay; 
	private Button mButtonNext;
	private ImageView mImageViewPhone;
	private ImageButton mImageButtonCalculation;
	
	/**
	 * Holds the cities of the province currently selected, and is replaced each time the province
	 * changes.
	 */
	private List<AreaBean> cities;
	
	private List<StandardCodeBean> mDataLoanType;
	private List<StandardCodeBean> mDataLoanTime;
	private List<StandardCodeBean> mDataLoanUseWay;
	private List<StandardCodeBean> mDataLoanInterestRate;
	
	/**
	 * Pawn category read from the "pawn" preference, used as one of the two keys for the term
	 * list.
	 */
	private String mMortgageModer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan4_money);
		initTitle();
		initViews();
	}

	private void initViews() {
		List<AreaBean> areas = AreaDataManager.getInstance(getApplicationContext()).queryAllProvince();
		mArea = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerex_paying_area);
		mCity = (SpinnerEx<AreaBean>) findViewById(R.id.spinnerex_paying_city);
		mEditTextAmout = (EditText) findViewById(R.id.edittext_amount);
		mSpinnerExLoanType =(SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_paying_off_type);
		mSpinnerExLoanTime = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_loan_time);
		mSpinnerExUseWay =(SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_use_way);
		mButtonNext = (Button) findViewById(R.id.button_next);
		mButtonNext.setOnClickListener(this);
		mImageButtonCalculation = (ImageButton) findViewById(R.id.button_calculation);
		mImageButtonCalculation.setOnClickListener(this);

		mArea.setData(areas);
		mArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cities = AreaDataManager.getInstance(getApplicationContext()).queryAllCity(mArea.getT().getId());
				mCity.setData(cities);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});

		// Only the name is filled in, so the saved province is identified by its name alone.
		AreaBean area = new AreaBean();
		area.setName(getStringSharedPerferences("loanProvince"));
		mArea.setSelectT(area);
		// Loads the cities right away, so the city spinner has data and the saved city can be
		// selected in this same pass without waiting for the province listener.
		cities = AreaDataManager.getInstance(getApplicationContext()).queryAllCity(mArea.getT().getId());
		mCity.setData(cities);
		// An empty saved city, or the literal text "null", leaves the city spinner on its default
		// entry.
		if(TextUtils.isEmpty(getStringSharedPerferences("loanCity")) || "null".equals(getStringSharedPerferences("loanCity"))){
			
		} else {
			AreaBean city = new AreaBean();
			city.setName(getStringSharedPerferences("loanCity"));
			mCity.setSelectT(city);
		}
		// initData must run before readInfo, because readInfo selects entries inside the lists
		// that initData sets.
		initData();
		readInfo();
	}
	
	/**
	 * Builds the term list from the pawn category and the selected repayment type's code. A null
	 * result leaves the term spinner holding whatever data it had before.
	 */
	private void initLoanTime() {
		mMortgageModer = getStringSharedPerferences("pawn");
		mDataLoanTime = InterestRateManager.getInstance(mApplication).getLoanTimeRate(mMortgageModer, mSpinnerExLoanType.getT().getCode());
		if (mDataLoanTime != null) {
			mSpinnerExLoanTime.setData(mDataLoanTime);
		}
	}
	
	private void initData() {
		
		// Exactly one repayment type is offered, so the type spinner always has an entry for
		// initLoanTime and creatParams to read.
		List<StandardCodeBean> type = new ArrayList<StandardCodeBean>();
		type.add(new StandardCodeBean("等额本息", "B2002"));
		mSpinnerExLoanType.setData(type);
		mDataLoanUseWay = StandardCodeManager.getInstance(mApplication).getStandardList("useway"); 
		mSpinnerExUseWay.setData(mDataLoanUseWay);
		initLoanTime();

		mSpinnerExLoanType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		mSpinnerExLoanTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	private void initTitle() {
		((TextView)findViewById(R.id.textview_top_title)).setText("借款申请");
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Loan4MoneyActivity.this.finish();
			}
		});
		findViewById(R.id.imageview_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Loan4MoneyActivity.this.actionCall();
			}
		});
	}
	
	/**
	 * The repayment type and purpose are matched by code, but the term is matched by its name. The
	 * saved number gets "期" appended, so "12" becomes "12期", which mirrors creatParams stripping
	 * that suffix.
	 */
	private void readInfo(){
		mSpinnerExLoanType.setSelectT(new StandardCodeBean("", getStringSharedPerferences("interestRule")));
		mSpinnerExLoanTime.setSelectT(new StandardCodeBean(getStringSharedPerferences("timeLimit") + "期", ""));
		mSpinnerExUseWay.setSelectT(new StandardCodeBean("", getStringSharedPerferences("loanPurpose")));
		mEditTextAmout.setText(getStringSharedPerferences("loanAmt"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The next button validates the amount, checks the network, then submits. The calculation
		// button only opens the calculator.
		case R.id.button_next:
			String sAmount = mEditTextAmout.getText().toString();
			if(TextUtils.isEmpty(sAmount)){
				createDialog("提示", "请输入贷款金额", "确定", null);
				break;
			}
			float amount = Float.parseFloat(sAmount);
			String loanGoods = getStringSharedPerferences("pawn"); //贷款品类
			// Only these two categories have bounds. For example, "D0203" with 15000 is below
			// 20000, so the minimum dialog shows and no request is sent. Any other category passes
			// with any amount.
			if("D0203".equals(loanGoods)){
				if(amount < 20000){
					createDialog("提示", "最低贷款金额2万", "确定", null);
					break;
				} else if(amount > 200000){
					createDialog("提示", "最高贷款金额20万", "确定", null);
					break;
				}
			} else if("D0204".equals(loanGoods)){
				if(amount < 10000){
					createDialog("提示", "最低贷款金额1万", "确定", null);
					break;
				} else if(amount > 300000){
					createDialog("提示", "最高贷款金额30万", "确定", null);
					break;
				}
			}
			
			// Uses return instead of break, which has the same effect here since nothing follows
			// the switch.
			if (!Tools.isConnectingToInternet()) {
				createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
				return;
			}
			createProgressDialog("正在提交数据，请稍后");
			RequestParams params = creatParams();
			String url = "https://api.example:9047/mortgage_app/enterApp!addAppDetail.action";
			AsyncHttpsClient.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dismissProgress();
					try {
						// Decodes the body with the platform default charset. A body without
						// "code" does nothing beyond dismissing the progress dialog.
						JSONObject object = new JSONObject(new String(responseBody));
						if (object.has("code")) {
							if (object.getString("code").equals("success")) {
								// Each key present in "data" is copied into preferences. Empty or
								// "null" values are stored as "", and absent keys keep their old
								// value. This is what readInfo and creatParams read on the next
								// visit, including applyId.
								String[] saveName = {"loanProvince", "loanCity", "applyId", "interestRule", "timeLimit", "loanRate",
										"loanPurpose", "finishLoan", "loanAmt"};
								if(object.has("data")){
									JSONObject dataObject = object.getJSONObject("data");
									for(int i = 0; i < saveName.length; i ++){
										if(dataObject.has(saveName[i])){
											String temp = dataObject.getString(saveName[i]);
											if(temp == null || temp.equals("") || temp.equals("null")){
												saveSharedPreferences(saveName[i], "");
											}else{
												saveSharedPreferences(saveName[i], temp);
											}
										}
									}
								}
								// The screen closes only on a "success" code. Every other outcome
								// leaves the form open for another try.
								finish();
							} else if (object.getString("code").equals("000001")) {
								// Clears the affected activities through the application object
								// before opening the login screen.
								createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
									@Override
									public void onClick() {
										mApplication.finishPartActivity();
										startTheActivity(LoginActivity.class);
									}
								});
							} else {
								// Any other code shows the server's own "message" text. getString
								// throws into the catch below if that field is missing.
								createDialog("提示", object.getString("message"), "确定", null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// The progress dialog was already dismissed at the top of onSuccess, so
						// only the error dialog is shown.
						createDialog("提示", "数据解析错误，请重试", "确定", null);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					dismissProgress();
					createDialog("提示", "网络连接错误，请重试", "确定", null);
				}
			});
			break;
		case R.id.button_calculation:
			startTheActivity(CalculationActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the current spinner selections and preferences. It assumes the province, type, term
	 * and purpose spinners each have a selected item, while the city may be absent and is then
	 * sent as "".
	 */
	private RequestParams creatParams() {
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		params.add("loanAmt", mEditTextAmout.getText().toString());
		params.add("submitType", "D0501");
		String tmpApplyId =  getStringSharedPerferences("applyId");
		params.add("loanProvince", mArea.getT().getId());
		if(mCity.getT() != null){
			mCity.getT().getId();
			params.add("loanCity", mCity.getT().getId());
		} else {
			params.add("loanCity", "");
		}
		// applyId is sent only when a real value is stored, so the first submission goes without
		// it and later ones carry the id saved from the server response.
		if (tmpApplyId != null && !tmpApplyId.equals("") && !tmpApplyId.equals("null")) {
			params.add("applyId", getStringSharedPerferences("applyId"));
		}

		params.add("pawn", getStringSharedPerferences("pawn"));
		params.add("interestRule", mSpinnerExLoanType.getT().getCode());
		// Strips "期" from the term name, so "12期" is sent as "12". The rate sent next is the code
		// of that same term entry.
		params.add("timeLimit", mSpinnerExLoanTime.getT().getName().replace("期", ""));
		params.add("loanPurpose", mSpinnerExUseWay.getT().getCode());
		params.add("loanRate", mSpinnerExLoanTime.getT().getCode());
		params.add("finishLoan", "1");
		return params;
	}

}
