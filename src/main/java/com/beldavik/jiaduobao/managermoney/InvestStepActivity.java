/*
 * Shows the investment description screen, where the buy button opens SelectInvestProductActivity
 * and the title bar's left image closes the screen. Both views send their clicks to this
 * activity's onClick, which acts on the view id. The right title image is set to GONE, so it is
 * hidden and takes no space.
 */
package com.beldavik.jiaduobao.managermoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class InvestStepActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_invest_step);
		initTitle();
		initView();
	}
	private void initView(){
		Button btn_step_buy = (Button) findViewById(R.id.btn_step_buy);
		btn_step_buy.setOnClickListener(this);
	}
	private void initTitle(){
		ImageView img_left = (ImageView) findViewById(R.id.imageview_left);
		img_left.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.textview_top_title);
		tv_title.setText("投资描述");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_step_buy:
			startActivity(new Intent(mActivity,SelectInvestProductActivity.class));
			break;
		case R.id.imageview_left:
			finish();
			break;
		}
	}
}
