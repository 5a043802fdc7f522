/*
 * Update button of the forced-update prompt: it starts downloading the package at
 * Config.UPLOAD_APK through DownLoadManager. Unlike UpdateConfirmListener it does not run
 * DelayedStartRunnable, so the app is not entered.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.Config;
import com.beldavik.jiaduobao.net.DownLoadManager;

/**
 * 强制更新点“更新”：下载新版安装包；旧版本不能继续使用
 */
public class ForceUpdateConfirmListener implements View.OnClickListener {

    private final StartPageActivity activity;

    public ForceUpdateConfirmListener(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The application object is cast to BaseApplication because the download manager is built
        // from it.
        new DownLoadManager((BaseApplication) activity.getApplication()).startDownLoad(Config.UPLOAD_APK);
    }
}
