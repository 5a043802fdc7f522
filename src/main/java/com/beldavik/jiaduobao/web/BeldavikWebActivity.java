/*
 * Loads a URL from the launching intent into a WebView with JavaScript on, showing load progress
 * in a progress bar and the page title in the header. Subclasses change the layout by overriding
 * getLayoutId, which onCreate calls before looking up views, so every layout must contain the same
 * view ids. Back steps through the WebView history before closing the screen.
 */
package com.beldavik.jiaduobao.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.constant.AppConstants;

/**
 * 网页：打开 Intent 中 AppConstants.WEB_URL（"com.beldavik.jiaduobao.web"）给出的地址，标题取网页标题
 */
public class BeldavikWebActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, which look in this layout.
		setContentView(getLayoutId());
		final TextView title = (TextView) findViewById(R.id.textview_top_title);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		findViewById(R.id.imageview_left).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页内链接在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar stays visible while the page loads and hides once progress reaches 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String text) {
				title.setText(text);
			}
		});
		// A missing extra passes null to loadUrl.
		mWebView.loadUrl(getIntent().getStringExtra(AppConstants.WEB_URL));
	}

	protected int getLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	public void onClick(View view) {
		// Only the left header image is registered with this listener here, so other ids are
		// ignored.
		if (view.getId() == R.id.imageview_left) {
			finish();
		}
	}

	/** 返回键先回到上一网页 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
