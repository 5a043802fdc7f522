/*
 * Handles the server's reply to an attachment submission. Both outcomes first hide the activity's
 * progress indicator. Success then opens LuxuryProgressActivity, and failure shows a dialog built
 * from the server's response text.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.content.Intent;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.net.DataHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 附件资料提交的应答：成功后查看申请进度，失败时提示原因
 */
public class AttachSubmitCallback extends DataHandler {

    private BaseActivity activity;

    public AttachSubmitCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void success(JSONObject data) {
        activity.dismissProgress();
        activity.startActivity(new Intent(activity, LuxuryProgressActivity.class));
    }

    @Override
    protected void fail(int statusCode, Header[] headers, String responseString, Throwable error) {
        activity.dismissProgress();
        // responseString is concatenated as is, so a null body appears as the text "null" in the
        // message.
        activity.createDialog("提示", "申请失败，" + responseString, "确定", null);
    }
}
