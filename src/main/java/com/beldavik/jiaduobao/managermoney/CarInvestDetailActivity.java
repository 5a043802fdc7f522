/*
 * Shows the car investment detail screen with a title bar. Back closes it, the right icon calls
 * actionCall, and the next button opens SelectInvestProductActivity.
 */
package com.beldavik.jiaduobao.managermoney;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class CarInvestDetailActivity extends BaseActivity {

	private ImageView mImageviewLeft;
	private ImageView mImageviewRight;
	private Button mButtonNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinvest_detail);
		initTitle();

	}

	/**
	 * The title is a fixed string, and nothing is read from the starting intent.
	 */
	private void initTitle() {

		mImageviewLeft = (ImageView) findViewById(R.id.imageview_left);
		mImageviewRight = (ImageView) findViewById(R.id.imageview_right);
		// All three views send their clicks to this activity's onClick, which tells them apart by
		// view id.
		mImageviewRight.setOnClickListener(this);
		mImageviewLeft.setOnClickListener(this);
		mButtonNext = (Button) findViewById(R.id.button_next);
		mButtonNext.setOnClickListener(this);
		((TextView) findViewById(R.id.textview_top_title)).setText("我的理财");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_next:// 确定
			startTheActivity(SelectInvestProductActivity.class);
			break;
		case R.id.imageview_left:// 返回
			finish();
			break;
		case R.id.imageview_right:// 拨打热线
			actionCall();
			break;
		}
	}

}
