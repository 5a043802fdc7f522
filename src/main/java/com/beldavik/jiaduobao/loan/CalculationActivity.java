/*
 * Estimates monthly and total repayments for an amount typed by the user, from a chosen repayment
 * method and a term whose code holds the interest rate in percent. The value "pawn" decides which
 * method list and which InterestRateManager lookup supply the choices. loanValue reads "pawn" and
 * the other loan settings either from an intent extra plus a cached application or from shared
 * preferences. Changing the method rebuilds the term list, then the rate text, then the result;
 * changing the term or the amount updates only the parts that follow from it.
 */
package com.beldavik.jiaduobao.loan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.loan.interestrate.InterestRateManager;
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.util.SpUtils;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.SpinnerEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CalculationActivity extends BaseActivity{
	private EditText mEditTextMoney;
	private SpinnerEx<StandardCodeBean> mSpinnerExLoanTime;
	private SpinnerEx<StandardCodeBean> mSpinnerExMethods;
	private TextView mTextViewInterestRate;
	private TextView mTextViewMothMoney;
	private TextView mTextViewAllMoney;

	private List<StandardCodeBean> mDataLoanType;
	private List<StandardCodeBean> mDataLoanTime;
	private String mMortgageGoodsCode;
	private String mMortgageTypeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculation);
		initTitle();
		initViews();
		initData();
	}

	

	/**
	 * The method list is set before initLoanTime, which reads the selected method's code.
	 */
	private void initData() {
		if("D0201".equals(loanValue("pawn")) || "D0202".equals(loanValue("pawn"))){
			
			mDataLoanType = StandardCodeManager.getInstance(mApplication).getAllLoanWay();
		}else{
			mDataLoanType = new ArrayList<StandardCodeBean>();
			mDataLoanType.add(new StandardCodeBean("等额本息","B2002"));
		}
		mSpinnerExMethods.setData(mDataLoanType);
		
		initLoanTime();
		initInterestRate();
		mSpinnerExMethods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				initLoanTime();
				initInterestRate();
				setCalculationReslut();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mSpinnerExLoanTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				initInterestRate();
				setCalculationReslut();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
	}
	/**
	 * Shows the selected term's code as the rate, so a code of "0.5" appears as "0.5%". With no
	 * term selected the text is cleared.
	 */
	private void initInterestRate() {

		if (mSpinnerExLoanTime.getT()!= null) {
			mTextViewInterestRate.setText(new StringBuilder().append(
					mSpinnerExLoanTime.getT().getCode()).append("%").toString());
		} else {
			mTextViewInterestRate.setText("");
		}
	}
	/**
	 * 获取银行利率信息集合
	 */
	private void initLoanTime() {
		// Each pawn value uses a different lookup. "D0201" passes pawn, loanType and the method
		// code; "D0202" passes the method code and houseMortgageMode; "D0203" or "D0204" passes
		// pawn and the method code. Any other value leaves this empty list, which empties the term
		// spinner.
		mDataLoanTime = new ArrayList<StandardCodeBean>();
		if("D0201".equals(loanValue("pawn"))){
			mMortgageGoodsCode = loanValue("pawn");
			mMortgageTypeCode = loanValue("loanType");
			mDataLoanTime = InterestRateManager.getInstance(mApplication)
					.getInterestRate(mMortgageGoodsCode, mMortgageTypeCode,
							mSpinnerExMethods.getT().getCode());
		}else if("D0202".equals(loanValue("pawn"))){
			String mMortgageModer = loanValue("houseMortgageMode");
			mDataLoanTime = InterestRateManager.getInstance(mApplication)
					.getHourseRate(mSpinnerExMethods.getT().getCode(), mMortgageModer);
			if (mDataLoanTime != null) {
				mSpinnerExLoanTime.setData(mDataLoanTime);
			}
		}else if("D0203".equals(loanValue("pawn")) || "D0204".equals(loanValue("pawn"))){
			String mMortgageModer = loanValue("pawn");
			mDataLoanTime = InterestRateManager.getInstance(mApplication)
					.getLoanTimeRate(mMortgageModer, mSpinnerExMethods.getT().getCode());
		}
		
		// Sets whatever list the branch left, which replaces the list already set inside the
		// "D0202" branch.
		mSpinnerExLoanTime.setData(mDataLoanTime);
		
	}
	/**
	 * Maps the selected method code "B2002" to "D0401" and "B2004" to "D0402"; any other code is
	 * returned unchanged.
	 */
	private String gettype(){
		String code =  mSpinnerExMethods.getT().getCode();
		if(code.equals("B2002")){
			code = "D0401";
		}else if(code.equals("B2004")){
			code = "D0402";
		}
		return code;
	}

	private void initViews() {
		mEditTextMoney = (EditText) findViewById(R.id.edittext_money);
		mSpinnerExLoanTime = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_year);
		mSpinnerExMethods = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_methods);
		mTextViewInterestRate = (TextView) findViewById(R.id.textview_interestrate);
		mTextViewMothMoney = (TextView) findViewById(R.id.textview_money_month);
		mTextViewAllMoney = (TextView) findViewById(R.id.textview_money_all);
		mEditTextMoney.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setCalculationReslut() ;
			}	
		});
	}

	private void setCalculationReslut() {
		String moneyString = mEditTextMoney.getText().toString();
		if(moneyString!=null&&!moneyString.equals("")&&mSpinnerExLoanTime.getT()!=null){
			// The amount must parse as a float or placeholders are shown, and the term name must be
			// digits once "期" is removed, or parsing throws.
			float money;
			try {
				money = Float.parseFloat(moneyString);
			} catch (NumberFormatException e) {
				mTextViewMothMoney.setText("--元");
				mTextViewAllMoney.setText("--元");
				return;
			}
			// Worked example: amount 10000, term name "12期" and code "0.5" give time 12 and rate
			// 0.005. For a method whose name contains "按月", the monthly figure is interest alone,
			// 10000 × 0.005 = 50. Any other method adds an equal share of principal, 10000 / 12 +
			// 50 ≈ 883.33. The total is 10000 + 10000 × 0.005 × 12 = 10600 in both cases.
			int time = Integer.parseInt(mSpinnerExLoanTime.getT().getName()
					.toString().replace("期", ""));
			float interestrate = Float.parseFloat(mSpinnerExLoanTime.getT()
					.getCode()) / 100;
			float monthMoney;
			float allMoney;
			if (mSpinnerExMethods.getT().getName().contains("按月")) {
				monthMoney = money * interestrate;
			} else {
				monthMoney = money / time + money * interestrate;
			}
			allMoney = money+money*interestrate*time;
			mTextViewMothMoney.setText(new StringBuilder().append(
					Tools.formatFloatNumber(monthMoney)).append("元")
					.toString());
			mTextViewAllMoney.setText(new StringBuilder().append(
					Tools.formatFloatNumber(allMoney)).append("元")
					.toString());
		}else{
			// An empty amount or no selected term shows placeholders instead of numbers.
			mTextViewMothMoney.setText("--元");
			mTextViewAllMoney.setText("--元");
		}

	}

	/**
	 * 产品 pawn 及车的抵押形式 loanType、房的抵押模式 houseMortgageMode：老页面的在偏好里；新版借款页面
	 * （LoanMsgActivity、CreditLoanMsgActivity）传入产品 LOAN_CODE，其余在它们缓存的申请单 LonApp 里
	 */
	private String loanValue(String key) {
		// Without the LOAN_CODE extra, every key comes from shared preferences. With it, "pawn"
		// returns the extra itself and other keys are read from the JSON stored under "LonApp".
		// There, optString gives "" for a missing key, and a string that does not parse also
		// yields "".
		String loanCode = getIntent().getStringExtra("LOAN_CODE");
		if (loanCode == null) {
			return getStringSharedPerferences(key);
		}
		try {
			return "pawn".equals(key) ? loanCode : new JSONObject(SpUtils.getString(this, "LonApp")).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	private void initTitle() {
		// Hides the right title image; the left one closes the screen.
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.textview_top_title)).setText("算一算");
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
