/*
 * Shows the registration agreement from a bundled HTML asset in a WebView. The agree button hands
 * IS_AGREE_ORDER set to true back to the caller and closes, while the back arrow closes without
 * setting a result.
 */
package com.beldavik.jiaduobao.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

/**
 * 注册协议
 * 
 */
public class RegisterOrderActivity extends BaseActivity {
	private ImageView mImageViewBack;
	private WebView mWebViewOrder;
	private Button mButtonAgreeOrder;
	public static final String IS_AGREE_ORDER = "isAgree";
	/**
	 * RegisterActivity reads only the extra and ignores this result code.
	 */
	public static final int PUT_RESUlT = 0x45;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_order);
		// The intent that started this screen is kept and reused as the result, so any extras it
		// carried go back to the caller along with the flag.
		intent = getIntent();
		initViews();
	}

	private void initViews() {
		mWebViewOrder = (WebView) findViewById(R.id.webview_order);
		mWebViewOrder.loadUrl("file:///android_asset/register/register_order.html");
		mButtonAgreeOrder = (Button) findViewById(R.id.button_agree_order);
		mButtonAgreeOrder.setOnClickListener(this);
		mImageViewBack = (ImageView) findViewById(R.id.imageview_back);
		mImageViewBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.button_agree_order:
			//返回注册界面并且选中同意
			intent.putExtra(IS_AGREE_ORDER, true);
			this.setResult(PUT_RESUlT, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
