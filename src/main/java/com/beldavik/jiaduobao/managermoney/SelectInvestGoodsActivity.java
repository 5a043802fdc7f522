/*
 * Investment-type picker with two buttons: the house button opens HouseInvestDetailActivity and
 * the car button opens CarInvestDetailActivity, both through the base class's startTheActivity.
 * The right title image is hidden, and the back arrow finishes the screen with its own listener
 * instead of going through onClick.
 */
package com.beldavik.jiaduobao.managermoney;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

/**
 * 选择理财标的
 */
public class SelectInvestGoodsActivity extends BaseActivity {
	private Button mButtonHouse;
	private Button mButtonCar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_invest_goods);
		initTitle();
		initViews();
	}
	
	private void initViews() {
		mButtonHouse = (Button) findViewById(R.id.button_house);
		// Both buttons use this activity as their listener, so their clicks reach the switch in
		// onClick.
		mButtonHouse.setOnClickListener(this);
		mButtonCar = (Button) findViewById(R.id.button_car);
		mButtonCar.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 */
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
		case R.id.button_house:
			startTheActivity(HouseInvestDetailActivity.class);
			break;
		case R.id.button_car:
			startTheActivity(CarInvestDetailActivity.class);
			break;

		default:
			break;
		}
	}
}
