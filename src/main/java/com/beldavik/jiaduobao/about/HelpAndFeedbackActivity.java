/*
 * Shows a help list where three rows pop a fixed answer dialog, one row opens FeedBackActivity and
 * the left header image closes the screen. initviews registers this activity as click listener on
 * all five rows and the back image, and onClick picks the action by view id.
 */
package com.beldavik.jiaduobao.about;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

public class HelpAndFeedbackActivity extends BaseActivity {

	private TextView mTextViewTopTitle;
	private ImageView mImageViewLeft;
	private ImageView mImageViewRight;
	private LinearLayout mLinearLayout1;
	private LinearLayout mLinearLayout2;
	private LinearLayout mLinearLayout3;
	private LinearLayout mLinearLayout4;
	private LinearLayout mLinearLayout5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		initviews();
	}

	private void initviews() {

		mLinearLayout1 = (LinearLayout) findViewById(R.id.linearlayout_help1);
		mLinearLayout1.setOnClickListener(this);

		mLinearLayout2 = (LinearLayout) findViewById(R.id.linearlayout_help2);
		mLinearLayout2.setOnClickListener(this);

		mLinearLayout3 = (LinearLayout) findViewById(R.id.linearlayout_help3);
		mLinearLayout3.setOnClickListener(this);

		mLinearLayout4 = (LinearLayout) findViewById(R.id.linearlayout_help4);
		mLinearLayout4.setOnClickListener(this);

		mLinearLayout5 = (LinearLayout) findViewById(R.id.linearlayout_help5);
		mLinearLayout5.setOnClickListener(this);

		// The title bar views use the same ids as on the about screen and are set up the same way.
		mTextViewTopTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTopTitle.setText("帮助与反馈");

		mImageViewLeft = (ImageView) findViewById(R.id.imageview_left);
		mImageViewLeft.setOnClickListener(this);

		mImageViewRight = (ImageView) findViewById(R.id.imageview_right);
		mImageViewRight.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.linearlayout_help1:

			// Rows 1 to 3 only show a fixed text through createDialog, with null as the last
			// argument, and stay on this screen.
			createDialog("提示:", "您好,续投后您的收益还是按原收益计息哦!", "确定", null);
			break;
		case R.id.linearlayout_help2:
			createDialog("提示:", "您好,非常抱歉,不能用信用卡充值哦!", "确定", null);
			break;
		case R.id.linearlayout_help3:
			createDialog("提示:", "富友会锁定您24小时哦,24小时后就会解锁了哦!", "确定", null);
			break;
		case R.id.linearlayout_help5:
			startTheActivity(FeedBackActivity.class);
			break;
		case R.id.imageview_left:
			finish();
			break;

		// Row 4 has no case of its own, so its clicks fall through to here and do nothing.
		default:

			break;
		}

	}

}
