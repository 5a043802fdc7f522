/*
 * Toggles the camera flash on click and shows a toast on devices without a flash.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;
import android.widget.Toast;

/** 闪光灯按钮：开/关（按钮的选中状态跟随） */
final class FlashToggleListener implements View.OnClickListener {
    private final CameraActivity activity;

    FlashToggleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasFlash) {
            // toggleFlash returns the new flash state, which becomes the button's selected state
            // so the button follows the flash.
            activity.flashButton.setSelected(activity.toggleFlash());
        } else {
            Toast.makeText(activity, "抱歉，您的手机不支持闪光灯", Toast.LENGTH_SHORT).show();
        }
    }
}
