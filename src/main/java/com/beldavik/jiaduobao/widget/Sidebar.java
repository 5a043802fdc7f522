/*
 * Divides its height into 26 equal slots, one letter per slot. onDraw sizes the text to 80% of a
 * slot and puts each baseline 20% above the slot's bottom. onTouchEvent maps the touch y to a slot
 * and reports that slot's letter.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排 A-Z，按下或滑到某个字母时通知 OnItemSelectListener
 */
public class Sidebar extends View {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemSelectListener mListener;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length();
		mPaint.setTextSize(h * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 1) - h * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a height of 520 each slot is 20 px, so y = 105 gives index 5, "F". Dragging past
		// the bottom gives 26 or more, which is ignored.
		int i = (int) (event.getY() / getHeight() * LETTERS.length());
		if (mListener != null && i >= 0 && i < LETTERS.length()) {
			mListener.onItemSelect(LETTERS.substring(i, i + 1));
		}
		// Returning true keeps the gesture's move events coming, so sliding keeps reporting
		// letters, repeating one while the finger stays inside its slot.
		return true;
	}

	public interface OnItemSelectListener {
		void onItemSelect(String select);
	}
}
