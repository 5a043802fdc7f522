package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 倒计时（分:秒）：initTime 设剩余秒数，reStart 开始每秒减一，到 0 停下并通知 OnTimeCompleteListener
 */
public class Anticlockwise extends Chronometer implements Chronometer.OnChronometerTickListener {

	private long mTime;
	private OnTimeCompleteListener mListener;

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnChronometerTickListener(this);
	}

	public void initTime(Long seconds) {
		mTime = seconds;
		setText(String.format("%02d:%02d", mTime / 60, mTime % 60));
	}

	public void reStart() {
		start();
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		setText(String.format("%02d:%02d", Math.max(mTime, 0) / 60, Math.max(mTime, 0) % 60));
		if (mTime-- <= 0) {
			stop();
			if (mListener != null) {
				mListener.onTimeComplete();
			}
		}
	}

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}
}
