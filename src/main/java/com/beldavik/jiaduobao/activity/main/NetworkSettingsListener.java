/*
 * Dialog action for a missing network connection: it opens the system Settings screen through
 * Settings.ACTION_SETTINGS and leaves the current page open underneath.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.provider.Settings;

import com.beldavik.jiaduobao.BaseActivity;

/**
 * 没有网络时的“设置网络”：打开系统设置
 */
public class NetworkSettingsListener implements BaseActivity.OnClick {

    private final BaseActivity activity;

    public NetworkSettingsListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
