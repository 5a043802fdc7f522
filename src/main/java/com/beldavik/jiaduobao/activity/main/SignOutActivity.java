/*
 * Account screen that shows the stored phone number partly masked and the app version. A damped
 * scroll view is tied to the background image. The screen offers a version check and sign-out.
 * Sign-out needs a second confirmation through SignOutConfirmListener. The toolbar icons use their
 * own listener objects instead of this activity's onClick.
 */
package com.beldavik.jiaduobao.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.net.HttpClient;
import com.beldavik.jiaduobao.util.AppUtils;
import com.beldavik.jiaduobao.widget.DampScrollView;

/**
 * 设置界面
 */
@SuppressLint("InlinedApi")
public class SignOutActivity
extends BaseActivity
{
	private DampScrollView scrollView;
	private ImageView backgroundImage;
	private Button signOutButton;
	private TextView phoneView;
	private TextView versionView;
	private RelativeLayout updateRow;
	private Handler handler;

	@Override
	public void onClick(View v)
	{
		// Only the version row and the sign-out button reach this switch. The toolbar icons were
		// given separate listeners in onCreate.
		switch (v.getId())
		{
		case R.id.version_update:
			createProgressDialog("正在检查更新,请稍候!");
			checkVersion();
			break;
		case R.id.button_sign_out:
			// SignOutConfirmListener is attached to the confirm button. Cancel gets null, so it
			// only closes the dialog.
			createDialog("提示", "是否退出当前账号", "确定", "取消", new SignOutConfirmListener(this), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_out);

		handler = new Handler();

		initViews();

		// These listeners are set after initViews, once the layout is in place.
		findViewById(R.id.imageview_left).setOnClickListener(new ToolbarBackListener(this));
		findViewById(R.id.imageview_right).setOnClickListener(new RightClickListener(this));
	}

	private void initViews()
	{
		phoneView = (TextView) findViewById(R.id.textview_customer_phone);
		String mobile = getStringSharedPerferences("userAccount");
		if (AppUtils.isNotEmpty(mobile))
			phoneView.setText(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()));

		versionView = (TextView) findViewById(R.id.textview_version);
		versionView.setText(AppUtils.getVersionName(this));

		scrollView = (DampScrollView) findViewById(R.id.dampscrollview);
		backgroundImage = (ImageView) findViewById(R.id.imageview_bg);
		// The scroll view is given the background image view after both are looked up.
		scrollView.setImageView(backgroundImage);

		signOutButton = (Button) findViewById(R.id.button_sign_out);
		signOutButton.setOnClickListener(this);
		updateRow = (RelativeLayout) findViewById(R.id.version_update);
		updateRow.setOnClickListener(this);
	}

	/**
	 * 检查版本更新
	 */
	private void checkVersion()
	{
		RequestParams params = new RequestParams();
		// Unlike SettingActivity.checkUpdate, there is no connectivity test first. The progress
		// dialog was opened in onClick just before this call.
		params.put("version", AppUtils.getVersionName(context));

		HttpClient.request("https://server.example:9047/mortgage_app/appVersion!getVersion.action", params,
				new SettingVersionCallback(this));
	}
}
