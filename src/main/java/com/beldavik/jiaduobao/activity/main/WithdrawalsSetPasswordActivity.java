/*
 * Screen that only shows the withdrawals password layout, with no listeners or logic attached.
 */
package com.beldavik.jiaduobao.activity.main;

import android.os.Bundle;
import android.view.View;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class WithdrawalsSetPasswordActivity extends BaseActivity {

	/**
	 * Empty because nothing on this screen is registered for clicks.
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals_set_passward);
	}
	
}
