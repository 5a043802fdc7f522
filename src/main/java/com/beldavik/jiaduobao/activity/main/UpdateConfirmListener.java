/*
 * Update button of the optional-update prompt: it downloads the package at Config.UPLOAD_APK and
 * lets the app carry on.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.Config;
import com.beldavik.jiaduobao.net.DownLoadManager;

/**
 * 可选更新点“更新”：下载新版安装包，同时继续进入应用
 */
public class UpdateConfirmListener implements View.OnClickListener {

    private final StartPageActivity activity;

    public UpdateConfirmListener(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new DownLoadManager((BaseApplication) activity.getApplication()).startDownLoad(Config.UPLOAD_APK);
        // The runnable runs synchronously right after the download starts, so the app is entered
        // without waiting for the download.
        new DelayedStartRunnable(activity).run();
    }
}
