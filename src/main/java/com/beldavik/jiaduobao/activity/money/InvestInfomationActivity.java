/*
 * Shows the investment information layout under a 投资理财 title, with a back listener on the left
 * top-bar image, and registers the activity as the pay button's click listener.
 */
package com.beldavik.jiaduobao.activity.money;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class InvestInfomationActivity extends BaseActivity
{
	private Button payButton;
	
	private int state = 0;
	
	private void initViews()
	{
		payButton = (Button) findViewById(R.id.button_pay);
		payButton.setOnClickListener(this);
	}
	private void initTopBar()
	{
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new InvestInfomationBackListener(this));
		((TextView) findViewById(R.id.textview_top_title)).setText("投资理财");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set first because both init methods look up views in it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_infomation);
		initTopBar();
		initViews();
	}
}
