/*
 * Stretches the header image while the view is at the top and the finger pulls down, then restores
 * it on release. The start point and original height are recorded on down, or on the first move
 * when down came while scrolled. mRecorded marks that a recorded start is valid. Downward pulls
 * are consumed, so the ScrollView does not scroll at the same time.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 带阻尼的ScrollView：在顶部继续下拉时，顶部图片随手指拉高（拉动距离的一半），松手后恢复原高度
 */
public class DampScrollView extends ScrollView {
	private ImageView mImageView;
	private int mImageHeight;
	private float mStartY;
	private boolean mRecorded;

	public DampScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null && getScrollY() == 0) {
			ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				mImageHeight = mImageView.getHeight();
				mRecorded = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mRecorded) {
					mStartY = ev.getY();
					mImageHeight = mImageView.getHeight();
					mRecorded = true;
				}
				float distance = ev.getY() - mStartY;
				if (distance > 0) {
					// Pulling 200 px on a 300 px image makes it 400 px.
					lp.height = mImageHeight + (int) (distance / 2);
					mImageView.setLayoutParams(lp);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mRecorded = false;
				// Skipped while mImageHeight is still 0, so the image is never set to zero height.
				if (lp.height > mImageHeight && mImageHeight > 0) {
					lp.height = mImageHeight;
					mImageView.setLayoutParams(lp);
				}
				break;
			}
		} else {
			// Scrolling away from the top clears the record, so the next pull at the top records a
			// fresh start.
			mRecorded = false;
		}
		return super.onTouchEvent(ev);
	}
}
