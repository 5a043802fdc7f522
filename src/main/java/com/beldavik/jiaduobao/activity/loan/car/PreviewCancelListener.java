/*
 * Click handler that only dismisses the dialog passed to its constructor. It does nothing else
 * when the user taps.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 图片预览：点图片或“取消”关闭预览
 */
public class PreviewCancelListener implements View.OnClickListener {

    private Dialog dialog;

    public PreviewCancelListener(Activity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
