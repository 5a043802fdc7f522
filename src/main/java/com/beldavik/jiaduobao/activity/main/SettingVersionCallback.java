/*
 * Handles the reply to a manual update check. The progress dialog is closed first. The handler
 * then reports that no update is needed or asks whether to download, and a network failure shows a
 * retry message.
 */
package com.beldavik.jiaduobao.activity.main;

import android.view.View;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.Config;
import com.beldavik.jiaduobao.net.DownLoadManager;
import com.beldavik.jiaduobao.util.KeyboardUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 手动检查更新（设置、个人页）：有新版本时询问是否更新，“更新”下载安装包；没有时提示已是最新版本
 */
public class SettingVersionCallback extends TextHttpResponseHandler {

    private final BaseActivity activity;

    public SettingVersionCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        activity.dismissProgress();
        JSONObject json;
        try {
            json = new JSONObject(responseString);
        } catch (Exception e) {
            activity.createDialog("提示", "返回数据错误", "确定", null);
            return;
        }
        // Only the presence of a "must" key in data marks an update; its value is never read.
        // Without it, the server message is shown, or "已是最新版本" when message is absent.
        JSONObject data = json.optJSONObject("data");
        if (data == null || !data.has("must")) {
            activity.createDialog("提示", json.optString("message", "已是最新版本"), "确定", null);
            return;
        }
        // No action is attached to cancel, so declining only closes the prompt.
        KeyboardUtil.getInstance().showDialog(activity, "温馨提示", "有最新版本是否更新", "取消", "更新",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the download; unlike the splash flow, no page change follows.
                        new DownLoadManager((BaseApplication) activity.getApplication()).startDownLoad(Config.UPLOAD_APK);
                    }
                }, null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        activity.dismissProgress();
        activity.createDialog("提示", "连接网络失败，请稍后重试", "确定", null);
    }
}
