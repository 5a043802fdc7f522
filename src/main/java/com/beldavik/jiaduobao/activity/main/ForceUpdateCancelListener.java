/*
 * Cancel button of the forced-update prompt: it finishes the start page without opening any other
 * page, unlike the optional-update cancel.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

/**
 * 强制更新点“取消”：退出应用
 */
public class ForceUpdateCancelListener implements View.OnClickListener {

    private final StartPageActivity activity;

    public ForceUpdateCancelListener(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
