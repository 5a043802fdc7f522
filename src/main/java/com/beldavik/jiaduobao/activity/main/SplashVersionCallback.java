/*
 * Version check for the splash page in which every outcome ends in goOn. goOn opens
 * WelcomeActivity and finishes the splash page. Only a "must" key in data decides whether the
 * update prompt appears first.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Intent;
import android.view.View;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.Config;
import com.beldavik.jiaduobao.net.DownLoadManager;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 欢迎界面的版本检测：有新版本时询问是否更新，之后（或没有新版本、请求失败时）进入引导页
 */
public class SplashVersionCallback extends TextHttpResponseHandler {

    private final SplashActivity activity;

    public SplashVersionCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JSONObject data = null;
        try {
            // A body that is not valid JSON leaves data null and falls through to goOn, so a bad
            // reply never blocks start-up.
            data = new JSONObject(responseString).optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null || !data.has("must")) {
            goOn();
            return;
        }
        KeyboardUtil.getInstance().showDialog(activity, "温馨提示", "有最新版本是否更新", "取消", "更新",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DownLoadManager((BaseApplication) activity.getApplication()).startDownLoad(Config.UPLOAD_APK);
                        // The download is only started, and the app moves on at once without
                        // waiting for it.
                        goOn();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goOn();
                    }
                });
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Network errors are not shown; start-up simply continues.
        goOn();
    }

    private void goOn() {
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
        // Finishing here keeps Back from returning to the splash page.
        activity.finish();
    }
}
