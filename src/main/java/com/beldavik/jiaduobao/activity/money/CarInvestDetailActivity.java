/*
 * Shows a fixed detail screen titled 我的理财 with no data loading. The left top-bar image closes it,
 * the right one calls goHome, and the next button opens SelectInvestProductActivity.
 */
package com.beldavik.jiaduobao.activity.money;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class CarInvestDetailActivity extends BaseActivity
{
	
	private ImageView leftImage; // 顶部标题栏左按钮
	
	private ImageView rightImage; // 顶部标题栏右按钮
	
	private Button nextButton; // 下一页
	
	private void initViews()
	{
		leftImage = (ImageView) findViewById(R.id.imageview_left);
		rightImage = (ImageView) findViewById(R.id.imageview_right);
		
		rightImage.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		
		nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		
		((TextView) findViewById(R.id.textview_top_title)).setText("我的理财");
	}
	
	@Override
	public void onClick(View v)
	{
		// Buttons are told apart by view id, since the activity itself is the click listener for
		// all three.
		switch (v.getId())
		{
		case R.id.imageview_left:
			finish();
			break;
		case R.id.imageview_right:
			goHome();
			break;
		case R.id.button_next:
			openActivity(SelectInvestProductActivity.class);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setContentView must come before initViews, because initViews looks up the top-bar images
		// and the next button in this layout.
		setContentView(R.layout.activity_carinvest_detail);
		initViews();
	}
	
}
