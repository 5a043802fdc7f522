/*
 * Shows the car loan detail screen. Its submit button is registered with the activity itself, so
 * taps reach onClick below and start LoanStepActivity. The left title image closes the screen and
 * the right one calls actionCall.
 */
package com.beldavik.jiaduobao.loandetail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.loan.LoanStepActivity;

public class CarLoanActivity extends BaseActivity {
	private Button mButtonApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_car_loan_detail);

		mButtonApply = (Button) findViewById(R.id.button_submit);
		// Passing this sends the tap to this class's onClick, which picks the action by view id.
		mButtonApply.setOnClickListener(this);

		findViewById(R.id.imageview_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.imageview_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionCall();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			startTheActivity(LoanStepActivity.class);
			break;
		// Any other id that reaches this method is ignored.
		default:
			break;
		}
	}

}
