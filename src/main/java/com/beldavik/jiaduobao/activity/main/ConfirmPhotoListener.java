/*
 * Accepts the captured photo: it returns RESULT_OK with a file Uri of photoPath as the intent
 * data, then closes the camera page so the caller receives the result.
 */
package com.beldavik.jiaduobao.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/** 使用这张照片：把照片文件的Uri交回调用的页面 */
final class ConfirmPhotoListener implements View.OnClickListener {
    private final CameraActivity activity;

    ConfirmPhotoListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.photoPath))));
        activity.finish();
    }
}
