/*
 * Lets the user enter an amount for an investment product received in the intent, showing its
 * rate, projected maturity date and estimated profit before handing the product to
 * InvestPayActivity. onCreate turns the product's term (days) and percentage rate into the fields
 * time and interestrate, which initViews and the text watcher share to compute profit as amount ×
 * rate × days / 365. The watcher enables the invest button at 1000 or more and disables it
 * otherwise. A click also needs a stored identity name and a multiple of 100. requestForInvest
 * posts the order built by creatParams and opens the payment screen with the returned order
 * number.
 */
package com.beldavik.jiaduobao.managermoney;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.managermoney.bean.InvestProduct;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.setup.AuthenticationActivity;
import com.beldavik.jiaduobao.utils.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资金额页面
 */
public class InvestAmountOfMoneyActivity extends BaseActivity {
	private InvestProduct mProduct;
	private TextView mTextViewInterestrate, mTextViewProfit, mTextViewTime;
	private EditText mEditTextAmount;
	private Button mButtonInvest;
	private float interestrate;
	private int time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_amount_money);
		// The product must arrive under "invest" with numeric term and rate strings, or the parses
		// below throw and onCreate fails.
		mProduct = getIntent().getParcelableExtra("invest");
		this.time = Integer.parseInt(mProduct.getTime());
		// Rate arrives as a percentage, so "8.5" becomes 0.085.
		this.interestrate = Float.parseFloat(mProduct.getInterestrate()) / 100;
		initTitle();
		initViews();
	}

	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		mTextViewInterestrate = (TextView) findViewById(R.id.textview_interestrate);
		mTextViewInterestrate.setText(new StringBuilder(String.valueOf(mProduct.getInterestrate())).append("%").toString());
		mTextViewProfit = (TextView) findViewById(R.id.textview_profit);
		mTextViewTime = (TextView) findViewById(R.id.textview_time);
		SimpleDateFormat sdf = new SimpleDateFormat("预计到期时间：yyyy年MM月dd日");
		Calendar cal = Calendar.getInstance();
		// Projected maturity is today plus the term in days, formatted with the literal Chinese
		// prefix in the pattern.
		cal.add(Calendar.DAY_OF_YEAR, this.time);
		mTextViewTime.setText(sdf.format(cal.getTime()));
		mEditTextAmount = (EditText) findViewById(R.id.edittext_amount_money);
		mButtonInvest = (Button) findViewById(R.id.button_invest);
		String amount = mProduct.getAmount();
		if (!TextUtils.isEmpty(amount)) {
			double am = Double.valueOf(mProduct.getAmount());
			mEditTextAmount.setText(Tools.formatFloatNumber(am, "##################0.00"));
			Float amF = Float.parseFloat(amount);
			// Example: amount 10000, rate 0.085, 90 days gives 10000 × 0.085 × 90 / 365 ≈ 209.59.
			Float decF = amF * this.interestrate * this.time / 365;
			mTextViewProfit.setText(Tools.formatFloatNumber(decF, "##################0.00"));
			if (amF >= 1000) {
				mButtonInvest.setEnabled(true);
			}
		}
		// The activity itself is the click listener; its onClick handles the invest button.
		mButtonInvest.setOnClickListener(this);
		mEditTextAmount.addTextChangedListener(new JDBTextWatcher());
	}

	private void initTitle() {
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.textview_top_title)).setText("投资金额");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_invest:
			// Identity counts as verified when "IDName" is non-empty and not the literal text
			// "null"; otherwise a dialog offers to open AuthenticationActivity.
			String is = getStringSharedPerferences("IDName");
			if (!TextUtils.isEmpty(is) && !is.equals("null")) {
				// Double.valueOf throws NumberFormatException if the field holds non-numeric text.
				double l = Double.valueOf(mEditTextAmount.getText().toString());
				// For example, 1500 passes, while 1550 is rejected with a toast and nothing is
				// opened.
				if (l % 100 == 0) {
					// The entered amount is stored in the product so the pay screen receives it,
					// along with the displayed profit as "EARNING".
					mProduct.setAmount(mEditTextAmount.getText().toString());
					Intent intent = new Intent(mApplication, InvestPayActivity.class);
					intent.putExtra("invest", mProduct);
					intent.putExtra("EARNING", mTextViewProfit.getText().toString().trim());
					startActivity(intent);
				} else {
					mActivity.showToast("投资金额为100的整数倍");
				}
			} else {
				createDialog("提示", "您尚未身份认证未能投资，是否立即认证", "确定", new OnClick() {

					@Override
					public void onClick() {
						startTheActivity(AuthenticationActivity.class);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 投资
	 */
	private void requestForInvest() {
		// Without a connection only a dialog is shown and no request is sent.
		if (!Tools.isConnectingToInternet()) {
			createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
		} else {
			createProgressDialog("请稍后");
			String amount = mEditTextAmount.getText().toString();
			// Integer.parseInt accepts whole numbers only; text containing a decimal point throws
			// NumberFormatException.
			int am = Integer.parseInt(amount);
			Toast.makeText(mActivity, "您的投资金额为：" + am, Toast.LENGTH_SHORT).show();
			RequestParams params = creatParams();
			AsyncHttpsClient.post("https://api.lender.example:9047/mortgage_app/investment!addInvestment.action", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String str = new String(arg2);
						JSONObject jObject = new JSONObject(str);
						// "success" with data opens the pay screen with the order number, "000001"
						// forces a fresh login after closing activities, and any other code shows
						// the server message; a reply lacking "code" changes nothing.
						if (jObject.has("code")) {
							if (jObject.getString("code").equals("success")) {
								if (jObject.has("data")) {
									JSONObject tem = jObject.getJSONObject("data");
									String orderNo = tem.getString("no_order");
									Intent intent = new Intent(getApplicationContext(), InvestPayActivity.class);
									intent.putExtra("order_id", orderNo);
									startActivity(intent);
								}
							} else if (jObject.getString("code").equals("000001")) {
								createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
									@Override
									public void onClick() {
										mApplication.finishPartActivity();
										startTheActivity(LoginActivity.class);
									}
								});
							} else {
								createDialog("提示", jObject.getString("message"), "确定", null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						createDialog("提示", "网络连接错误");
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					createDialog("提示", "网络连接错误");
				}

				// onFinish follows both success and failure, so the progress dialog is always
				// dismissed.
				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgress();
				}
			});
		}
	}

	/**
	 * 创建请求参数
	 */
	private RequestParams creatParams() {
		RequestParams params = new RequestParams();
		// User id and token come from shared preferences written elsewhere.
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));
		params.put("productId", mProduct.getId());
		params.put("productName", mProduct.getProductName());
		params.put("investLimit", mProduct.getTime());
		params.put("rate", mProduct.getInterestrate());
		params.put("amount", "0.01");
		// Earnings are sent as whatever profit text is on screen at that moment.
		params.put("earnings", mTextViewProfit.getText().toString());
		return params;
	}

	class JDBTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String is = mEditTextAmount.getText().toString();
			if (!is.equals("")) {
				double d;
				try {
					d = Double.valueOf(is);
				} catch (NumberFormatException e) {
					// Unparseable text counts as 0, which falls below 1000 and disables the
					// button.
					d = 0;
				}
				if (d >= 1000.0) {
					mButtonInvest.setEnabled(true);
					// Example: 2000 at 0.05 for 30 days gives 2000 × 0.05 × 30 / 365 ≈ 8.22.
					mTextViewProfit
							.setText(Tools.formatFloatNumber(interestrate * d * time / 365, "##################.00"));
				} else {
					mButtonInvest.setEnabled(false);
					// Below the 1000 minimum no profit figure is shown.
					mTextViewProfit.setText("---");
				}
			} else {
				// An empty field disables the button but leaves the previous profit text in place.
				mButtonInvest.setEnabled(false);
			}
		}
	}
}
