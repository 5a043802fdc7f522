/*
 * Screen that links to CommonMoreActivity: tapping the more image starts it, and the left image
 * finishes this activity. The right title-bar image is hidden but still routed to actionCall.
 * Views are looked up in initviwe after setContentView, and the more and right images share
 * onClick, which tells them apart by id.
 */
package com.beldavik.jiaduobao.club;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

//金融常识
public class CommonSenseActivity extends BaseActivity {
	private ImageView mImageViewCommonSenseMore;
	private ImageView mImageViewRight;
	private TextView mTextViewTopTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_sense);
		initviwe();
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonSenseActivity.this.finish();
					}
				});
	}

	private void initviwe() {
		// 获取订制的更多
		mImageViewCommonSenseMore = (ImageView) findViewById(R.id.imageview_common_more);
		mImageViewCommonSenseMore.setOnClickListener(this);
		// 上面订制的右侧图片，动态显示
		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		mImageViewRight.setOnClickListener(this);
		// 设置右侧图片 不显示
		mImageViewRight.setVisibility(View.INVISIBLE);
		// 获取上面的title 控件，设置文字
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("认识恒信");
	}

	@Override
	public void onClick(View v) {
		// Other ids are ignored here, including the left image, which has its own listener.
		switch (v.getId()) {
		// 点击详细界面
		case R.id.imageview_common_more:
			startTheActivity(CommonMoreActivity.class);
			break;
		case R.id.imageview_right:
			actionCall();
			break;
		}

	}

}
