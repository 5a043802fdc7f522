/*
 * Drives the five-part car loan application as a step screen. On creation it calls requestLoanApp
 * with the product code D0201, and each time it resumes it recomputes the current step from the
 * application JSON stored under the preference key LonApp, then redraws the radios and hint texts
 * for that step. Tapping a row opens that part's form only once its radio is enabled, so the parts
 * unlock in order. The apply button, which showStep enables only at step 6, submits the whole
 * application.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.activity.loan.BindBankCardActivity;
import com.beldavik.jiaduobao.activity.loan.LoanMsgActivity;
import com.beldavik.jiaduobao.activity.loan.PersonMsgActivity;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.http.HttpCallback.ResponseListener;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CarStepActivity extends BaseActivity implements
		ResponseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_step);
		initToolbar();
		initViews();
		//向服务器查询未提交的车贷申请
		requestLoanApp("D0201", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return from a sub-form, so a part saved there unlocks the next row.
		// Because onResume always follows onCreate, the first drawing of the steps also happens
		// here.
		refreshStep();
		showStep(stepIndex);
	}
	private void initToolbar(){
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("车易贷");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(CarStepActivity.this));
	}
	/**
	 * Each radio marks one row: enabled means the row may be opened and checked means that part is
	 * done. showStep sets them and onClick reads them.
	 */
	private RadioButton personRadio;
	private RadioButton msgRadio;
	private RadioButton loanRadio;
	private RadioButton bankRadio;
	private RadioButton completeRadio;
	private TextView firstMsgView;
	private TextView secondMsgView;
	private Button applyButton;
	private void initViews() {
		firstMsgView = (TextView) findViewById(R.id.tv_msg1);
		secondMsgView = (TextView) findViewById(R.id.tv_msg2);
		LinearLayout ll_person = (LinearLayout) findViewById(R.id.ll_car_person);
		personRadio = (RadioButton) findViewById(R.id.rb_person);
		ll_person.setOnClickListener(this);
		LinearLayout ll_msg = (LinearLayout) findViewById(R.id.ll_car_msg);
		msgRadio = (RadioButton) findViewById(R.id.rb_msg);
		ll_msg.setOnClickListener(this);
		LinearLayout ll_loan = (LinearLayout) findViewById(R.id.ll_car_loan);
		loanRadio = (RadioButton) findViewById(R.id.rb_loan);
		ll_loan.setOnClickListener(this);
		LinearLayout ll_bank = (LinearLayout) findViewById(R.id.ll_car_bank);
		bankRadio = (RadioButton) findViewById(R.id.rb_bank);
		ll_bank.setOnClickListener(this);
		LinearLayout ll_complete = (LinearLayout) findViewById(R.id.ll_car_complete);
		completeRadio = (RadioButton) findViewById(R.id.rb_complete);
		ll_complete.setOnClickListener(this);
		applyButton = (Button) findViewById(R.id.btn_apply);
		applyButton.setOnClickListener(this);
	}
	/**
	 * Current step, from 1 to 6; starts at 1 and keeps its last value whenever refreshStep finds
	 * no stored application or no matching status.
	 */
	private int stepIndex = 1;

	/**
	 * Redraws the steps cumulatively: the case for index n checks the radio of every earlier part
	 * and enables the radio of part n. For index 3, the person and collateral radios are checked
	 * and the loan radio is enabled. The parts go in the order person, collateral, loan,
	 * attachments (completeRadio), bank. Values outside 1 to 6 change nothing, and radios are only
	 * ever enabled or checked here, never reset.
	 */
	private void showStep(int index) {
		switch (index) {
		case 1:
			personRadio.setEnabled(true);
			firstMsgView.setText(getString(R.string.person_ms1));
			secondMsgView.setText(getString(R.string.person_ms2));
			break;
		case 2:
			personRadio.setEnabled(true);
			personRadio.setChecked(true);
			msgRadio.setEnabled(true);
			firstMsgView.setText(getString(R.string.collateral_ms1));
			secondMsgView.setText(getString(R.string.collateral_ms2));
			break;
		case 3:
			personRadio.setEnabled(true);
			personRadio.setChecked(true);
			msgRadio.setEnabled(true);
			msgRadio.setChecked(true);
			loanRadio.setEnabled(true);
			firstMsgView.setText(getString(R.string.loan_ms1));
			secondMsgView.setText(getString(R.string.loan_ms2));
			break;
		case 4:
			personRadio.setEnabled(true);
			personRadio.setChecked(true);
			msgRadio.setEnabled(true);
			msgRadio.setChecked(true);
			loanRadio.setEnabled(true);
			loanRadio.setChecked(true);
			completeRadio.setEnabled(true);
			firstMsgView.setText(getString(R.string.mess_ms1));
			secondMsgView.setText(getString(R.string.mess_ms2));
			break;
		case 5:
			personRadio.setEnabled(true);
			personRadio.setChecked(true);
			msgRadio.setEnabled(true);
			msgRadio.setChecked(true);
			loanRadio.setEnabled(true);
			loanRadio.setChecked(true);
			completeRadio.setEnabled(true);
			completeRadio.setChecked(true);
			bankRadio.setEnabled(true);
			firstMsgView.setText(getString(R.string.bank_ms1));
			secondMsgView.setText(getString(R.string.bank_ms2));
			break;
		case 6:
			personRadio.setEnabled(true);
			personRadio.setChecked(true);
			msgRadio.setEnabled(true);
			msgRadio.setChecked(true);
			loanRadio.setEnabled(true);
			loanRadio.setChecked(true);
			completeRadio.setEnabled(true);
			completeRadio.setChecked(true);
			bankRadio.setEnabled(true);
			bankRadio.setChecked(true);
			// Final step: setBounds is needed because setCompoundDrawables draws with the bounds
			// the drawable already has. The second hint is then hidden and the apply button
			// becomes usable.
			Drawable drawable = getResources().getDrawable(R.mipmap.tv_complete);
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			firstMsgView.setCompoundDrawables(drawable,null,null,null);
			firstMsgView.setText(Html.fromHtml(getString(R.string.apply_ms1)));
			secondMsgView.setVisibility(View.GONE);
			applyButton.setEnabled(true);
			break;
		default:

			break;
		}
	}

	/**
	 * Derives stepIndex from the per-part status strings of the stored application, where "0" and
	 * "1" are the only values compared and the first matching branch wins. For example, person
	 * "1", collateral "1" and loan "0" give 3, and bank "1" gives 6. Empty storage, the literal
	 * string "null", a parse error or statuses that match no branch leave stepIndex as it was.
	 */
	private void refreshStep() {
		try {
			String json = SpUtils.getString(context,"LonApp");
			if(!TextUtils.isEmpty(json) && !"null".equals(json)){
				// The applyInfo kept here is what the apply button later reads for applyId.
				applyInfo = LoanJsonParser.parseLoanApplication(new JSONObject(json));
				if("0".equals(applyInfo.getPersonStatus())){
					stepIndex = 1;
				}else if("1".equals(applyInfo.getPersonStatus()) && "0".equals(applyInfo.getCollateralStatus())){
					stepIndex = 2;
				}else if("1".equals(applyInfo.getCollateralStatus()) && "0".equals(applyInfo.getLoanStatus())){
					stepIndex = 3;
				}else if("1".equals(applyInfo.getLoanStatus()) && "0".equals(applyInfo.getAttachStatus())){
					stepIndex = 4;
				}else if("1".equals(applyInfo.getAttachStatus()) && "0".equals(applyInfo.getBankStatus())){
					stepIndex = 5;
				}else if("1".equals(applyInfo.getBankStatus())){
					stepIndex = 6;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private LoanApplication applyInfo;
	private UserInfo userInfo;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_car_person:
			if(personRadio.isEnabled() || personRadio.isChecked()){
				Intent pIntent = new Intent(context,PersonMsgActivity.class);
				pIntent.putExtra("LOAN_CODE","D0201");
				startActivity(pIntent);
			}
			break;
		case R.id.ll_car_msg:
			if(msgRadio.isEnabled() || msgRadio.isChecked()){
				startActivity(new Intent(context,CarCollateralActivity.class));
			}
			break;
		case R.id.ll_car_loan:
			if(loanRadio.isEnabled() || loanRadio.isChecked()){
				Intent lIntent = new Intent(context,LoanMsgActivity.class);
				lIntent.putExtra("LOAN_CODE","D0201");
				startActivity(lIntent);
			}
			break;
		case R.id.ll_car_bank:
			if(bankRadio.isEnabled()|| bankRadio.isChecked()){
				Intent bankIntent = new Intent(context,BindBankCardActivity.class);
				bankIntent.putExtra("LOAN_CODE","D0201");
				startActivity(bankIntent);
			}
			break;
		case R.id.ll_car_complete:
			if(completeRadio.isEnabled() || completeRadio.isChecked()){
				startActivity(new Intent(context,CarUploadActivity.class));
			}
			break;
		case R.id.btn_apply:
			try {
				// getUserInfo can throw; the field then keeps any earlier value, and a null user
				// stops the submit.
				userInfo = getUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (userInfo == null) {
				break;
			}
			//提交申请资料
			RequestParams params = new RequestParams();
			params.put("userId",userInfo.getUserId());
			params.put("token",userInfo.getToken());
			params.put("applyId",applyInfo.getApplyId());
			params.put("submitType", AppConstants.SUBMIT_TYPE_APPLY);
			params.put("submitClient",AppConstants.SUBMIT_CLIENT);
			// Request code 10005 routes the reply to the confirmation dialog in onSuccess.
			sendRequest("https://api.loans.example:9047/mortgage_app/enterApp!addAppDetail.action",params,new HttpCallback(context,this,10005));
			break;
		default:
			break;
		}
	}
	@Override
	public void onStart(int requestCode) {
		
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String response,
			int requestCode) {
		switch (requestCode) {
		case 10005:
			KeyboardUtil.getInstance().showDialog(CarStepActivity.this,"提示","您的借款申请资料已成功提交，稍后示例金融会和您联系。","确定",new DialogOkListener(CarStepActivity.this));
			break;
		// refreshStep and showStep run even when parsing throws, so the screen then reflects
		// whatever application is already stored.
		case 10028:
			try {
				LoanJsonParser.parseSubmitResult(response, context);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			refreshStep();
			showStep(stepIndex);
			break;
		default:
			break;
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String errorResponse, Throwable e, int requestCode) {
		
	}
	
	@Override
	public void onFinish(int requestCode) {
		
	}
}
