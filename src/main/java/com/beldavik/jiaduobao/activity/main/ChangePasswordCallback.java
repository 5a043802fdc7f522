/*
 * Turns the server's reply to a password change into a toast or a dialog. The progress dialog is
 * dismissed first on both the success and the failure path.
 */
package com.beldavik.jiaduobao.activity.main;

import android.app.Dialog;

import com.beldavik.jiaduobao.BaseActivity;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 修改密码的结果：成功时提示并关闭修改对话框（没有对话框时关闭页面），失败时弹出服务器的说明
 */
public class ChangePasswordCallback extends TextHttpResponseHandler {

    private final BaseActivity activity;
    private final Dialog dialog;

    public ChangePasswordCallback(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        activity.dismissProgress();
        JSONObject json;
        try {
            // A body that is not a JSON object lands in the catch and shows a generic data error
            // instead of the server message.
            json = new JSONObject(responseString);
        } catch (Exception e) {
            activity.createDialog("提示", "返回数据错误", "确定", null);
            return;
        }
        // Only a code of exactly "success" counts as success; a missing code gives an empty string
        // from optString, so the server message is shown as an error.
        if (!"success".equals(json.optString("code"))) {
            activity.createDialog("提示", json.optString("message"), "确定", null);
            return;
        }
        activity.showToast(json.optString("message"));
        // When no dialog was passed in there is nothing to dismiss, so the whole activity is
        // finished instead.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        activity.dismissProgress();
        activity.createDialog("提示", "网络连接失败，请稍后重试", "确定", null);
    }
}
