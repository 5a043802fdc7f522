package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.a.a.a.ae;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AppUtils;

/**
 * 欢迎界面
 */
public class SplashActivity
extends BaseActivity
{
	/**
	 * Nothing in this class registers this listener.
	 */
	@Override
	public void onClick(View v)
	{

	}

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Back handling is turned off through BaseActivity before the version request goes out.
		// Leaving the splash is left to SplashVersionCallback.
		setBackEnabled(false);

		checkVersion();
	}

	/**
	 * 检测版本
	 */
	private void checkVersion()
	{
		ae params = new ae();
		params.b("version", AppUtils.getVersionName(context));
		HttpClient.request("https://server.example:9047/mortgage_app/appVersion!getVersion.action", params,
				new SplashVersionCallback(this));
	}
}
