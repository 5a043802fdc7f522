/*
 * When a focus pass ends, whether or not it succeeded, it cancels focusing on the camera passed
 * in.
 */
package com.beldavik.jiaduobao.activity.main;

import android.hardware.Camera;

/** 对焦结束后取消对焦，下次点击取景框或对焦按钮时重新对焦 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {
    private final CameraActivity activity;

    AutoFocusCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // CameraHelper.release sets this field to null, so a callback that arrives after release
        // does nothing.
        if (activity.camera != null) {
            camera.cancelAutoFocus();
        }
    }
}
