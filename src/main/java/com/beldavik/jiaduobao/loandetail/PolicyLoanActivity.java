/*
 * Shows the policy loan detail screen. Its left title button finishes, its right one calls
 * actionCall, and submit opens LoanStep4Activity, each through its own anonymous listener. The
 * empty onClick override only fills the listener method the base class needs.
 */
package com.beldavik.jiaduobao.loandetail;

import android.os.Bundle;
import android.view.View;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.loan.LoanStep4Activity;

public class PolicyLoanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy_loan_detail);
		initTitleView();
	}

	private void initTitleView() {
		findViewById(R.id.imageview_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.imageview_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actionCall();
					}
				});
		// Submit has its own listener, so the activity's onClick is never used for it.
		findViewById(R.id.button_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startTheActivity(LoanStep4Activity.class);
					}
				});
	}

	/**
	 * Does nothing, as no view here is registered with the activity itself.
	 */
	@Override
	public void onClick(View v) {
	}
}
