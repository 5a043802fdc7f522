/*
 * Feedback screen: the counter shows how many characters are in the box after each edit, and
 * submit either asks for input or thanks the user and closes the screen.
 */
package com.beldavik.jiaduobao.about;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.R;

/**
 * 意见反馈：输入意见（最多200字，显示已输入字数），提交后感谢并关闭
 */
public class FeedBackActivity extends BaseActivity implements TextWatcher {
	private EditText mEditTextFeedBack;
	private TextView mTextViewNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		((TextView) findViewById(R.id.textview_top_title)).setText("意见反馈");
		findViewById(R.id.imageview_left).setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
		mTextViewNum = (TextView) findViewById(R.id.textview_num);
		mEditTextFeedBack = (EditText) findViewById(R.id.edittext_feed_back);
		// Registers the activity itself as the text watcher, so afterTextChanged updates the
		// counter on every edit, including deletions.
		mEditTextFeedBack.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			// The text is trimmed first, so input made only of spaces counts as empty and the
			// screen stays open.
			if (TextUtils.isEmpty(mEditTextFeedBack.getText().toString().trim())) {
				showToast("请输入您的意见");
			} else {
				showToast("感谢您的反馈");
				finish();
			}
			break;
		case R.id.imageview_left:
			finish();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The counter is the current length over 200: twelve characters show "12/200".
		mTextViewNum.setText(s.length() + "/200");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
