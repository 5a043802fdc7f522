/*
 * Shutter button; all capture logic stays in CameraActivity.takePhoto.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

/** 拍照按钮 */
final class TakePhotoListener implements View.OnClickListener {
    private final CameraActivity activity;

    TakePhotoListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.takePhoto();
    }
}
