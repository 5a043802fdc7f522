/*
 * Club menu screen: three images each open a sub-screen through startTheActivity, the left image
 * finishes the activity, and the hidden right image is routed to actionCall. All five images share
 * the single onClick below, which tells them apart by view id.
 */
package com.beldavik.jiaduobao.club;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

//家多宝俱乐部
public class ClubActivity extends BaseActivity {
	
	private ImageView mImageViewBack;
	private ImageView mImageViewScoreOrder;
	private ImageView mImageViewSafeLable;
	private ImageView mImageViewCommonSense;
	
	private ImageView mImageView_right;
	private TextView textview_topTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club);
		
		initViews();
		
	}

	/**
	 * Must run after setContentView in onCreate, otherwise findViewById returns null and the first
	 * setOnClickListener throws.
	 */
	private void initViews() {
		mImageViewBack = (ImageView) findViewById(R.id.imageview_left);
		mImageViewBack.setOnClickListener(this);
		mImageViewScoreOrder = (ImageView) findViewById(R.id.imageview_score_order);
		mImageViewScoreOrder.setOnClickListener(this);
		mImageViewSafeLable = (ImageView) findViewById(R.id.imageview_safe_lable);
		mImageViewSafeLable.setOnClickListener(this);
		mImageViewCommonSense = (ImageView) findViewById(R.id.imageview_common_sense);
		mImageViewCommonSense.setOnClickListener(this);
		
 		mImageView_right = (ImageView) findViewById(R.id.imageview_right);
		mImageView_right.setOnClickListener(this);
		// INVISIBLE hides the right image but keeps its space in the title bar layout.
		mImageView_right.setVisibility(View.INVISIBLE);
		
		textview_topTitle = (TextView) findViewById(R.id.textview_top_title);
		textview_topTitle.setText("家多宝俱乐部");
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through the switch with no effect.
		switch(v.getId()){
		case R.id.imageview_score_order:
			//点击积分明细
			startTheActivity(ScoreOrderActivity.class);
			break;
		case R.id.imageview_safe_lable:
			//点击安全标识
			startTheActivity(SafeLableActivity.class);
			break;
		case R.id.imageview_common_sense:
			//点击金融常识 
			startTheActivity(CommonSenseActivity.class);
			
			break;
		case R.id.imageview_left:
			//点击退出
			this.finish();
			break;
		case R.id.imageview_right:
			actionCall();
			break;
		
		}
		
	}
	
}
