/*
 * Retake handler for the image preview. It closes the dialog and reopens the photo menu for the
 * same attachment slot.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.beldavik.jiaduobao.R;
import com.beldavik.jiaduobao.bean.AttachImage;
import com.beldavik.jiaduobao.util.PhotoPicker;

/**
 * 图片预览的“重拍”：关闭预览，为同一附件位重新拍照或选图
 */
public class PreviewRetryListener implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;
    private AttachImage attach;

    public PreviewRetryListener(Activity activity, Dialog dialog, AttachImage attach) {
        this.activity = activity;
        this.dialog = dialog;
        this.attach = attach;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first so the preview is gone before the photo menu is shown.
        dialog.dismiss();
        // A new PhotoPickCallback wraps the same AttachImage, so the next photo goes to this slot;
        // the menu is given the R.id.ll_whole view.
        PhotoPicker.getInstance().show(activity, activity.findViewById(R.id.ll_whole), new PhotoPickCallback(activity, attach));
    }
}
