/*
 * Lets the user change the login password. Pressing OK reads the three fields and checks them on
 * the device. A change request is sent only when all three are filled in and the new password
 * matches its repeat. That request carries the stored userId and token, plus MD5Tools digests of
 * the old and new passwords. The left toolbar icon closes the screen.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.utils.MD5Tools;

/**
 * 重置登录密码
 */
public class ResetLoginPasswordActivity
extends BaseActivity
{
	private ImageView leftIcon;
	private TextView titleView;
	private ImageView rightIcon;
	private EditText originalPasswordEdit;
	private EditText newPasswordEdit;
	private EditText repeatPasswordEdit;
	private Button submitButton;

	/**
	 * The OK button and the left toolbar icon both arrive here, because initViews makes this
	 * activity their click listener. The back case calls finish() and then falls through to
	 * default, whose break does nothing more.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_ok:
			submit();
			break;
		case R.id.imageview_left:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_password);

		// Must run after setContentView, because every findViewById in initViews searches the
		// layout inflated there.
		initViews();
	}

	private void initViews()
	{
		leftIcon = (ImageView) findViewById(R.id.imageview_left);
		leftIcon.setOnClickListener(this);

		rightIcon = (ImageView) findViewById(R.id.imageview_right);
		// This screen has no right-hand toolbar action, so the shared title-bar icon is hidden.
		rightIcon.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.textview_top_title);
		titleView.setText("重置密码");

		originalPasswordEdit = (EditText) findViewById(R.id.edittext_original_password);
		newPasswordEdit = (EditText) findViewById(R.id.edittext_set_password);
		repeatPasswordEdit = (EditText) findViewById(R.id.edittext_repeat_password);
		submitButton = (Button) findViewById(R.id.button_ok);
		submitButton.setOnClickListener(this);
	}

	private void submit()
	{
		String originalPassword = originalPasswordEdit.getText().toString();
		String newPassword = newPasswordEdit.getText().toString();
		String repeatPassword = repeatPasswordEdit.getText().toString();
		// The emptiness check runs before the match check, so a blank new password with a blank
		// repeat is reported as empty input, not as a mismatch.
		if (originalPassword.length() == 0 || newPassword.length() == 0 || repeatPassword.length() == 0)
		{
			createDialog("提示", "输入不能为空!", "确定", null);
			return;
		}
		// String.equals is exact: case and spaces count, so "abc " and "abc" are reported as
		// different.
		if (!newPassword.equals(repeatPassword))
		{
			createDialog("提示", "您两次输入的密码不一致,请重新输入!", "确定", null);
			return;
		}
		
		// The progress dialog is shown only once both checks have passed, just before the request
		// goes out.
		createProgressDialog("正在提交信息,请稍候!");

		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));
		// Both passwords are sent as MD5Tools.md5 digests, never as the typed text.
		params.put("oldPassword", MD5Tools.md5(originalPassword));
		params.put("password", MD5Tools.md5(newPassword));

		// null is passed as the dialog argument, since this screen has no popup of its own, unlike
		// SettingActivity.changePassword, which passes its dialog.
		HttpClient.request("https://server.example:9047/mortgage_app/appUser!changePassword.action", params, new ChangePasswordCallback(this, null));
	}
}
