/*
 * Static screen that sets the top title, finishes on the left image and passes right-image clicks
 * to actionCall. Unlike the sibling screens, the right image is not hidden here.
 */
package com.beldavik.jiaduobao.club;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

//安全标识
public class SafeLableActivity extends BaseActivity{
	private ImageView mImageViewRight;
	private TextView mTextViewTopTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_lable);
		initviews();
		// The left image gets an inline listener, so onClick below only has to handle the right
		// image.
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SafeLableActivity.this.finish();
			}
			
		});
	}


	private void initviews() {
		//获取上面的title   控件，设置文字
		mTextViewTopTitle = (TextView)findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("家多宝俱乐部");
		//上面订制的右侧图片，动态显示
		mImageViewRight = (ImageView)findViewById(R.id.imageview_right);
		mImageViewRight.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageview_right:
			actionCall();
			break;
		}
		
	}

}
