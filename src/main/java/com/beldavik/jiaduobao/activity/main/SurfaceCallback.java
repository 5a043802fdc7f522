/*
 * Ties the camera's life to the preview surface. A fresh CameraHelper opens the camera when the
 * surface appears and releases it when the surface goes away.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.IOException;

/**
 * 取景框的Surface建好时打开相机开始预览，销毁时释放相机
 */
final class SurfaceCallback implements SurfaceHolder.Callback {
    private final CameraActivity activity;

    SurfaceCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.cameraHelper = new CameraHelper(activity);
        try {
            activity.cameraHelper.open(holder);
        } catch (IOException | RuntimeException e) {
            // On failure the half-opened helper is released before the page finishes, so the
            // camera is not held after the page closes.
            activity.cameraHelper.release();
            Toast.makeText(activity, "相机打开失败", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check covers a surface destroyed before surfaceCreated has set a helper.
        if (activity.cameraHelper != null) {
            activity.cameraHelper.release();
        }
    }
}
