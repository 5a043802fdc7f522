package com.beldavik.jiaduobao.activity.loan;

import android.widget.ImageView;

import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.g.AttachmentItem;
import com.beldavik.jiaduobao.net.DataHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 照片上传的应答：附件位记下服务器返回的附件并显示图片，失败时提示
 */
public class UploadCallback3 extends DataHandler {

    private OtherIMGUploadActivity activity;
    private int viewId;

    public UploadCallback3(OtherIMGUploadActivity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }

    @Override
    protected void success(JSONObject data) {
        activity.dismissProgress();
        AttachmentItem item = (AttachmentItem) activity.attachMap.get(viewId);
        item.setJson(data);
        item.setUrl(data.optString("url"));
        item.setUploaded(true);
        ((BaseApplication) activity.getApplication()).showImage(item.getUrl(), (ImageView) activity.findViewById(viewId));
    }

    @Override
    protected void fail(int statusCode, Header[] headers, String responseString, Throwable error) {
        activity.dismissProgress();
        activity.createDialog("提示", "图片上传失败。", "确定", null);
    }
}
