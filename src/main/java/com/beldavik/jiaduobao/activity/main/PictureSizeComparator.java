/*
 * Orders camera sizes by pixel count, largest first.
 */
package com.beldavik.jiaduobao.activity.main;

import android.hardware.Camera;

import java.util.Comparator;

/** 尺寸按像素数从大到小排，挑尺寸时先看大的 */
final class PictureSizeComparator implements Comparator<Camera.Size> {
    PictureSizeComparator(CameraActivity activity) {
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        // For 640x480 against 1280x720 this returns 921600 - 307200 = 614400, which is positive,
        // so 1280x720 sorts first.
        return b.width * b.height - a.width * a.height;
    }
}
