/*
 * Shows the mortgage loan detail screen. All three buttons get their own anonymous listeners in
 * initTitleView: left finishes, right calls actionCall, and submit starts LoanStep4Activity. The
 * class's own onClick is left empty.
 */
package com.beldavik.jiaduobao.loandetail;

import android.os.Bundle;
import android.view.View;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.loan.LoanStep4Activity;

public class LoanLoanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mortgage_loan_detail);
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
		// Submit uses its own listener and not the activity, so the onClick override below never
		// handles it.
		findViewById(R.id.button_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startTheActivity(LoanStep4Activity.class);
					}
				});
	}

	/**
	 * Left empty because no view in this class is registered with this as its listener.
	 */
	@Override
	public void onClick(View v) {
	}
}
