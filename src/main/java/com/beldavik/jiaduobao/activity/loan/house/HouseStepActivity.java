/*
 * Shows a five-stage checklist for a loan application and submits the whole application once every
 * stage is done. The current step, 1 to 6, comes from status flags in the application JSON stored
 * under the "LonApp" preference. It is recomputed by refreshStep on each onResume and after a
 * flag-10028 response, then applied to the radio buttons, hint texts and apply button by showStep.
 * Each row opens its own form screen only when its radio is enabled or checked, and returning from
 * that screen runs onResume again. The apply button posts a submit-all request with flag 10005,
 * whose success shows a confirmation dialog.
 */
package com.beldavik.jiaduobao.activity.loan.house;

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
import com.beldavik.jiaduobao.activity.loan.car.DialogOkListener;
import com.beldavik.jiaduobao.activity.main.ToolbarBackListener;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.activity.loan.BindBankCardActivity;
import com.beldavik.jiaduobao.activity.loan.LoanMsgActivity;
import com.beldavik.jiaduobao.activity.loan.PersonMsgActivity;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.bean.LoanApplication;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.http.HttpCallback;
import com.beldavik.jiaduobao.parser.LoanJsonParser;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.beldavik.jiaduobao.util.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 步骤（填写资料）
 */
public class HouseStepActivity extends BaseActivity implements HttpCallback.ResponseListener
{
	private UserInfo userInfo;// 用户信息
	private LoanApplication loanApply;// 借款申请

	private TextView msgText1, msgText2;// 提示语
	private RadioButton personRadio, msgRadio, loanRadio, bankRadio, completeRadio;
	private Button applyButton;// 申请按钮

	/**
	 * Starts at 1 and keeps its last value whenever refreshStep cannot derive a new one.
	 */
	private int currentStep = 1;// 当前步骤

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_step);
		// initView runs first because showStep, reached from onResume and from onSuccess, uses the
		// radios and texts it looks up.
		initView();
		// 向服务器查询未提交的房贷申请
		requestLoanApp("D0202", this);
	}

	/**
	 * 刷新当前步骤
	 */
	private void refreshStep()
	{
		try
		{
			String loanApp = SpUtils.getString(context, "LonApp");
			// An empty value or the literal text "null" skips parsing and leaves currentStep
			// unchanged.
			if (!TextUtils.isEmpty(loanApp) && !"null".equals(loanApp))
			{
				loanApply = LoanJsonParser.parseLoanApplication(new JSONObject(loanApp));

				// Statuses are tested in fill order: person, pawn, loan, image, bank. The first
				// stage still at "0" after one at "1" decides the step; e.g. person "1", pawn "1",
				// loan "0" gives step 3. If no branch matches, currentStep keeps its previous
				// value.
				if ("0".equals(loanApply.getPersonStatus()))
				{
					// 步骤1
					currentStep = 1;
				}
				else if ("1".equals(loanApply.getPersonStatus()) && "0".equals(loanApply.getPawnStatus()))
				{
					// 步骤2，抵押物信息
					currentStep = 2;
				}
				else if ("1".equals(loanApply.getPawnStatus()) && "0".equals(loanApply.getLoanStatus()))
				{
					// 步骤3
					currentStep = 3;
				}
				else if ("1".equals(loanApply.getLoanStatus()) && "0".equals(loanApply.getImageStatus()))
				{
					// 步骤4
					currentStep = 4;
				}
				else if ("1".equals(loanApply.getImageStatus()) && "0".equals(loanApply.getBankStatus()))
				{
					// 步骤5
					currentStep = 5;
				}
				else if ("1".equals(loanApply.getBankStatus()))
				{
					// 步骤6
					currentStep = 6;
				}
			}

		}
		catch (JSONException e)
		{
			// Malformed JSON is only logged, and the previous step stays shown.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshing here lets the checklist advance when a sub-screen closes after the stored
		// application has changed.
		refreshStep();
		showStep(currentStep);
	}

	private void initView()
	{
		// 标题
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle("房抵贷");
		setSupportActionBar(toolbar);
		// 返回箭头
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
		// 提示语，两个
		msgText1 = (TextView)findViewById(R.id.tv_msg1);
		msgText2 = (TextView)findViewById(R.id.tv_msg2);
		// 个人信息
		LinearLayout personLayout = (LinearLayout)findViewById(R.id.ll_house_person);
		personRadio = (RadioButton)findViewById(R.id.rb_person);
		personLayout.setOnClickListener(this);
		// 抵押物信息
		LinearLayout msgLayout = (LinearLayout)findViewById(R.id.ll_house_msg);
		msgRadio = (RadioButton)findViewById(R.id.rb_msg);
		msgLayout.setOnClickListener(this);
		// 贷款信息
		LinearLayout loanLayout = (LinearLayout)findViewById(R.id.ll_house_loan);
		loanRadio = (RadioButton)findViewById(R.id.rb_loan);
		loanLayout.setOnClickListener(this);
		// 绑卡
		LinearLayout bankLayout = (LinearLayout)findViewById(R.id.ll_house_bank);
		bankRadio = (RadioButton)findViewById(R.id.rb_bank);
		bankLayout.setOnClickListener(this);
		// 影像资料
		LinearLayout completeLayout = (LinearLayout)findViewById(R.id.ll_house_complete);
		completeRadio = (RadioButton)findViewById(R.id.rb_complete);
		completeLayout.setOnClickListener(this);
		// 申请按钮
		applyButton = (Button)findViewById(R.id.btn_apply);
		applyButton.setOnClickListener(this);
	}

	/**
	 * 要显示的步骤
	 * 
	 * @param step 当前步骤
	 */
	private void showStep(int step)
	{
		// Each step enables the radios up to its own stage and checks those before it; stages go
		// person, collateral, loan, image upload (completeRadio), then bank. Nothing is disabled
		// or unchecked here, so the views only ever move forward.
		switch (step)
		{
			case 1:
				personRadio.setEnabled(true);
				msgText1.setText(getString(R.string.person_ms1));
				msgText2.setText(getString(R.string.person_ms2));
				break;
			case 2:
				personRadio.setEnabled(true);
				personRadio.setChecked(true);
				msgRadio.setEnabled(true);
				msgText1.setText(getString(R.string.collateral_ms1));
				msgText2.setText(getString(R.string.collateral_ms2));
				break;
			case 3:
				personRadio.setEnabled(true);
				personRadio.setChecked(true);
				msgRadio.setEnabled(true);
				msgRadio.setChecked(true);
				loanRadio.setEnabled(true);
				msgText1.setText(getString(R.string.loan_ms1));
				msgText2.setText(getString(R.string.loan_ms2));
				break;
			case 4:
				personRadio.setEnabled(true);
				personRadio.setChecked(true);
				msgRadio.setEnabled(true);
				msgRadio.setChecked(true);
				loanRadio.setEnabled(true);
				loanRadio.setChecked(true);
				completeRadio.setEnabled(true);
				msgText1.setText(getString(R.string.mess_ms1));
				msgText2.setText(getString(R.string.mess_ms2));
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
				msgText1.setText(getString(R.string.bank_ms1));
				msgText2.setText(getString(R.string.bank_ms2));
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
				Drawable img = getResources().getDrawable(R.mipmap.tv_complete);
				// setCompoundDrawables draws the drawable at whatever bounds it already has, so
				// they are set to its minimum size first.
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				msgText1.setCompoundDrawables(img, null, null, null);
				msgText1.setText(Html.fromHtml(getString(R.string.apply_ms1)));
				// Only at step 6 is the second hint hidden, the first hint given the completion
				// icon with HTML text, and the apply button enabled.
				msgText2.setVisibility(View.GONE);
				// 启用申请按钮
				applyButton.setEnabled(true);
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_house_person:
				// A row opens when its radio is enabled or checked; because showStep enables the
				// next stage, every stage reached so far can be opened.
				if (personRadio.isEnabled() || personRadio.isChecked())
				{
					// 个人信息
					Intent intent = new Intent(context, PersonMsgActivity.class);
					// The shared screens get "LOAN_CODE" set to "D0202", the same code passed to
					// requestLoanApp; HouseCollateralActivity and HouseUploadActivity are started
					// with no extra.
					intent.putExtra("LOAN_CODE", "D0202");
					startActivity(intent);
				}
				break;
			case R.id.ll_house_msg:
				if (msgRadio.isEnabled() || msgRadio.isChecked())
				{
					startActivity(new Intent(context, HouseCollateralActivity.class));
				}
				break;
			case R.id.ll_house_loan:
				if (loanRadio.isEnabled() || loanRadio.isChecked())
				{
					Intent intent = new Intent(context, LoanMsgActivity.class);
					intent.putExtra("LOAN_CODE", "D0202");
					startActivity(intent);
				}
				break;
			case R.id.ll_house_bank:
				if (bankRadio.isEnabled() || bankRadio.isChecked())
				{
					// 绑定银行卡
					Intent intent = new Intent(context, BindBankCardActivity.class);
					intent.putExtra("LOAN_CODE", "D0202");
					startActivity(intent);
				}
				break;
			case R.id.ll_house_complete:
				if (completeRadio.isEnabled() || completeRadio.isChecked())
				{
					startActivity(new Intent(context, HouseUploadActivity.class));
				}
				break;
			case R.id.btn_apply:// 申请
				try
				{
					userInfo = getUserInfo();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// If getUserInfo throws, userInfo keeps its earlier value; this check stops the
				// request only when none was ever loaded.
				if (userInfo == null)
				{
					break;
				}
				// 提交所有贷款信息
				RequestParams params = new RequestParams();
				params.put("userId", userInfo.getUserId());
				params.put("token", userInfo.getToken());
				// applyId comes from the application last parsed by refreshStep.
				params.put("applyId", loanApply.getApplyId());
				params.put("submitType", AppConstants.SUBMIT_TYPE_APPLY);// 提交整个贷款申请
				params.put("submitClient", AppConstants.SUBMIT_CLIENT);
				// Flag 10005 routes the response to the confirmation dialog in onSuccess.
				sendRequest("https://api.lender.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
					new HttpCallback(context, this, 10005));
				break;
		}
	}

	@Override
	public void onStart(int flag)
	{

	}

	@Override
	public void onSuccess(int status, Header[] headers, String response, int flag)
	{
		switch (flag)
		{
			case 10005:
				// 弹出对话框，提示申请已提交
				KeyboardUtil.getInstance().showDialog(this, "提示", "您的借款申请资料已成功提交，稍后示例金融会和您联系。",
					"确定", new DialogOkListener(this));
				break;
			// A flag-10028 response is parsed and the step recomputed from the stored application;
			// the refresh runs even if parsing throws.
			case 10028:
				try
				{
					LoanJsonParser.parseSubmitResult(response, context);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				refreshStep();
				showStep(currentStep);
				break;
		}
	}

	/**
	 * Failures are silent; the checklist keeps its current state.
	 */
	@Override
	public void onFailure(int status, Header[] headers, String response, Throwable arg3, int flag)
	{

	}

	@Override
	public void onFinish(int flag)
	{

	}

}
