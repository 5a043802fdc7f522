/*
 * On tap, it calls rectView.start() and then the activity's focusCamera(), in that order.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

/** 对焦按钮：在画面中央显示对焦框并对焦 */
final class AutoFocusToggleListener implements View.OnClickListener {
    private final CameraActivity activity;

    AutoFocusToggleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rectView.start();
        activity.focusCamera();
    }
}
