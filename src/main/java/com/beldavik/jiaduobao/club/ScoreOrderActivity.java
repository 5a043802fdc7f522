/*
 * Shows a menu screen with two entry images and a call icon. The first image opens
 * ScoreExchangeActivity, the second only shows a "coming soon" prompt, and the right-hand icon
 * calls actionCall.
 */
package com.beldavik.jiaduobao.club;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class ScoreOrderActivity extends BaseActivity{
   
	private ImageView mImageViewClickEnter1;
	private ImageView mImageViewClickEnter2;
	private TextView mTextViewTopTitle;
	private ImageView mImageViewRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_order);
		initviews();
		// The back arrow only finishes this activity, which returns to whichever screen started
		// it.
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ScoreOrderActivity.this.finish();
			}
		});
	}

	/**
	 * Receives clicks from the three views registered in initviews. The back arrow has its own
	 * listener from onCreate, so it never reaches this switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_click_enter1:
			startTheActivity(ScoreExchangeActivity.class);
			break;
        case R.id.imageview_click_enter2:
			createDialog("提示", "敬请期待");
			break;
        case R.id.imageview_right:
			actionCall();
			break;
		default:
			break;
		}
	}

	private void initviews() {
		mImageViewClickEnter1 = (ImageView) findViewById(R.id.imageview_click_enter1);
		mImageViewClickEnter1.setOnClickListener(this);
		
		mImageViewClickEnter2 = (ImageView) findViewById(R.id.imageview_click_enter2);
		mImageViewClickEnter2.setOnClickListener(this);
		
		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		mImageViewRight.setOnClickListener(this);
		
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("家多宝俱乐部");
	}
}
