/*
 * Handles the retake button of the camera page: it throws away the captured photo and goes back
 * from the confirm view to a live preview.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

import java.io.File;

/** 重拍：删掉这张照片，回到取景界面 */
final class CancelPhotoListener implements View.OnClickListener {
    private final CameraActivity activity;

    CancelPhotoListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.photoPath != null) {
            // The file is deleted before the views switch back, so a rejected shot is not left on
            // disk; the result of delete is not checked.
            new File(activity.photoPath).delete();
        }
        activity.confirmLayout.setVisibility(View.GONE);
        activity.previewLayout.setVisibility(View.VISIBLE);
        activity.takePhotoButton.setEnabled(true);
        if (activity.camera != null) {
            // Preview has to be restarted here because the camera stops previewing once a picture
            // has been taken.
            activity.camera.startPreview();
        }
    }
}
