/*
 * Manages the camera's life cycle through CameraActivity's shared camera and cameraParams fields.
 * open sets the sizes chosen by the activity and JPEG output, writes them back, then rotates,
 * binds the holder and starts preview. release undoes this and clears the field, which
 * AutoFocusCallback checks before acting.
 */
package com.beldavik.jiaduobao.activity.main;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 拍照页的相机：打开后按屏幕比例选预览和照片尺寸，在取景的SurfaceHolder上预览；页面不可见时释放
 */
final class CameraHelper {
    private final CameraActivity activity;

    CameraHelper(CameraActivity activity) {
        this.activity = activity;
    }

    void open(SurfaceHolder holder) throws IOException {
        // Camera.open() opens the first back-facing camera. It throws a RuntimeException if the
        // camera is busy.
        activity.camera = Camera.open();
        activity.cameraParams = activity.camera.getParameters();
        Point preview = activity.chooseBestPreviewSize();
        activity.cameraParams.setPreviewSize(preview.x, preview.y);
        Point picture = activity.chooseBestPictureSize();
        activity.cameraParams.setPictureSize(picture.x, picture.y);
        activity.cameraParams.setPictureFormat(ImageFormat.JPEG);
        activity.camera.setParameters(activity.cameraParams);
        // 竖屏拍摄
        activity.camera.setDisplayOrientation(90);
        // The holder's surface must already exist, or setPreviewDisplay fails and startPreview
        // shows nothing.
        activity.camera.setPreviewDisplay(holder);
        activity.camera.startPreview();
    }

    void release() {
        // The null check makes repeated release calls harmless, and nulling the field afterwards
        // lets open run again.
        if (activity.camera != null) {
            activity.camera.stopPreview();
            activity.camera.release();
            activity.camera = null;
        }
    }
}
