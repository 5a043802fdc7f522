/*
 * Handles the server's reply to a photo upload for one attachment slot. Both outcomes first hide
 * the progress indicator. On success, the slot's AttachmentItem receives the returned JSON and url
 * and is marked uploaded. The image is then shown through BaseApplication in the ImageView whose
 * id is the slot key. On failure, a dialog appears.
 */
package com.beldavik.jiaduobao.activity.loan;

import android.widget.ImageView;

import com.beldavik.jiaduobao.BaseActivity;
import com.beldavik.jiaduobao.BaseApplication;
import com.beldavik.jiaduobao.g.AttachmentItem;
import com.beldavik.jiaduobao.net.DataHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.util.Map;

/**
 * 照片上传的应答：附件位记下服务器返回的附件并显示图片，失败时提示
 */
public class PhotoUploadCallback extends DataHandler {

    private BaseActivity activity;
    private Map slots;
    private int viewId;

    public PhotoUploadCallback(OtherIMGUploadActivity activity, int viewId) {
        // Binds to OtherIMGUploadActivity's attachMap; subclasses pass a different activity's slot
        // map through the protected constructor.
        this(activity, activity.attachMap, viewId);
    }

    /** slots：本页的附件位，key 为控件 id */
    protected PhotoUploadCallback(BaseActivity activity, Map slots, int viewId) {
        this.activity = activity;
        this.slots = slots;
        this.viewId = viewId;
    }

    @Override
    protected void success(JSONObject data) {
        activity.dismissProgress();
        // viewId is boxed to an Integer for the lookup. If no AttachmentItem sits under that key,
        // item is null and the next line throws.
        AttachmentItem item = (AttachmentItem) slots.get(viewId);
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
