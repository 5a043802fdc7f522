/*
 * Click listener for the title bar's right icon; it delegates to BaseActivity.actionCall, so every
 * page that uses it shares the same dialling behaviour.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

import com.beldavik.jiaduobao.BaseActivity;

/**
 * 标题栏右边的电话图标：拨打服务热线
 */
public class RightClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    public RightClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.actionCall();
    }
}
