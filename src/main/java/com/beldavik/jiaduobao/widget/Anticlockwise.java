/*
 * Counts down by posting itself as a Runnable on the view every 1000 ms. Each run lowers mTime by
 * one, redraws the text and posts again until it reaches zero. reStart removes any pending post
 * first, so repeated calls never run two countdowns at once.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时（分:秒）：initTime 设剩余秒数，reStart 开始每秒减一，到 0 停下并通知 OnTimeCompleteListener
 */
public class Anticlockwise extends TextView implements Runnable {

	private long mTime;
	private OnTimeCompleteListener mListener;

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initTime(Long seconds) {
		mTime = seconds;
		// 125 seconds shows "02:05"; minutes are not capped, so 3600 shows "60:00".
		setText(String.format("%02d:%02d", mTime / 60, mTime % 60));
	}

	public void reStart() {
		removeCallbacks(this);
		postDelayed(this, 1000);
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	@Override
	public void run() {
		initTime(Math.max(mTime - 1, 0));
		if (mTime > 0) {
			postDelayed(this, 1000);
		} else if (mListener != null) {
			mListener.onTimeComplete();
		}
	}

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}
}
