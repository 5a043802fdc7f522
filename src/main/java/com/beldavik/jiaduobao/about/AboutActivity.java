/*
 * Shows an about screen whose rows open an introduction screen, the help-and-feedback screen, a
 * call action, or a web page in BeldavikWebActivity. onCreate inflates the layout and then
 * registers this activity as click listener on every clickable view, so a single onClick chooses
 * the action by view id.
 */
package com.beldavik.jiaduobao.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.web.BeldavikWebActivity;

public class AboutActivity extends BaseActivity {

	private TextView mTextViewTopTitle;
	private ImageView mImageViewLeft;
	private ImageView mImageViewRight;
	private LinearLayout mLinearLayoutFunction;
	private LinearLayout mLinearLayoutHelp;
	private LinearLayout mLinearLayoutContactUs;
	private LinearLayout mLinearLayoutAttentionUs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// Must run after setContentView, because findViewById only finds views in the layout
		// inflated there.
		initviews();
	}

	private void initviews() {
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("关于");

		mLinearLayoutFunction = (LinearLayout) findViewById(R.id.linearlayout_function);
		mLinearLayoutFunction.setOnClickListener(this);

		mLinearLayoutHelp = (LinearLayout) findViewById(R.id.linearlayout_help);
		mLinearLayoutHelp.setOnClickListener(this);

		mLinearLayoutContactUs = (LinearLayout) findViewById(R.id.linearlayout_contactus);
		mLinearLayoutContactUs.setOnClickListener(this);

		mLinearLayoutAttentionUs = (LinearLayout) findViewById(R.id.linearlayout_attentionus);
		mLinearLayoutAttentionUs.setOnClickListener(this);

		mImageViewLeft = (ImageView) findViewById(R.id.imageview_left);
		mImageViewLeft.setOnClickListener(this);

		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		// The right header icon is hidden, so only the left back image is active in the title bar.
		mImageViewRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linearlayout_function:
			startTheActivity(IntroductionActivity.class);
			break;
		case R.id.linearlayout_help:
			Intent intent = new Intent(mApplication,
					HelpAndFeedbackActivity.class);
			startActivity(intent);

			break;
		case R.id.linearlayout_contactus:
			actionCall();
			break;
		case R.id.linearlayout_attentionus:
			String url = "http://weibo.com/u/1234567890";
			Intent intentWeibo = new Intent(mApplication,
					BeldavikWebActivity.class);
			// The page address travels in the intent under this string key; the receiving screen
			// has to read the same key to get it.
			intentWeibo.putExtra("com.beldavik.jiaduobao.web", url);
			startActivity(intentWeibo);
			break;
		case R.id.imageview_left:
			// The left header image acts as a back button and closes this screen.
			finish();
			break;

		// Clicks on any other view do nothing.
		default:

			break;
		}

	}

}
