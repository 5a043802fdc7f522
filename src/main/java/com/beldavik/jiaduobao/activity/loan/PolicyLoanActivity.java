/*
 * Shows the policy loan detail screen and wires its back, right-hand and submit buttons to
 * separate listener objects.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.os.Bundle;
import android.view.View;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class PolicyLoanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_policy_loan_detail);

		initListeners();
	}

	private void initListeners() {
		findViewById(R.id.imageview_left).setOnClickListener(new PolicyBackListener(this));
		findViewById(R.id.imageview_right).setOnClickListener(new PolicyRightListener(this));
		findViewById(R.id.button_submit).setOnClickListener(new PolicySubmitListener(this));
	}

	/**
	 * Left empty because every button here has its own listener.
	 */
	@Override
	public void onClick(View v) {

	}
}
