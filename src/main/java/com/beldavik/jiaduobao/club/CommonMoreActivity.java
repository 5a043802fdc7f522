/*
 * Detail screen that CommonSenseActivity opens. It sets the top title, hides the right title-bar
 * image and closes itself when the left image is tapped. The left image has its own inline
 * listener, while the right image goes through onClick to actionCall.
 */
package com.beldavik.jiaduobao.club;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

//金融常识-详细
public class CommonMoreActivity extends BaseActivity {
	private ImageView mImageViewRight;
	private TextView mTextViewTopTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_more);
		// Both initviews and the left-button lookup need setContentView to have run first, or
		// findViewById returns null.
		initviews();
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonMoreActivity.this.finish();
					}
				});
		
	}

	private void initviews() {
		// 获取上面的title 控件，设置文字
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("公司简介");
		// 上面订制的右侧图片，动态显示
		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		mImageViewRight.setOnClickListener(this);
		// 设置右侧图片 不显示
		mImageViewRight.setVisibility(View.INVISIBLE);
	
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.imageview_right:
			actionCall();
			break;
		}

	}

}
