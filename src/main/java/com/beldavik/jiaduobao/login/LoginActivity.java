/*
 * Handles phone-number login. Typing in either field re-checks whether the login button is
 * enabled. Pressing it first starts a one-shot Baidu location lookup, and the location callback
 * then posts the login request with the resolved address. A successful reply stores the session
 * fields in shared preferences and opens the main screen. Other replies show the server's message,
 * sometimes with a path to registration.
 */
package com.beldavik.jiaduobao.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.main.MainActivity;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.register.ForgetPasswordActivity;
import com.beldavik.jiaduobao.register.RegisterActivity;
import com.beldavik.jiaduobao.utils.DeviceInfo;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.utils.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements BaseApplication.LocationAddress{

	/**
	 * Shared-preferences key holding the last typed account; initViews reads it to prefill the
	 * phone field and requestForLogin writes it before each request, so even a failed login is
	 * remembered.
	 */
	public static final String ACCOUT = "remberTheLastAccount";
	
	private EditText mEditTextAccout, mEditTextPassWord;
	private TextView mTextViewForgetPassWord, mTextViewRegisterNow;
	private Button mButtonLogin;
	private LinearLayout mParentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// 不支持拖拽返回
		setCanSliding(false);
		
		// 保存第一次登录状态
		saveSharedPreferences("isFirst", true);

		// 初始化控件
		initViews();
	}

	// 初始化控件
	private void initViews() {
		mParentView = (LinearLayout) findViewById(R.id.login_parent_view);
		mParentView.setOnClickListener(this);
		
		mEditTextAccout = (EditText) findViewById(R.id.edittext_phone_num);
		
		// 记住上一次登录的账号
		String account = getStringSharedPerferences(ACCOUT);
		// Because the watcher is attached only after this prefill, setting the text here does not
		// re-evaluate the button; its starting state comes from the layout.
		if (account != null) {
			mEditTextAccout.setText(account);
		}
		
		mEditTextPassWord = (EditText) findViewById(R.id.edittext_password);
		
		mTextViewForgetPassWord = (TextView) findViewById(R.id.textview_forget_password);
		mTextViewRegisterNow = (TextView) findViewById(R.id.textview_register_now);
		
		mButtonLogin = (Button) findViewById(R.id.button_login);
		
		mTextViewForgetPassWord.setOnClickListener(this);
		mTextViewRegisterNow.setOnClickListener(this);
		
		mButtonLogin.setOnClickListener(this);
		
		// One watcher is shared by both fields, so editing either one re-checks both.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled only when the trimmed account passes Tools.isMobileNum and the trimmed
				// password has at least 6 characters; a 5-character password such as "12345" keeps
				// the button disabled whatever the account is.
				if (Tools.isMobileNum(mEditTextAccout.getText().toString().trim())
						&& mEditTextPassWord.getText().toString().trim().length() >= 6) {
					mButtonLogin.setEnabled(true);
				} else {
					mButtonLogin.setEnabled(false);
				}
			}
		};
		mEditTextAccout.addTextChangedListener(watcher);
		mEditTextPassWord.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background hides the soft keyboard.
		case R.id.login_parent_view:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.textview_forget_password:
			startTheActivity(ForgetPasswordActivity.class);
			break;
		case R.id.button_login:
			// The login request is not sent here. The location client's result arrives through
			// getLocationAddress, which sends it, so the progress dialog stays up across both
			// steps.
			if (Tools.isConnectingToInternet()) {
				createProgressDialog("正在登录");
				LocationClientOption option = new LocationClientOption();
				option.setCoorType("gcj02"); //设置返回的定位结果坐标系
				option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);  //设置定位模式
		    	option.setIsNeedAddress(true); //返回的定位结果包含地址信息
		    	mApplication.mLocationClient.setLocOption(option);
				// The listener is registered before start() so the result is delivered to this
				// activity.
				mApplication.setListener(this);//注入回调方法
		    	mApplication.mLocationClient.start();
			}else {
				createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
			}
			break;
		case R.id.textview_register_now:
			startRegisterActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Stopping the client when the screen leaves view ends any location lookup still running, so
	 * its callback may never arrive.
	 */
	@Override
	protected void onStop() {
		mApplication.mLocationClient.stop();
		super.onStop();
	}

	/**
	 * The password is sent as an MD5 hash built by creatParams; the account text is saved before
	 * the request goes out.
	 */
	private void requestForLogin(String address) {

		saveSharedPreferences(ACCOUT, mEditTextAccout.getText().toString());

		// 添加请求参数
		RequestParams params = creatParams(address);

		// 发送登录请求
		AsyncHttpsClient.post("https://api.example:9047/mortgage_app/appUser!login.action", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The progress dialog is dismissed before parsing, so it closes even when
						// parsing fails.
						dismissProgress();
						try {
							JSONObject response = new JSONObject(new String(responseBody));
							if (response.has("code")) {
								if (response.getString("code").equals("success")) {
									// On "success", MainActivity opens only when "data" is
									// present, but this screen finishes in both cases.
									if (response.has("data")) {
										JSONObject data = response.getJSONObject("data");
										if (data.has("userId")) {
											String userId = data.getString("userId");
											saveSharedPreferences("userId", userId);
										}
										if (data.has("createTime")) {
											String createTime = data.getString("createTime");
											saveSharedPreferences("createTime", createTime);
										}
										if (data.has("token")) {
											saveSharedPreferences("token", data.getString("token"));
										}
										// The typed account is stored here, not the value the
										// server returned.
										if (data.has("userAccount")) {
											saveSharedPreferences("userAccount", mEditTextAccout.getText().toString());
										}
										if (data.has("IDName")) {
											saveSharedPreferences("IDName", data.getString("IDName"));
										}
										if (data.has("IDNumber")) {
											saveSharedPreferences("IDNumber", data.getString("IDNumber"));
										}

										startTheActivity(MainActivity.class);
									}
									LoginActivity.this.finish();
								} else {
									// If a failure reply has no "data" object or "reason",
									// getJSONObject/getString throws and the catch below shows the
									// generic network-error dialog instead.
									if (response.getJSONObject("data").getString("reason").equals("NoRegister")) {
										createDialog("提示", response.getString("message"), "确定", new OnClick() {

											@Override
											public void onClick() {
												startTheActivity(RegisterActivity.class);
											}
										});
									} else {
										createDialog("提示", response.getString("message"), "确定", null);
										// Only the password is cleared, so the account stays for a
										// retry.
										mEditTextPassWord.getText().clear();
									}
								}
							}
						} catch (JSONException e) {
							createDialog("提示", "网络错误，请稍后重试", "确定", null);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						dismissProgress();
						createDialog("提示", "网络错误，请稍后重试", "确定", null);
					}

				});
	}

	private RequestParams creatParams(String address) {

		RequestParams params = new RequestParams();
		params.add("phone", mEditTextAccout.getText().toString());
		// Produces the "password" parameter from the MD5 of the raw, untrimmed password text.
		params.add("password", MD5Tools.md5(mEditTextPassWord.getText().toString()));
		params.add("imei", DeviceInfo.getDeviceId(mApplication));
		// Empty string when no location was obtained.
		params.add("loginAddress", address);
		return params;
	}

	private void startRegisterActivity() {
		Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
		startActivity(intent);
	}

	@Override
	public void getLocationAddress(BDLocation location) {
		// The client is stopped as soon as one result arrives, so each button press yields one
		// login request.
		mApplication.mLocationClient.stop();
		if (location != null) {
			requestForLogin(location.getAddrStr());
		} else {
			requestForLogin("");
		}
	}
	
}
