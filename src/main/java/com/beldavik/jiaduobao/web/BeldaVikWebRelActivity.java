/*
 * Same web page screen; it only supplies a different layout through getLayoutId.
 */
package com.beldavik.jiaduobao.web;

import com.beldavik.jiaduobao.R;

/**
 * 网页（支付页）：进度条叠在网页上方
 */
public class BeldaVikWebRelActivity extends BeldavikWebActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_rel;
	}
}
