/*
 * Shows the investment description screen: the back arrow finishes the activity and the buy button
 * opens SelectInvestProductActivity. Both clicks go through this activity's onClick, because the
 * listeners are set to this.
 */
package com.beldavik.jiaduobao.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class InvestStepActivity extends BaseActivity {

	private void bindButtons() {
		Button btnBuy = (Button) findViewById(R.id.btn_step_buy);
		btnBuy.setOnClickListener(this);
	}

	private void initTitleBar() {

		ImageView ivBack = (ImageView) findViewById(R.id.imageview_left);
		// Unlike the pay screen, the back arrow is handled by the imageview_left case in onClick.
		ivBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.textview_top_title);
		tvTitle.setText("投资描述");
		findViewById(R.id.imageview_right).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {   

		case R.id.imageview_left:
			finish();
			break;
		case R.id.btn_step_buy:
			Intent intent = new Intent(activity, SelectInvestProductActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_invest_step);
		initTitleBar();
		bindButtons();
	}
}
