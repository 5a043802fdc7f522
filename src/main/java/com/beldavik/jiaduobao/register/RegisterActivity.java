/*
 * Runs the sign-up screen: it collects a phone number, a password typed twice, an SMS verification
 * code and an optional invitation code, then posts them to the server. Asking for a code disables
 * its button and starts a countdown that the handler drives by re-posting GET_VERIFICATION every
 * second, and recoveryGetVerification ends the countdown early when the request fails. Tapping the
 * agreement text opens RegisterOrderActivity for a result, and an agree reply ticks the checkbox.
 * The phone and password fields are checked when they lose focus and again on submit. A successful
 * registration stores the returned user id and the phone, then moves on to
 * PerfectInfomationActivity.
 */
package com.beldavik.jiaduobao.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.login.LoginActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.utils.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener {
	private ImageView mImageViewBack;
	private EditText mEditTextPhone;
	private EditText mEditTextPassword;
	private EditText mEditTextCheckPassword;
	private EditText mEditTextVerification;
	/**
	 * Holds the invitation code, which is sent as recommendedId and is the only input the submit
	 * check lets stay empty.
	 */
	private EditText mEditTextInficationCode;
	private Button mButtonGetVerification;
	private Button mButtonSubmit;
	private TextView mTextViewRegisterOrder;
	private CheckBox mCheckBoxAgree;
	/**
	 * Seconds left in the code countdown, shown on the button; set to 60 before each request and
	 * to 0 to stop the countdown early.
	 */
	private int timeCount = 60;

	/**
	 * GET_VERIFICATION is the handler message for one countdown tick, and READ_REGISTER_ORDER is
	 * the request code matched in onActivityResult.
	 */
	public static final int GET_VERIFICATION = 0X23;
	public static final int READ_REGISTER_ORDER = 0x25;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued countdown tick so the handler does not update the button after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
	
	private void initViews() {
		mImageViewBack = (ImageView) findViewById(R.id.imageview_back);
		mImageViewBack.setOnClickListener(this);
		mEditTextPhone = (EditText) findViewById(R.id.edittext_phone);
		mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
		mEditTextCheckPassword = (EditText) findViewById(R.id.edittext_check_password);
		mEditTextVerification = (EditText) findViewById(R.id.edittext_verification);
		mEditTextInficationCode = (EditText) findViewById(R.id.edittext_invitation);
		mButtonGetVerification = (Button) findViewById(R.id.button_get_verification);
		mButtonGetVerification.setOnClickListener(this);
		mButtonSubmit = (Button) findViewById(R.id.button_submit);
		mButtonSubmit.setOnClickListener(this);
		mTextViewRegisterOrder = (TextView) findViewById(R.id.textview_register_order);
		mCheckBoxAgree = (CheckBox) findViewById(R.id.checkbox_agree);
		mTextViewRegisterOrder.setOnClickListener(this);
		setTextChangeListener();
	}
	
	/**
	 * Preference key under which a successful registration stores the phone number.
	 */
	protected static final String ACCOUT = "remberTheLastAccount";
	
	/**
	 * Only these three fields are checked on focus loss; the verification and invitation fields
	 * are checked only on submit.
	 */
	private void setTextChangeListener() {
		mEditTextPhone.setOnFocusChangeListener(this);
		mEditTextPassword.setOnFocusChangeListener(this);
		mEditTextCheckPassword.setOnFocusChangeListener(this);
	}
	
	/**
	 * 获取验证码
	 */
	private void requestForVerification() {
		if (!Tools.isConnectingToInternet()) {
			createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
		} else if (mEditTextPhone.getText().toString().trim().isEmpty()) {
			createDialog("提示", "请输入正确的手机号!", "确定", null);
		} else {
			createProgressDialog("正在提交数据");
			// The button is disabled and the countdown starts before the request goes out, so
			// further taps cannot send another request while this one is pending.
			mButtonGetVerification.setEnabled(false);
			timeCount = 60;
			// The first tick runs at once, so the button shows "60秒" straight away.
			handler.sendEmptyMessage(GET_VERIFICATION);
			RequestParams params = new RequestParams();
			params.add("phone", mEditTextPhone.getText().toString().trim());
			params.add("checkType", "1");
			AsyncHttpsClient.post("https://app.example:9047/mortgage_app/sysPhoneCheck!acquisition.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// String.valueOf logs "null" instead of throwing when there is no
							// body.
							Log.d("messi==>", String.valueOf(responseString));
							dismissProgress();
							createDialog("提示", "网络错误，请稍后重试", "确定", null);
							// Stops the countdown and re-enables the button so the user can ask
							// again.
							recoveryGetVerification();
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
							dismissProgress();
							Log.d("messi==>", response.toString());
							try {
								// On success the countdown keeps running, so the button stays
								// locked until it reaches zero.
								if (response.getString("code").equals("success")) {							
									Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
								} else {
									createDialog("提示", response.getString("message"), "确定", null);
									recoveryGetVerification();
								};
							} catch (JSONException e) {
								e.printStackTrace();
								createDialog("提示", "网络错误，请稍后重试", "确定", null);
								recoveryGetVerification();
							}
						};
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			checkInformation();
			break;
		case R.id.imageview_back:
			finish();
			break;
		case R.id.button_get_verification:
			requestForVerification();
			break;
		case R.id.textview_register_order:
			Intent intentOrder = new Intent(getApplicationContext(), RegisterOrderActivity.class);
			startActivityForResult(intentOrder, READ_REGISTER_ORDER);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case READ_REGISTER_ORDER:
			Log.d("messi==>", "参与了回调");
			// This can only tick the box. Leaving through the back arrow sets no result, so data
			// is null and the box stays as it was.
			if (null != data && data.getBooleanExtra(RegisterOrderActivity.IS_AGREE_ORDER, false)) {
				mCheckBoxAgree.setChecked(true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the same registration request as checkInformation's last step, but it skips the field
	 * checks, sends no client value and stores only the user id.
	 */
	private void requestForRegister() {
		if (!Tools.isConnectingToInternet()) {
			createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
		} else {		
			createProgressDialog("正在提交数据");
			RequestParams params = new RequestParams();
			params.add("phone", mEditTextPhone.getText().toString().trim());
			params.add("checkType", "1");
			// The password is hashed untrimmed while the other fields are trimmed, so spaces in a
			// password count.
			params.add("password", MD5Tools.md5(mEditTextPassword.getText().toString()));
			params.add("recommendedId", mEditTextInficationCode.getText().toString().trim());
			params.add("checkCode", mEditTextVerification.getText().toString().trim());
			AsyncHttpsClient.post("https://app.example:9047/mortgage_app/appUser!addUser.action", params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] response) {
					dismissProgress();
					Log.d("messi==>", new String(response));
					try {
						JSONObject jsonObject = new JSONObject(new String(response));
						if (jsonObject.getString("code").equals("success")) {
							String userId = jsonObject.getJSONObject("data").getString("userId");
							saveSharedPreferences("userId",userId);
							startTheActivity(PerfectInfomationActivity.class);
							finish();
						} else {
							createDialog("提示", jsonObject.getString("message"), "确定", null);
							Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A parse failure is only printed; the progress dialog is already closed.
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					dismissProgress();
					createDialog("提示", "网络错误，请稍后重试", "确定", null);
				}
			});
		}
		
	}
	
	/**
	 * Created while the activity is built on the UI thread, so it runs on the main looper and
	 * handleMessage may change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VERIFICATION:
				// The count is shown before it drops. Starting from 60, the button reads 60 down
				// to 1, one step per second. On the tick that finds 0, the else branch replaces
				// the text at once, so "0秒" is never visible.
				mButtonGetVerification.setText(timeCount + "秒");
				if (timeCount > 0) {
					timeCount--;
					handler.sendEmptyMessageDelayed(GET_VERIFICATION, 1000);
				} else {
					mButtonGetVerification.setEnabled(true);
					mButtonGetVerification.setText("获取验证码");
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * With the count at 0 and the pending delayed tick removed, the tick sent next goes straight
	 * to the re-enable branch. Without removeMessages, the old tick would still fire and run one
	 * more time.
	 */
	private void recoveryGetVerification() {
		timeCount = 0;
		handler.removeMessages(GET_VERIFICATION);
		handler.sendEmptyMessage(GET_VERIFICATION);
	}

	/**
	 * Checks run in order: network, required fields, phone format, password rule, matching
	 * passwords, then agreement. The first failure shows a dialog, clears the fields it concerns
	 * and stops.
	 */
	private void checkInformation() {
		if (!Tools.isConnectingToInternet()) {
			createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
		} else {
			// Phone and password are tested for emptiness without trimming, but the verification
			// code is trimmed first, so a code of only spaces counts as empty.
			if (mEditTextPhone.getText().toString().isEmpty() 
					|| mEditTextPassword.getText().toString().isEmpty() 
					|| mEditTextCheckPassword.getText().toString().isEmpty()
					|| mEditTextVerification.getText().toString().trim().isEmpty()) {
				createDialog("提示", "您输入的信息不完整,请重新输入", "确定", null);
				// Any single empty field clears all four required fields, including the ones
				// already filled.
				mEditTextPhone.setText("");
				mEditTextPassword.setText("");
				mEditTextCheckPassword.setText("");
				mEditTextVerification.setText("");
			} else {
				if (!Tools.isMobileNum(mEditTextPhone.getText().toString())) {
					createDialog("提示", "请输入正确的手机号!", "确定", null);
					mEditTextPhone.setText("");
				} else if (!Tools.isPassword(mEditTextPassword.getText().toString())) {
					createDialog("提示", "密码不符合规则,请重新输入!", "确定", null);
					mEditTextPassword.setText("");
				} else if (!mEditTextPassword.getText().toString().equals(mEditTextCheckPassword.getText().toString())) {
					createDialog("提示", "两次输入的密码不一致,请重新输入!", "确定", null);
					mEditTextPassword.setText("");
					mEditTextCheckPassword.setText("");
				} else if (!mCheckBoxAgree.isChecked()) {
					createDialog("提示", "请阅读并同意注册协议", "确定", null);
				} else {
					createProgressDialog("正在提交数据");
					RequestParams params = new RequestParams();
					params.add("phone", mEditTextPhone.getText().toString().trim());
					params.add("checkType", "1");
					params.add("password", MD5Tools.md5(mEditTextPassword.getText().toString()));
					params.add("recommendedId", mEditTextInficationCode.getText().toString().trim());
					params.add("checkCode", mEditTextVerification.getText().toString().trim());	
					// Only this request sends the client value.
					params.add("client", "F8302");
					AsyncHttpsClient.post("https://app.example:9047/mortgage_app/appUser!addUser.action", params,new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,byte[] response) {
							dismissProgress();
							Log.d("messi==>", new String(response));
							try {
								JSONObject jsonObject = new JSONObject(new String(response));
								if (jsonObject.getString("code").equals("success")) {
									String userId = jsonObject.getJSONObject("data").getString("userId");
									saveSharedPreferences("userId", userId);
									// The phone is stored untrimmed under both keys, while the
									// request sent the trimmed value.
									saveSharedPreferences("userAccount", mEditTextPhone.getText().toString());
									saveSharedPreferences(ACCOUT,
											mEditTextPhone.getText().toString());
									startTheActivity(PerfectInfomationActivity.class);
									finish();
								} else {
									// A failure body must carry data.reason. If it does not, a
									// JSONException lands in the catch block and the generic
									// failure dialog is shown.
									String resone = jsonObject.getJSONObject("data").getString("reason");
									// For an already registered phone, the dialog's button closes
									// this screen and opens the login screen.
									if ("PhoneUsed".equals(resone)) {
										createDialog("提示", "手机号已经注册，请登录",
												"确定",
												new OnClick() {
													@Override
													public void onClick() {
														finish();
														startActivity(new Intent(
																RegisterActivity.this,
																LoginActivity.class));
													}
												});
									} else {
										String message = "注册失败，请重新注册";
										// The server message is used when there is one; otherwise
										// the default text stays.
										if (jsonObject.has("message")) {
											message = jsonObject.getString("message");
										}
										createDialog("提示", message);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								createDialog("提示", "注册失败，请重新注册", "确定", null);
							}
						}
						
						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							dismissProgress();
							createDialog("提示", "网络错误，请稍后重试",
									"确定", null);
						}
					});
				}
			}
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edittext_phone:
			// Validation runs only when focus leaves the field, and an invalid value is wiped so
			// the user has to type it again.
			if (!hasFocus) {
				if (!Tools.isMobileNum(mEditTextPhone.getText().toString()
						.trim())) {
					createDialog("提示", "请输入正确的手机号!", "确定", null);
					mEditTextPhone.getText().clear();
				}
			}
			break;
		case R.id.edittext_password:
			if (!hasFocus) {
				if (!Tools.isPassword(mEditTextPassword.getText().toString())) {
					createDialog("提示", "密码不符合规则,请重新输入!", "确定", null);
					mEditTextPassword.getText().clear();
				}
			}
			break;
		case R.id.edittext_check_password:
			if (!hasFocus) {
				// The confirmation is compared with the password as it stands now; if the password
				// field was just cleared, any non-empty confirmation fails.
				if (!mEditTextPassword
						.getText()
						.toString()
						.equals(mEditTextCheckPassword.getText().toString())) {
					createDialog("提示", "两次输入的密码不一致,请重新输入!", "确定", null);
					mEditTextCheckPassword.getText().clear();
				}
			}
			break;
		default:
			break;
		}

	}

}
