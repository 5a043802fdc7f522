/*
 * Settings screen that shows the stored user's phone number, opens the password screen in login or
 * withdrawal mode, or signs out. loadUser must run before initViews, which reads the phone number
 * from the loaded user.
 */
package com.beldavik.jiaduobao.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.activity.base.BaseActivity;
import com.beldavik.jiaduobao.bean.UserInfo;
import com.beldavik.jiaduobao.util.SpUtils;

import org.json.JSONException;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity
{

	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		loadUser();
		initToolbar();
		initViews();
	}
	
	private void initToolbar()
	{
		// 设置标题栏
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("设置");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_bg);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SettingActivity.this.finish();
			}
		});
	}

	private void loadUser()
	{
		try
		{
			// A JSONException is only logged, and user stays null.
			user = getUser();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void initViews()
	{
		TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
		((TextView) findViewById(R.id.tv_login_pw)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_withdr_pw)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_exit)).setOnClickListener(this);
		tvPhone.setText(user.getPhone());
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.tv_login_pw:
			//登录
            Intent loginIntent = new Intent(context,
                    ModifyPasswordActivity.class);
            // The TYPE extra is the only difference between the two password buttons: "LOGIN" here
            // and "WITHDR" below.
            loginIntent.putExtra("TYPE", "LOGIN");
            startActivity(loginIntent);
            break;
		case R.id.tv_withdr_pw:
			//提现
            Intent withdrIntent = new Intent(context,
                    ModifyPasswordActivity.class);
            withdrIntent.putExtra("TYPE", "WITHDR");
            startActivity(withdrIntent);
            break;
		case R.id.tv_exit:
			//退出
            SpUtils.clear(context);
            this.finish();
            backToMain();
            break;
		}
	}
}
