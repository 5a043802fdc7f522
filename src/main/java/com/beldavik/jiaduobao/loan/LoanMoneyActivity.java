/*
 * Collects the loan amount, repayment type, term and purpose for a loan application, refills them
 * from shared preferences, and posts them to the server. initViews finds the widgets and calls
 * initData, which fills the type and purpose spinners from StandardCodeManager and the term
 * spinner from InterestRateManager. readInfo then reselects the saved values, so it must run after
 * initData has loaded the lists. Changing the repayment type rebuilds the term list and rate, and
 * changing the term refreshes the rate. On a successful submit the reply's fields are written back
 * to the same preference keys that readInfo and creatParams read, and the screen closes.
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
import com.beldavik.jiaduobao.standardcode.StandardCodeBean;
import com.beldavik.jiaduobao.standardcode.StandardCodeManager;
import com.beldavik.jiaduobao.utils.Tools;
import com.beldavik.jiaduobao.widget.SpinnerEx;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请借款
 */
public class LoanMoneyActivity extends BaseActivity {

	private EditText mEditTextAmout;
	private TextView mTextViewTitle;
	private ImageView mImageViewPhone;
	private Button mButtonNext;
	// 控件
	private SpinnerEx<StandardCodeBean> mSpinnerExLoanType; // 借款类型,即还款方式
	/**
	 * Each entry's name is the term label such as "12期" and its code is the interest rate;
	 * initInterestRate, creatParams and readInfo all use it this way.
	 */
	private SpinnerEx<StandardCodeBean> mSpinnerExLoanTime; // 借款期限
	private SpinnerEx<StandardCodeBean> mSpinnerExUseWay; // 用途
	private TextView mTextViewInterestRate; // 借款利率
	private ImageButton mImageButtonCalculation; // 计算器

	// 数据
	private List<StandardCodeBean> mDataLoanType; // 贷款方式
	private List<StandardCodeBean> mDataLoanTime; // 贷款期限
	private List<StandardCodeBean> mDataLoanUseWay; // 借款用途

	// 标准代码1
	private String mMortgageGoodsCode;
	// 标准代码2
	private String mMortgageTypeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_money);

		// initViews must run before readInfo, because readInfo selects items in spinners that
		// initData fills.
		initViews();

		readInfo();
		// 返回
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 申请界面拨打电话
		findViewById(R.id.imageview_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This listener replaces the one initViews set on the same view; both end
						// in actionCall.
						actionCall();
					}
				});

	}

	private void initViews() {

		mEditTextAmout = (EditText) findViewById(R.id.edittext_amount); // 金额

		mTextViewTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTitle.setText("借款申请");
		mImageViewPhone = (ImageView) findViewById(R.id.imageview_right);
		mImageViewPhone.setOnClickListener(this);

		mSpinnerExLoanType = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_paying_off_type);
		mSpinnerExLoanTime = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_loan_time);
		mSpinnerExUseWay = (SpinnerEx<StandardCodeBean>) findViewById(R.id.spinnerex_use_way);
		mTextViewInterestRate = (TextView) findViewById(R.id.textview_interest_rate);
		mButtonNext = (Button) findViewById(R.id.button_next);
		mButtonNext.setOnClickListener(this);

		mImageButtonCalculation = (ImageButton) findViewById(R.id.button_calculation);
		mImageButtonCalculation.setOnClickListener(this);

		initData();

	}

	private void initData() {
		// 贷款方式:
		mDataLoanType = StandardCodeManager.getInstance(mApplication)
				.getAllLoanWay();
		mSpinnerExLoanType.setData(mDataLoanType);

		// 借款用途
		mDataLoanUseWay = StandardCodeManager.getInstance(mApplication)
				.getStandardList("useway");
		mSpinnerExUseWay.setData(mDataLoanUseWay);

		// 初始化贷款期限
		if ("D0202".equals(getStringSharedPerferences("pawn"))) {
			// Pawn code D0202 takes its terms from the house table, keyed by repayment type and
			// houseMortgageMode. Every other pawn code uses the table keyed by pawn, loanType and
			// repayment type.
			initLoanHouseTime();
		} else {
			initLoanTime();
		}
		initInterestRate(); // 初始化利率

		// 选择监听
		mSpinnerExLoanType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Terms depend on the repayment type, so the term list is rebuilt before
						// the rate is shown again.
						if ("D0202".equals(getStringSharedPerferences("pawn"))) {
							initLoanHouseTime();
						} else {
							initLoanTime();
						}
						initInterestRate(); // 初始化利率
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// 选择监听
		mSpinnerExLoanTime
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The rate is the selected term's code, so only the rate label needs
						// refreshing.
						initInterestRate(); // 初始化利率
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * 显示利率
	 */
	private void initInterestRate() {
		// Shows the selected term's code followed by a percent sign, so a code of 8.5 shows
		// "8.5%". With no term selected the label is cleared.
		StandardCodeBean bean = mSpinnerExLoanTime.getT();
		if (bean != null) {
			mTextViewInterestRate.setText(bean.getCode() + "%");
		} else {
			mTextViewInterestRate.setText("");
		}
	}

	/**
	 * 计算贷款时间:车贷
	 */
	private void initLoanTime() {
		// Reads the pawn and loan type codes saved by earlier steps; they key the rate table
		// together with the selected repayment type's code.
		mMortgageGoodsCode = getStringSharedPerferences("pawn");
		mMortgageTypeCode = getStringSharedPerferences("loanType");
		mDataLoanTime = null;
		mDataLoanTime = InterestRateManager.getInstance(mApplication)
				.getInterestRate(mMortgageGoodsCode, mMortgageTypeCode,
						mSpinnerExLoanType.getT().getCode());
		// If the manager returns null, the spinner keeps its previous list.
		if (mDataLoanTime != null) {
			mSpinnerExLoanTime.setData(mDataLoanTime);
		}
	}

	private void initLoanHouseTime() {
		// The house path does not use loanType; it keys on houseMortgageMode instead.
		String mMortgageModer = getStringSharedPerferences("houseMortgageMode");
		mDataLoanTime = null;
		mDataLoanTime = InterestRateManager.getInstance(mApplication)
				.getHourseRate(mSpinnerExLoanType.getT().getCode(),
						mMortgageModer);
		if (mDataLoanTime != null) {
			mSpinnerExLoanTime.setData(mDataLoanTime);
		}
	}

	// 将B200x转成D040x
	private String gettype() {
		// B2002 becomes D0401 and B2004 becomes D0402; any other code is returned unchanged.
		String tmp = mSpinnerExLoanType.getT().getCode();
		if (tmp.equals("B2002")) {
			tmp = "D0401";
		} else if (tmp.equals("B2004")) {
			tmp = "D0402";
		}
		return tmp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_previous:
			finish();
			break;
		case R.id.button_next:
			// 下面是判断:
			String sAmount = mEditTextAmout.getText().toString();
			// The checks run in order. Each failing check shows a dialog and breaks out of the
			// switch before any request is sent.
			if (TextUtils.isEmpty(sAmount)) {
				createDialog("提示", "请输入贷款金额", "确定", null);
				break;
			}
			float amount;
			try {
				// Any text Float accepts passes here, so "2e4" counts as 20000.
				amount = Float.parseFloat(sAmount);
			} catch (NumberFormatException e) {
				createDialog("提示", "请输入正确的贷款金额", "确定", null);
				break;
			}
			String loanGoods = getStringSharedPerferences("pawn");
			// This minimum applies to every pawn type: 19999 is refused and 20000 passes.
			if (amount < 20000.0F) {
				createDialog("提示", "最低贷款金额2万",
						"确定", null);
				break;
			}
			// The upper limit depends on pawn: 500,000 for D0201 and 2,000,000 for D0202. So
			// 600000 fails for D0201 but passes for D0202, and other pawn codes have no upper
			// limit.
			if ("D0201".equals(loanGoods)) {
				if (amount > 500000.0F) {
					createDialog("提示", "最高贷款金额50万",
							"确定", null);
					break;
				}
			} else if ("D0202".equals(loanGoods)) {
				if (amount > 2E06F) {
					createDialog("提示", "最高贷款金额200万",
							"确定", null);
					break;
				}
			}
			if (!Tools.isConnectingToInternet()) {
				createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
				break;
			}
			// The progress dialog is closed in both onSuccess and onFailure.
			createProgressDialog("正在提交数据，请稍后");
			RequestParams params = creatParams();
			AsyncHttpsClient.post("https://api.example:9047/mortgage_app/enterApp!addAppDetail.action", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							dismissProgress();

							try {
								JSONObject jo = new JSONObject(new String(responseBody));
								// A reply without a code field only closes the progress dialog.
								if (jo.has("code")) {
									if (jo.getString("code")
											.equals("success")) {
										// 更新申请相关变量 applyId
										String[] ml = { "applyId",
												"interestRule", "timeLimit",
												"loanRate", "loanPurpose",
												"finishLoan", "loanAmt" };
										if (jo.has("data")) {
											JSONObject j = jo
													.getJSONObject("data");
											// Keys missing from data keep their stored values. A
											// key whose value is empty or the text "null" is
											// stored as an empty string, so readers like
											// creatParams see "" rather than "null".
											for (int i = 0; i < ml.length; i++) {
												if (j.has(ml[i])) {
													String tmp = j
															.getString(ml[i]);
													if (tmp != null
															&& !tmp.equals("")
															&& !tmp.equals("null"))
														saveSharedPreferences(
																ml[i], tmp);
													else
														saveSharedPreferences(
																ml[i], "");
												}
											}
										}
										// The stored finishLoan is what LoanStep4Activity compares
										// with "1" to count this step as done.
										finish();
									} else if (jo.getString("code")
											.equals("000001")) {
										// 回到登录界面
										createDialog(
												"提示",
												"登录信息出错,请重新登录",
												"确定", new OnClick() {
													@Override
													public void onClick() {
														mApplication
																.finishPartActivity();
														startTheActivity(LoginActivity.class);
													}
												});
									} else {
										// 提示错误信息
										createDialog(
												"提示",
												jo.getString("message"),
												"确定", null);
									}

								}
							} catch (JSONException e) {
								// Malformed JSON, or an error reply without a message field, is
								// only logged, and the user sees no dialog.
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dismissProgress();
							createDialog("提示", "网络连接错误，请重试",
									"确定", null);
						}
					});

			break;

		case R.id.button_calculation:
			startTheActivity(CalculationActivity.class);
			break;
		case R.id.imageview_right:
			// 拨打电话
			actionCall();
			break;

		default:
			break;
		}

	}

	/**
	 * 生成参数
	 * 
	 * @return
	 */
	private RequestParams creatParams() {
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		params.add("loanAmt", mEditTextAmout.getText().toString()); // 借款金额
		params.add("submitType", "D0501");// 提交类型
		String s = getStringSharedPerferences("applyId");
		// applyId is sent only after an earlier success has stored one; an empty or "null" value
		// leaves it out.
		if (s != null && !s.equals("") && !s.equals("null")) { // 申请ID
			params.add("applyId", getStringSharedPerferences("applyId"));
		}

		params.add("pawn", getStringSharedPerferences("pawn"));
		params.add("interestRule", mSpinnerExLoanType.getT().getCode());
		// Strips the 期 suffix from the term label, so "12期" becomes "12"; readInfo appends it
		// again to reselect the term.
		params.add("timeLimit",
				mSpinnerExLoanTime.getT().getName().replace("期", ""));// 贷款期限
		params.add("loanPurpose", mSpinnerExUseWay.getT().getCode()); // 使用用途
		// The term bean's code is the rate, as initInterestRate shows it.
		params.add("loanRate", mSpinnerExLoanTime.getT().getCode()); // 贷款利息
		params.add("finishLoan", "1");
		return params;
	}

	/**
	 * 读取信息
	 */
	private void readInfo() {
		// Each probe bean carries only the saved value, in the slot creatParams read it from: the
		// code for type and purpose, and the label for the term.
		mSpinnerExLoanType.setSelectT(new StandardCodeBean("",
				getStringSharedPerferences("interestRule")));
		// The repayment type is selected before the term list is rebuilt, so the terms match the
		// restored type.
		if ("D0202".equals(getStringSharedPerferences("pawn"))) {
			initLoanHouseTime();
		} else {
			initLoanTime();
		}
		initInterestRate();
		mSpinnerExLoanTime.setSelectT(new StandardCodeBean(
				getStringSharedPerferences("timeLimit") + "期", ""));
		mSpinnerExUseWay.setSelectT(new StandardCodeBean("",
				getStringSharedPerferences("loanPurpose")));
		mEditTextAmout.setText(getStringSharedPerferences("loanAmt"));
	}

	/**
	 * 跳转下一页
	 */
	private void startTheNextActivity() {

		if (mMortgageGoodsCode.equals("D0201")) {
			startTheActivity(MortgageCarActivity.class);
		} else
			startTheActivity(MortgageHousingActivity.class);
	}
}
