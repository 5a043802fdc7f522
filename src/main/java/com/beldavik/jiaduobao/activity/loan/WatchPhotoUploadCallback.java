/*
 * Reuses PhotoUploadCallback's reply handling but looks slots up in WatchIMGUploadActivity's
 * slotMap.
 */
package com.beldavik.jiaduobao.activity.loan;

/**
 * 照片上传的应答（WatchIMGUploadActivity 的附件位），同 PhotoUploadCallback
 */
public class WatchPhotoUploadCallback extends PhotoUploadCallback {

    public WatchPhotoUploadCallback(WatchIMGUploadActivity activity, int viewId) {
        super(activity, activity.slotMap, viewId);
    }
}
