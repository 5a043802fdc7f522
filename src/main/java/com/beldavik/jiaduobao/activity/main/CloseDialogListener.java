/*
 * Click listener that dismisses the dialog given at construction, whichever view it is attached
 * to.
 */
package com.beldavik.jiaduobao.activity.main;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框的“关闭”：收起对话框
 */
public class CloseDialogListener implements View.OnClickListener {

    private final Dialog dialog;

    public CloseDialogListener(SettingActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
