/*
 * Handles a text reply to a photo upload for one AttachImage slot. A successful parse fills the
 * slot and shows the local photo, while a parse error or an HTTP failure shows the same retry
 * toast.
 */
package com.beldavik.jiaduobao.activity.loan.car;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.beldavik.jiaduobao.bean.AttachImage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片上传的应答：服务器返回的附件数组第一项即该附件位的附件（附件 id 与图片地址），附件位标为已上传并显示本地照片
 */
public class UploadCallback extends TextHttpResponseHandler {

    private Activity activity;
    private AttachImage attach;
    /**
     * Local file path of the uploaded photo, used for display instead of the returned url.
     */
    private String path;

    public UploadCallback(Activity activity, AttachImage attach, String path) {
        this.activity = activity;
        this.attach = attach;
        this.path = path;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            // Only element 0 is read. An empty array, or a first element that is not an object,
            // throws JSONException and ends in the toast.
            JSONObject attachment = new JSONArray(responseString).getJSONObject(0);
            attach.setAttachId(attachment.optString("attachId"));
            // attachId may be missing, but url may not: getString throws, and that skips
            // setUploaded and the image update.
            attach.setUrl(attachment.getString("url"));
            attach.setUploaded(true);
            ((SimpleDraweeView) activity.findViewById(attach.getViewId())).setImageURI(Uri.fromFile(new File(path)));
        } catch (JSONException e) {
            Toast.makeText(activity, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // On failure the AttachImage is left unchanged, so an earlier upload state remains.
        Toast.makeText(activity, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
