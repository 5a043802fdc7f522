/*
 * Shows the housing loan detail screen. Its title buttons are wired in initTitleBtn: the left one
 * finishes the activity and the right one calls actionCall. Submit taps go through the activity's
 * own onClick, which starts LoanStepActivity.
 */
package com.beldavik.jiaduobao.loandetail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.loan.LoanStepActivity;

public class HousingLoanActivity extends BaseActivity {
	private Button mButtonApply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_housing_loan_detail);

		initTitleBtn();

		mButtonApply = (Button) findViewById(R.id.button_submit);
		// Registers the activity itself, so the tap is handled by the id switch in onClick.
		mButtonApply.setOnClickListener(this);
	}

	private void initTitleBtn() {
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
		default:
			// Views other than the submit button fall through and do nothing.
			break;
		}
	}

}
