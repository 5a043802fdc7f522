/*
 * Back button of the title bar: it finishes whichever activity it was built with, and works for
 * any Activity type.
 */
package com.beldavik.jiaduobao.activity.main;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏返回键：关闭当前页面
 */
public class ToolbarBackListener implements View.OnClickListener {

    private Activity activity;

    public ToolbarBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
