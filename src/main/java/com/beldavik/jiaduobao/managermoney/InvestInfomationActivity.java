/*
 * Sets up the investment information screen: initTitle hides the right title icon, makes the left
 * icon close the activity and sets the title, and initViews registers the activity as the pay
 * button's click listener. Its onClick switch holds only a default branch, so every view id
 * returns without action.
 */
package com.beldavik.jiaduobao.managermoney;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class InvestInfomationActivity extends BaseActivity {
	public static final String NAME = "张三";
	public static final String ID = "";
	public static final String CARD = "000000000000000000";
	public static final String MONEY_AMOUNT = "0.01";
	private Button mButtonPay;
	private int pay_type_flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_infomation);
		initTitle();
		initViews();
	}

	private void initViews() {
		mButtonPay = (Button) findViewById(R.id.button_pay);
		mButtonPay.setOnClickListener(this);
	}

	private void initTitle() {
		findViewById(R.id.imageview_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.textview_top_title)).setText("投资理财");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
