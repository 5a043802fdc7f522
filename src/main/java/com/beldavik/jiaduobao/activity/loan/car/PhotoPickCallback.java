/*
 * Photo-menu handler for one attachment slot. It records the source on the shared AttachImage and
 * then launches either the camera or the gallery picker.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.beldavik.jiaduobao.bean.AttachImage;
import com.beldavik.jiaduobao.constant.AppConstants;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 上传页选图：记下附件位的照片来自相机还是相册，再打开相机或相册（请求码 AppConstants.TAKE_PHOTO）
 */
public class PhotoPickCallback implements PhotoPicker.OnPhotoMenuListener {

    private Activity activity;
    private AttachImage attach;

    public PhotoPickCallback(Activity activity, AttachImage attach) {
        this.activity = activity;
        this.attach = attach;
    }

    @Override
    public void onPhotoMenu(boolean fromCamera) {
        // The flag is set before the launch, so it already reflects this choice when the result
        // for this request comes back.
        attach.setFromCamera(fromCamera);
        Intent intent = fromCamera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Both sources share one request code, so the result alone cannot tell them apart; only
        // attach's fromCamera flag records which was used.
        activity.startActivityForResult(intent, AppConstants.TAKE_PHOTO);
    }
}
