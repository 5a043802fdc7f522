/*
 * Runs when the camera delivers the JPEG bytes, then moves the page to its confirm view.
 */
package com.beldavik.jiaduobao.activity.main;

import android.hardware.Camera;
import android.view.View;

/**
 * 拍到照片：存成jpg并压缩，修正方向，换到确认界面显示这张照片
 */
final class PictureTakenCallback implements Camera.PictureCallback {
    private final CameraActivity activity;

    PictureTakenCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        activity.saveJpeg(data);
        activity.compressImageFile(activity.photoPath);
        activity.rotation = activity.fixExifOrientation();
        activity.previewLayout.setVisibility(View.GONE);
        activity.confirmLayout.setVisibility(View.VISIBLE);
        activity.displayImage("file://" + activity.photoPath, activity.stillImageView);
    }
}
