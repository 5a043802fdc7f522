package com.beldavik.jiaduobao.activity.loan;

/**
 * 照片上传的应答（WatchIMGUploadActivity 的附件位），同 UploadCallback3
 */
public class UploadCallback4 extends UploadCallback3 {

    public UploadCallback4(WatchIMGUploadActivity activity, int viewId) {
        super(activity, activity.slotMap, viewId);
    }
}
