/*
 * Sets the withdrawal password from two fields that must both be filled in and equal. Only then is
 * an MD5Tools digest sent, with the stored userId and token, to the setExtractPassword endpoint.
 * The reply goes to ChangePasswordCallback, the same callback class the login-password screen
 * uses. The left toolbar icon closes the screen.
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

public class ResetWithdrawalPassWordActivity
extends BaseActivity
{
	private ImageView leftIcon;
	private TextView titleView;
	private ImageView rightIcon;
	private EditText withdrawalPasswordEdit;
	private EditText repeatPasswordEdit;
	private Button submitButton;

	/**
	 * OK submits. The left icon calls finish() and falls through to default's break.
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

		// initViews depends on this layout being set first, since it looks up the withdrawal and
		// repeat fields by id.
		setContentView(R.layout.activity_withdrawal_password);

		initViews();
	}

	private void initViews()
	{
		leftIcon = (ImageView) findViewById(R.id.imageview_left);
		leftIcon.setOnClickListener(this);

		rightIcon = (ImageView) findViewById(R.id.imageview_right);
		// The right-hand title-bar icon is unused here, so it is hidden.
		rightIcon.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.textview_top_title);
		titleView.setText("修改取现密码");

		withdrawalPasswordEdit = (EditText) findViewById(R.id.edittext_withdrawal_password);
		repeatPasswordEdit = (EditText) findViewById(R.id.edittext_repeat_password);
		submitButton = (Button) findViewById(R.id.button_ok);
		submitButton.setOnClickListener(this);
	}

	private void submit()
	{
		String withdrawalPassword = withdrawalPasswordEdit.getText().toString();
		String repeatPassword = repeatPasswordEdit.getText().toString();
		// Either field empty stops the request and shows a notice, with nothing sent.
		if (withdrawalPassword.length() == 0 || repeatPassword.length() == 0)
		{
			createDialog("提示", "输入不能为空!", "确定", null);
			return;
		}
		else if (!withdrawalPassword.equals(repeatPassword))
		{
			createDialog("提示", "您两次输入的密码不一致,请重新输入!", "确定", null);
			return;
		}
		
		// Shown only after validation succeeds, immediately before the request starts.
		createProgressDialog("正在提交信息,请稍候!");

		// Both values go under one key, so the second replaces the first. They are always the same
		// string, because the equality check above passed.
		RequestParams params = new RequestParams();
		params.put("userId", getStringSharedPerferences("userId"));
		params.put("token", getStringSharedPerferences("token"));
		params.put("extractPassword", MD5Tools.md5(withdrawalPassword));
		params.put("extractPassword", MD5Tools.md5(repeatPassword));
		// No popup dialog belongs to this screen, so the callback receives null in place of one.
		HttpClient.request("https://server.example:9047/mortgage_app/appUser!setExtractPassword.action", params, new ChangePasswordCallback(this, null));
	}
}
