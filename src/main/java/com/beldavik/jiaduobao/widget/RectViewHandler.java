/*
 * Steps RectView's fields in 100 ms ticks. Message 50 resets tick and drops pending ticks, and any
 * other message adds one. At tick 5 the highlight turns on; at tick 10 the rect hides and posting
 * stops.
 */
package com.beldavik.jiaduobao.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 对焦框动画：收到消息 50 后白框显示约半秒，再变绿（对焦完成）半秒，然后消失
 */
public class RectViewHandler extends Handler {
	private static final int MSG_FOCUS = 50;
	private static final int MSG_TICK = 51;
	private final RectView view;

	public RectViewHandler(RectView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_FOCUS) {
			removeMessages(MSG_TICK);
			view.tick = 0;
			view.showHighlight = false;
		} else {
			view.tick++;
		}
		if (view.tick == 5) {
			view.showHighlight = true;
		} else if (view.tick >= 10) {
			view.showRect = false;
			view.showHighlight = false;
		}
		view.invalidate();
		if (view.tick < 10) {
			sendEmptyMessageDelayed(MSG_TICK, 100);
		}
	}
}
