/*
 * Static introduction screen whose only control is the back arrow, which closes it.
 */
package com.beldavik.jiaduobao.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

/**
 * 功能介绍：介绍家多宝的借款、理财和俱乐部
 */
public class IntroductionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		((TextView) findViewById(R.id.textview_top_title)).setText("功能介绍");
		findViewById(R.id.imageview_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, so no other view reaches it.
		if (v.getId() == R.id.imageview_left) {
			finish();
		}
	}
}
