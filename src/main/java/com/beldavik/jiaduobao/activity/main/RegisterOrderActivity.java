/*
 * Shows the bundled registration agreement page in a WebView and reports acceptance to the caller.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class RegisterOrderActivity extends BaseActivity{

	private WebView orderWebView;
	private Button agreeButton;
	private ImageView backView;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_order);
		
		// The launching intent is kept so the agree path can return it as the result, carrying its
		// original extras plus isAgree.
		intent = getIntent();
		
		initViews();
	}

	private void initViews() {
		
		orderWebView = (WebView) findViewById(R.id.webview_order);
		orderWebView.loadUrl("file:///android_asset/register/register_order.html");
		agreeButton = (Button) findViewById(R.id.button_agree_order);
		agreeButton.setOnClickListener(this);
		backView = (ImageView) findViewById(R.id.imageview_back);
		backView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageview_back:
			finish();
			break;
		case R.id.button_agree_order:
			intent.putExtra("isAgree", true);
			// Result code 69 with isAgree true is the only acceptance signal. Back finishes
			// without setResult, so the caller gets RESULT_CANCELED and no data.
			setResult(69, intent);
			finish();
			break;
		}
	}
}
