/*
 * Activity with an empty onClick, so any click passed to it does nothing.
 */
package com.beldavik.jiaduobao.club;

import android.view.View;

import com.beldavik.jiaduobao.BaseActivity;

public class ClubMenuActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
	}
}
