/*
 * Shows a loan's progress as one of four images, chosen by the int extra "progress" from the
 * starting intent. The title bar's back and phone buttons are routed to this activity's onClick.
 */
package com.beldavik.jiaduobao.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

/**
 * 借款进度查询
 */
public class LoanProgressActivity extends BaseActivity {

	private TextView mTextViewTitle;
	private ImageView mImageViewProgress;
	private ImageView mImageViewPhone;
	private ImageView mImageViewBack;

	// 进度阶段
	public static final int STATUE_1 = 0;
	public static final int STATUE_2 = 1;
	public static final int STATUE_3 = 2;
	public static final int STATUE_4 = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_progress);
		initViews();
	}

	private void initViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textview_top_title);
		mTextViewTitle.setText("借款申请");
		mImageViewProgress = (ImageView) findViewById(R.id.imageview_progress); // 进度
		mImageViewPhone = (ImageView) findViewById(R.id.imageview_right); // 电话
		// Both title buttons use onClick below: the left one finishes and the right one calls
		// actionCall.
		mImageViewPhone.setOnClickListener(this);
		mImageViewBack = (ImageView) findViewById(R.id.imageview_left); // 返回
		mImageViewBack.setOnClickListener(this);

		// 读取数据
		Intent intent = getIntent();
		// Values 0 to 3 match STATUE_1 to STATUE_4. A missing extra counts as 0 and shows the
		// first image, and any other value leaves the layout's default image.
		int progress = intent.getIntExtra("progress", 0);
		switch (progress) {
		case STATUE_1:
			mImageViewProgress.setImageResource(R.drawable.jindu_img01);
			break;
		case STATUE_2:
			mImageViewProgress.setImageResource(R.drawable.jindu_img02);
			break;
		case STATUE_3:
			mImageViewProgress.setImageResource(R.drawable.jindu_img03);
			break;
		case STATUE_4:
			mImageViewProgress.setImageResource(R.drawable.jindu_img04);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_left:
			finish();
			break;
		case R.id.imageview_right:
			actionCall();
			break;
		}
	}
}
