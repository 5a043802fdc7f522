/*
 * Lets a user reset the password using a phone number and an SMS verification code. Text watchers
 * keep the submit button enabled only while the phone is a valid mobile number, the password
 * passes Tools.isPassword and is non-empty, and a code has been typed. Tapping the code button
 * posts the phone to the server and starts a countdown driven by the handler, which sends itself a
 * message every second and shares timeCount with getVerification and recoveryGetVerification.
 * Submitting posts the phone, the hashed password and the code, and a success reply closes the
 * screen once the user confirms the dialog.
 */
package com.beldavik.jiaduobao.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.net.AsyncHttpsClient;
import com.beldavik.jiaduobao.utils.MD5Tools;
import com.beldavik.jiaduobao.utils.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ForgetPasswordActivity extends BaseActivity {
	/**
	 * What-code of the countdown tick messages; handleMessage and removeMessages select on it.
	 */
	public static final int GET_VERIFICATION = 35;
	private ImageView mImageViewBack;
	private Button mButtonSubmit;
	private TextView mTextViewTitle;
	private EditText mEditTextPassword;
	private EditText mEditTextPhone;
	private EditText mEditTextVerification;
	private Button mButtonGetVerification;
	/**
	 * Seconds left on the code-button countdown; 60 starts a new countdown, and 0 makes the next
	 * tick end it.
	 */
	private int timeCount = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forget_password);	
		initViews();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so that none fires after destroy and touches the views of
		// a finished activity.
		handler.removeCallbacksAndMessages(null);
	}

	private void initViews() {	
		mTextViewTitle = (TextView) findViewById(R.id.textview_top_title);	
		getIntent().getStringExtra("title");
		mTextViewTitle.setText("重置密码");
		
		mImageViewBack = (ImageView) findViewById(R.id.imageview_back);
		mImageViewBack.setOnClickListener(this);
		mButtonGetVerification = (Button) findViewById(R.id.button_get_verification);
		mButtonGetVerification.setOnClickListener(this);
		mButtonSubmit = (Button) findViewById(R.id.button_submit);
		mButtonSubmit.setOnClickListener(this);
		mEditTextPassword = (EditText) findViewById(R.id.edittext_password);
		mEditTextVerification = (EditText) findViewById(R.id.edittext_verification);
		mEditTextPhone = (EditText) findViewById(R.id.edittext_phone);
		// Shared by the password and code fields; it repeats the phone check because any of the
		// three fields can be the last one changed.
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (Tools.isMobileNum(mEditTextPhone.getText()
						.toString().trim())) {					
					boolean flag = Tools.isPassword(mEditTextPassword.getText().toString());
					boolean flag1 = mEditTextPassword.getText().toString().isEmpty();
					boolean flag2 = mEditTextVerification.getText().toString().isEmpty();
					mButtonSubmit.setEnabled(flag && !flag1 && !flag2);
				} else {
					mButtonSubmit.setEnabled(false);
				}
			}
		};
		mEditTextPhone.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override
			public void afterTextChanged(Editable s) {
				// A valid number also ends any running countdown and re-enables the code button,
				// so a code can be requested for the edited number right away.
				if (Tools.isMobileNum(mEditTextPhone.getText()
						.toString().trim())) {
					recoveryGetVerification();					
					boolean flag = Tools.isPassword(mEditTextPassword.getText().toString());
					boolean flag1 = mEditTextPassword.getText().toString().isEmpty();
					boolean flag2 = mEditTextVerification.getText().toString().isEmpty();
					mButtonSubmit.setEnabled(!flag1 && flag && !flag2);
				} else {
					mButtonGetVerification.setEnabled(false);
					mButtonSubmit.setEnabled(false);
				}			
			}			
		});	
		mEditTextPassword.addTextChangedListener(textWatcher);
		mEditTextVerification.addTextChangedListener(textWatcher);
	}
	
	private void recoveryGetVerification(){
		// A zero count plus an immediate tick makes handleMessage take its else branch at once,
		// restoring the label and enabling the button; removing queued ticks first leaves only
		// this one.
		timeCount = 0;
		handler.removeMessages(GET_VERIFICATION);
		handler.sendEmptyMessage(GET_VERIFICATION);
	}
	
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {	
		case R.id.button_submit:	
			submitNewPassword();
			break;
		case R.id.imageview_back:
			finish();
			break;
		case R.id.button_get_verification:		
			getVerification();
			break;
		default:
			break;
		}
	}	
	
	private void getVerification() {
		// Disabled before the request so repeated taps cannot start a second request or countdown;
		// it is enabled again only when a countdown ends, which recoveryGetVerification can force.
		mButtonGetVerification.setEnabled(false);
		timeCount = 60;
		// With 60 the first tick shows 60秒 and schedules the next at 59, so the label counts down
		// once per 1000 ms.
		handler.sendEmptyMessage(GET_VERIFICATION);
		RequestParams requestParams = new RequestParams();
		requestParams.add("phone", mEditTextPhone.getText().toString());
		requestParams.add("checkType", "2");
		AsyncHttpsClient.post(
				"https://app.example:9047/mortgage_app/sysPhoneCheck!acquisition.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString,Throwable throwable) {
						// A transport failure only shows a toast; the countdown keeps running and
						// the button stays disabled until it ends.
						Toast.makeText(getApplicationContext(), "网络连接失败"+responseString,
								Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (response.getString("code").equals("success")) {								
								Toast.makeText(mApplication, "验证码已发送",
										Toast.LENGTH_SHORT).show();
							} else {
								// A reply whose code is not success shows the server message, but
								// the countdown continues.
								createDialog("提示",response.getString("message"), "确定", null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							createDialog("提示", "网络错误，请稍后重试", "确定", null);
							// Only a reply missing code or message stops the countdown early.
							recoveryGetVerification();
						}
					}
					
				});
		
	}
	
	// 验证码按钮倒计时
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case GET_VERIFICATION:				
			    // With timeCount 1 this shows 1秒, sets the count to 0 and schedules one more tick;
			    // that tick shows 0秒, then at once replaces it with the original label and enables
			    // the button, queuing nothing further.
			    mButtonGetVerification.setText(timeCount+"秒");
				if(timeCount > 0){					
					timeCount--;
					handler.sendEmptyMessageDelayed(GET_VERIFICATION, 1000);
				}else{
					mButtonGetVerification.setEnabled(true);
					mButtonGetVerification.setText("获取验证码");
				}
			    break;
			}
		}
		
	};
	
	private void submitNewPassword(){
		// While offline, no request is sent and no progress dialog appears.
		if(!Tools.isConnectingToInternet()){
			createDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
		}else{
			createProgressDialog("正在修改密码，请稍后");
			RequestParams requestParams = new RequestParams();
			requestParams.add("phone", mEditTextPhone.getText().toString());
			// The server receives MD5Tools.md5 of the password rather than the typed text.
			requestParams.add("password", MD5Tools.md5(mEditTextPassword.getText().toString()));
			requestParams.add("checkCode", mEditTextVerification.getText().toString());
			requestParams.add("findType", "21");
			AsyncHttpsClient.post(
					"https://app.example:9047/mortgage_app/appUser!retrievePassword.action", requestParams,
					new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] body) {
							// The progress dialog is dismissed in both callbacks before any result
							// dialog appears.
							dismissProgress();
							try {
								// A body that is not a JSON object, or lacks code or message, ends
								// in the JSONException branch.
								JSONObject json = new JSONObject(new String(body));	
								if (json.getString("code").equals("success")) {
									// Only a success reply closes the screen, and only after the
									// user taps the dialog's button.
									createDialog("提示", json.getString("message"), "确定", new OnClick() {											
										@Override
										public void onClick() {								
											finish();
										}
									});
								} else {
									createDialog("提示", json.getString("message"), "确定", null);
								}
							} catch (JSONException e) {
								createDialog("提示", "网络错误，请稍后重试", "确定", null);
							}
						}
					
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
							dismissProgress();
							createDialog("提示", "网络错误，请稍后重试", "确定", null);
						}
					});
		}
	}
}
