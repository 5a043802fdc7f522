/*
 * Declining an optional update runs DelayedStartRunnable straight away, so the app continues to
 * the guide or main page as on a normal start.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

/**
 * 可选更新点“取消”：不更新，继续进入应用
 */
public class UpdateCancelListener implements View.OnClickListener {

    private final StartPageActivity activity;

    public UpdateCancelListener(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new DelayedStartRunnable(activity).run();
    }
}
