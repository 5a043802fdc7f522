/*
 * Draws a square focus marker as four corner brackets, centred on the view's middle by start or on
 * the point where a touch begins. onMeasure stores the view size that start uses, so start centres
 * correctly only after measuring. When the touch is lifted or cancelled, the view asks the
 * registered callback to focus the camera and sends message 50 to its handler. onDraw paints white
 * brackets when showRect is set and green ones when showHighlight is set.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.beldavik.jiaduobao.util.DisplayUtil;

public class RectView extends View {
	private float centerX;
	private float centerY;
	private int viewWidth;
	private int viewHeight;
	private int strokeWidth;
	/**
	 * Side of the square in pixels, taken from 100dp; each bracket arm spans a quarter of it.
	 */
	private int rectSize;
	private Paint whitePaint;
	private Paint greenPaint;
	boolean showRect = false;
	boolean showHighlight = false;
	
	int tick = 0;
	Handler handler = new RectViewHandler(this);
	/**
	 * May be null, in which case a touch-up only sends the handler message.
	 */
	private CameraCallback listener;

	public RectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = DisplayUtil.dpToPx(context, 1.0F);

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStrokeWidth(strokeWidth);
		whitePaint.setStyle(Paint.Style.STROKE);

		greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		greenPaint.setStrokeWidth(strokeWidth);
		greenPaint.setStyle(Paint.Style.STROKE);
		
		rectSize = DisplayUtil.dpToPx(context, 100.0F);
	}

	/**
	 * The halves and quarters use integer division before becoming floats: with rectSize 300 and
	 * centre (500,500), the top-left bracket runs from (350,350) down to (350,425) and across to
	 * (425,350).
	 */
	private void drawCorners(Canvas canvas, float centerX, float centerY, Paint paint) {
		canvas.drawLine(centerX - rectSize / 2, centerY - rectSize / 2, centerX - rectSize / 2, centerY - rectSize / 4, paint);
		canvas.drawLine(centerX - rectSize / 2, centerY + rectSize / 2, centerX - rectSize / 2, centerY + rectSize / 4, paint);
		canvas.drawLine(centerX + rectSize / 2, centerY - rectSize / 2, centerX + rectSize / 2, centerY - rectSize / 4, paint);
		canvas.drawLine(centerX + rectSize / 2, centerY + rectSize / 2, centerX + rectSize / 2, centerY + rectSize / 4, paint);
		canvas.drawLine(centerX - rectSize / 2, centerY - rectSize / 2, centerX - rectSize / 4, centerY - rectSize / 2, paint);
		canvas.drawLine(centerX - rectSize / 2, centerY + rectSize / 2, centerX - rectSize / 4, centerY + rectSize / 2, paint);
		canvas.drawLine(centerX + rectSize / 2, centerY - rectSize / 2, centerX + rectSize / 4, centerY - rectSize / 2, paint);
		canvas.drawLine(centerX + rectSize / 2, centerY + rectSize / 2, centerX + rectSize / 4, centerY + rectSize / 2, paint);
	}

	public void start(){
		// Before the first measure both sizes are 0, which puts the marker at the top-left origin.
		this.centerX = viewWidth / 2;
		this.centerY = viewHeight / 2;
		this.showRect = true;
		handler.sendEmptyMessage(50);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(showRect)
			drawCorners(canvas, centerX, centerY, whitePaint);
		if(showHighlight)
			drawCorners(canvas, centerX, centerY, greenPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		viewHeight = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Move events match no case, so the marker stays at the point where the touch went down.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.centerX = event.getX();
				this.centerY = event.getY();
				this.showRect = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if(listener != null)
					listener.focusCamera();
				handler.sendEmptyMessage(50);
				break;
		}
		invalidate();// 重画
		// Returning true claims the gesture, so the later up or cancel event is delivered here.
		return true;
	}

	public void setListener(CameraCallback listener) {
		this.listener = listener;
	}
}
