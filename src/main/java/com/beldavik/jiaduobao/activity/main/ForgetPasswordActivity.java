/*
 * Resets a forgotten password by phone. The user first requests a check code, which starts a
 * countdown run through CountdownHandler. Then the user submits the phone number, the encoded new
 * password and the code. SendCodeCallback and ResetPasswordCallback handle the replies. The
 * handler, the callbacks and the text watchers each receive this activity, and countdownSeconds is
 * the state that the countdown steps share.
 */
package com.beldavik.jiaduobao.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.util.PasswordEncoder;

/**
 * 
 * @description: 重置密码（找回密码）界面
 * 
 */
@SuppressLint("NewApi")
public class ForgetPasswordActivity extends BaseActivity {
	private TextView titleView;
	private ImageView backImageView;

	Button getCodeButton, submitButton;
	EditText passwordEdit, checkCodeEdit, phoneEdit;
	/**
	 * Starts at 60. requestCheckCode sets it back to 60 and stopCountdown sets it to 0, and each
	 * then sends message 35 to countdownHandler.
	 */
	int countdownSeconds = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.textview_top_title);
		getIntent().getStringExtra("title");
		titleView.setText("重置密码");
		backImageView = (ImageView) findViewById(R.id.imageview_back);
		backImageView.setOnClickListener(this);

		getCodeButton = (Button) findViewById(R.id.button_get_verification);
		getCodeButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.button_submit);
		submitButton.setOnClickListener(this);

		passwordEdit = (EditText) findViewById(R.id.edittext_password);
		checkCodeEdit = (EditText) findViewById(R.id.edittext_verification);
		phoneEdit = (EditText) findViewById(R.id.edittext_phone);

		// The password and code fields share one CheckCodeTextWatcher, and the phone field gets
		// its own PhoneTextWatcher.
		CheckCodeTextWatcher checkCodeTextWatcher = new CheckCodeTextWatcher(
				this);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		passwordEdit.addTextChangedListener(checkCodeTextWatcher);
		checkCodeEdit.addTextChangedListener(checkCodeTextWatcher);
	}

	Handler countdownHandler = new CountdownHandler(this);

	/**
	 * The counter is zeroed before the message is sent, so the handler reads 0 when it next runs.
	 */
	final void stopCountdown() {
		countdownSeconds = 0;
		countdownHandler.sendEmptyMessage(35);

	}

	/**
	 * The button is disabled and the counter reset before the request is sent, so it cannot be
	 * tapped again at once. The phone number goes as typed, with checkType "2".
	 */
	private void requestCheckCode() {
		getCodeButton.setEnabled(false);

		countdownSeconds = 60;
		countdownHandler.sendEmptyMessage(35);

		RequestParams params = new RequestParams();
		params.put("phone", phoneEdit.getText().toString());
		params.put("checkType", "2");
		HttpClient.request("https://api.example:9047/mortgage_app/sysPhoneCheck!acquisition.action", params,
				new SendCodeCallback(this));
	}

	/**
	 * Only this path checks the network first; without a connection it shows an alert and sends
	 * nothing. The password passes through PasswordEncoder before sending, while the phone number
	 * and code go as typed, with findType "21".
	 */
	private void submitNewPassword() {
		if (!AppUtils.isNetworkAvailable()) {
			showAlertDialog("提示", "未打开网络连接，请检查后重试", "确定", null);
			return;
		}
		showProgressDialog("正在修改密码，请稍后");

		RequestParams params = new RequestParams();
		params.put("phone", phoneEdit.getText().toString());
		params.put("password",
				PasswordEncoder.encode(passwordEdit.getText().toString()));
		params.put("checkCode", checkCodeEdit.getText().toString());
		params.put("findType", "21");
		HttpClient.request("https://api.example:9047/mortgage_app/appUser!retrievePassword.action", params,
				new ResetPasswordCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			this.finish();
			break;
		case R.id.button_get_verification:
			requestCheckCode();
			break;
		case R.id.button_submit:
			submitNewPassword();
			break;
		default:
			break;
		}
	}

}
