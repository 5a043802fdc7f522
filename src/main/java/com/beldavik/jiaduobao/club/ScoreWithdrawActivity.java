/*
 * Shows the account a withdrawal goes to and the maximum amount, then submits the withdrawal.
 * onCreate binds the views and at once posts userId and token to load the bank card data. A
 * success response prefills the amount field, shows the last four card digits, the bank name and
 * the logo, and stores maxExtractAmt, bankCardNum, branchName, bankName and bankCode in shared
 * preferences. The OK button checks the typed amount and password against the stored maximum, then
 * creatParams reads those stored card values back into the withdrawal request. If the load fails,
 * the screen closes once the user confirms the dialog; if the submit fails, the screen stays open.
 */
package com.beldavik.jiaduobao.club;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ScoreWithdrawActivity extends BaseActivity {
      
	/**
	 * These fields are bound in initViews, which onCreate runs before initData, so the response
	 * callbacks can write into them.
	 */
	private TextView mTextViewAvailableMoney;
	private TextView mTextViewBankCardCode;
	private TextView mTextViewBankName;
	private TextView mTextViewTopTitle;
	private ImageView mImageViewRight;
	private EditText mEditTextWithdrawMoney;
	private EditText mEditTextWidrawPassword;
	private Button mButtonWithdrawOk;
	private ImageView mImageViewBank;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scorewithdraw);
		initViews();
		initData();
		
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScoreWithdrawActivity.this.finish();
			}
		});
	}

	private void initData() {
		// Every response path dismisses this dialog, including the JSONException path, because
		// dismissProgress runs before the try.
		createProgressDialog("正在加载数据，请稍后");
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		AsyncHttpsClient.post("https://app.lending.example:9047/mortgage_app/extract!bankCardSearch.action", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dismissProgress();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					if (obj.has("code")) {
						if (obj.getString("code").equals("success")) {
							if (obj.has("data")) {
								JSONObject jsonObject = obj.getJSONObject("data");
								if (jsonObject.has("maxExtractAmt")) {
									String maxExtractAmt = jsonObject.getString("maxExtractAmt");
									// An empty maxExtractAmt leaves both fields untouched but is
									// still saved. The OK handler then treats that empty stored
									// value as no balance.
									if (!maxExtractAmt.isEmpty()) {
										mTextViewAvailableMoney.setText(maxExtractAmt);
										mEditTextWithdrawMoney.setText(maxExtractAmt);
									}
									saveSharedPreferences("maxExtractAmt", maxExtractAmt);
								}
								if (jsonObject.has("bankCardNum")) {
									String bankCardNum = jsonObject.getString("bankCardNum");
									saveSharedPreferences("bankCardNum", bankCardNum);
									if (!bankCardNum.isEmpty()) {
										// Only numbers longer than four characters show anything.
										// For "123456789" the substring from index 5 to 9 gives
										// "6789". A number of four characters or fewer leaves the
										// field as the layout set it.
										if (bankCardNum.length() > 4) {
											mTextViewBankCardCode.setText(bankCardNum.substring(bankCardNum.length()-4, bankCardNum.length()));
										}
									}
								}
								if (jsonObject.has("branchName")) {
									String branchName = jsonObject.getString("branchName");
									saveSharedPreferences("branchName", branchName);
								}
								if (jsonObject.has("bankName")) {
									String name = jsonObject.getString("bankName");
									saveSharedPreferences("bankName", name);
									if (!name.isEmpty()) {
										mTextViewBankName.setText(name);
									}
									// bankCode is read only when bankName is present. A response
									// without bankName leaves the logo unchanged and stores no new
									// bankCode for creatParams.
									if (jsonObject.has("bankCode")) {
										String bankCode = jsonObject.getString("bankCode");
										setBankImage(bankCode);
										saveSharedPreferences("bankCode", bankCode);
									}
								}
							}
						}else if (obj.getString("code").equals("000001")){
							createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
								
								@Override
								public void onClick() {
									mApplication.finishPartActivity();
									startTheActivity(LoginActivity.class);
								}
							});
						}else {
							// Any other code shows the server message and closes the screen on
							// confirm. The same case after a submit keeps the screen open.
							createDialog("提示", obj.getString("message"), "确定", new OnClick() {
								
								@Override
								public void onClick() {
									ScoreWithdrawActivity.this.finish();
								}
							});
						}
					}
				} catch (JSONException e) {
					// A missing message key in the branch above also lands here, and confirming
					// the dialog closes the screen.
					createDialog("提示", "信息错误", "确定", new BaseActivity.OnClick(){

						@Override
						public void onClick() {
							ScoreWithdrawActivity.this.finish();
						}
						});
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dismissProgress();
				createDialog("提示", "网络连接失败", "确定", new BaseActivity.OnClick() {
					
					@Override
					public void onClick() {
						ScoreWithdrawActivity.this.finish();
					}
				});
			}
		});
		
	}
	
	/**
	 * Branches are checked in order and each accepts two code strings. The first match sets the
	 * logo, and a code that matches none, including every code in the last branch, leaves the
	 * image the layout set.
	 */
	private void setBankImage(String bankCode) {
		if (bankCode.equals("0102")||bankCode.equals("01020000")) {
			mImageViewBank.setImageResource(R.drawable.bank_gongsang);
		}else if (bankCode.equals("0105") || bankCode.equals("01050000")) {
			mImageViewBank.setImageResource(R.drawable.bank_jianshe);
		}else if (bankCode.equals("0103") || bankCode.equals("01030000")) {
			mImageViewBank.setImageResource(R.drawable.bank_nonghang);
		}else if (bankCode.equals("0308") || bankCode.equals("03080000")) {
			mImageViewBank.setImageResource(R.drawable.bank_zhaoshang);
		}else if (bankCode.equals("0310") || bankCode.equals("03100000")) {
			mImageViewBank.setImageResource(R.drawable.bank_pufa);
		}else if (bankCode.equals("0303") || bankCode.equals("03030000")) {
			mImageViewBank.setImageResource(R.drawable.bank_guangda);
		}else if (bankCode.equals("0514") || bankCode.equals("03020000")) {
			mImageViewBank.setImageResource(R.drawable.bank_zhongxin);
		}else if (bankCode.equals("0306") || bankCode.equals("03060000")) {
			mImageViewBank.setImageResource(R.drawable.bank_guangfa);
		}else if (bankCode.equals("0307") || bankCode.equals("03070000")) {
			mImageViewBank.setImageResource(R.drawable.bank_pingan);
		}else if (bankCode.equals("0104") || bankCode.equals("01040000")) {
			mImageViewBank.setImageResource(R.drawable.ban_zhonghang);
		}else if (bankCode.equals("0403") || bankCode.equals("01000000")) {
			mImageViewBank.setImageResource(R.drawable.bank_youzheng);
		}else if (bankCode.equals("03010000")
				|| bankCode.equals("03040000")
				|| bankCode.equals("03050000")
				|| bankCode.equals("03090000")
				|| bankCode.equals("04031000")
				|| bankCode.equals("04403600")
				|| bankCode.equals("05083000")
				|| bankCode.equals("04263380")) {
			//do nothing
		}
	}

	private void initViews() {
		mImageViewBank = (ImageView)findViewById(R.id.imageview_bank);
		
		mTextViewAvailableMoney = (TextView) findViewById(R.id.textview_available_money);
		mTextViewBankCardCode = (TextView) findViewById(R.id.textview_card_number);
		mTextViewBankName = (TextView) findViewById(R.id.textview_bank_name);
		
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("提现");
		
		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		mImageViewRight.setOnClickListener(this);
		
		mEditTextWithdrawMoney = (EditText) findViewById(R.id.edittext_withdraw_money);
		mEditTextWidrawPassword = (EditText) findViewById(R.id.edittext_withdraw_password);
		mButtonWithdrawOk = (Button) findViewById(R.id.button_withdraw_ok);
		// Both the OK button and the right-hand icon reach onClick through this. The back arrow
		// has its own listener.
		mButtonWithdrawOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_withdraw_ok:
			// 1.判断输入框中的金额是否为空
			if (mEditTextWithdrawMoney.getText().toString().equals("")) {
				createDialog("提示", "请输入提现金额", "确定", null);
			}else if (mEditTextWidrawPassword.getText().toString().length() < 6) {
				createDialog("提示", "请输入正确的提现密码", "确定", null);
			}else {
				// 2.判断用户余额是否充足
				String maxExtractAmt = getStringSharedPerferences("maxExtractAmt");
				// The maximum comes from shared preferences written by initData, not from the text
				// field, so editing the field cannot raise it. When nothing is stored under
				// maxExtractAmt, the balance dialog is shown.
				if (maxExtractAmt != null && !maxExtractAmt.equals("")) {
					double withdrawMoney;
					try {
						withdrawMoney = Double.parseDouble(mEditTextWithdrawMoney.getText().toString());
					} catch (NumberFormatException e) {
						createDialog("提示", "请输入提现金额", "确定", null);
						// break leaves the whole switch, so no further checks and no request
						// follow a non-numeric amount such as "12a".
						break;
					}
					// For a stored "100.5": typing "50" passes this check and the next one and is
					// submitted. "200" fails here with the balance dialog, and "0" or "-5" pass
					// here but fail the check below.
					if (Double.parseDouble(maxExtractAmt) >= withdrawMoney) {
						//3.判断输入框中的金额大于0
						if (withdrawMoney > 0) {
							createProgressDialog("正在提交数据，请稍后");
							// The params are built just before posting, so they pick up the
							// current field text and the card values saved by the last initData
							// response.
							RequestParams params = creatParams();
							AsyncHttpsClient.post("https://app.lending.example:9047/mortgage_app/extract!doExtract.action", params, new AsyncHttpResponseHandler() {
								
								@Override
								public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									dismissProgress();
									try {
										JSONObject obj = new JSONObject(new String(arg2));
										if (obj.has("code")) {
											if (obj.getString("code").equals("success")) {
												createDialog("提示", "恭喜您提现成功", "确定", new OnClick() {
													
													@Override
													public void onClick() {
														ScoreWithdrawActivity.this.finish();
													}
												});
												// The fields are cleared right after the dialog is
												// created. The screen closes only when the user
												// confirms the dialog.
												mEditTextWidrawPassword.setText("");
												mEditTextWithdrawMoney.setText("");
											}else if (obj.getString("code").equals("000001")){
												createDialog("提示", "登录信息出错,请重新登录", "确定", new OnClick() {
													
													@Override
													public void onClick() {
														mApplication.finishPartActivity();
														startTheActivity(LoginActivity.class);
													}
												});
											}else {
												createDialog("提示", obj.getString("message"), "确定", null);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										createDialog("提示", "获取数据错误，请稍后重试", "确定", null);
									}
								}
								
								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									dismissProgress();
									createDialog("提示", "连接网络失败，请稍后重试", "确定", null);
								}
							});
						}else {
							createDialog("提示", "提现金额不足，不能提现", "确定", null);
						}
					}else {
						createDialog("提示", "余额不足", "确定", null);
					}
				}else {
					createDialog("提示", "余额不足", "确定", null);
				}
			}
			break;
        case R.id.imageview_right:
			actionCall();
			break;
		}
	}
	

	/**
	 * Sends the stored card values, the amount text as typed and the result of MD5Tools.md5 on the
	 * password. The typed password text itself is not added to the request.
	 */
	private RequestParams creatParams() {
		RequestParams params = new RequestParams();
		params.add("userId", getStringSharedPerferences("userId"));
		params.add("token", getStringSharedPerferences("token"));
		params.add("bankCode",getStringSharedPerferences("bankCode"));
		params.add("branchName",getStringSharedPerferences("branchName"));
		params.add("bankCardNum",getStringSharedPerferences("bankCardNum"));
		params.add("extractAmt",mEditTextWithdrawMoney.getText().toString());
		params.add("extractPassword",MD5Tools.md5(mEditTextWidrawPassword.getText().toString()));
		return params;
	}
}
