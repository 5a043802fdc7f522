/*
 * Represents one upload slot. It holds a document type code, a display name, an image address, the
 * server's attachment id, the id of the view that shows it, whether it was uploaded and whether it
 * came from the camera. Every alias accessor reads or writes one shared field, so setTypeId("A")
 * makes getAttachCode() return "A". toJson turns an uploaded slot into the entry submitted to the
 * server.
 */
package com.beldavik.jiaduobao.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传页的一个图片位：资料类型（docId）、名称、所在的图片控件，以及上传后服务器给的附件 id 和图片地址。
 * 各页面对同一项用了不同的名字（类型码 attachCode/type/typeId，名称 name/typeName/remark，
 * 地址 url/imageUrl/imagePath，控件 viewId/resId）。
 */
public class AttachImage {

    private String attachCode;
    private String name;
    private String url;
    /**
     * Written only through setAttachId and read only by toJson.
     */
    private String attachId;
    private int viewId;
    /**
     * Backs both isUploaded and hasImage; only setUploaded changes it.
     */
    private boolean uploaded;
    private boolean fromCamera;

    public String getAttachCode() { return attachCode; }
    public void setAttachCode(String attachCode) { this.attachCode = attachCode; }
    public String getType() { return attachCode; }
    public void setType(String type) { attachCode = type; }
    public String getTypeId() { return attachCode; }
    public void setTypeId(String typeId) { attachCode = typeId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTypeName() { return name; }
    public void setTypeName(String typeName) { name = typeName; }
    public String getRemark() { return name; }
    public void setRemark(String remark) { name = remark; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImageUrl() { return url; }
    public void setImageUrl(String imageUrl) { url = imageUrl; }
    public String getImagePath() { return url; }
    public void setImagePath(String imagePath) { url = imagePath; }

    public void setAttachId(String attachId) { this.attachId = attachId; }

    public int getViewId() { return viewId; }
    public void setViewId(int viewId) { this.viewId = viewId; }
    public void setResId(int resId) { viewId = resId; }

    public boolean isUploaded() { return uploaded; }
    public boolean hasImage() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }

    /** 拍照（true）还是从相册选择 */
    public boolean isFromCamera() { return fromCamera; }
    public boolean isTakePhoto() { return fromCamera; }
    public void setFromCamera(boolean fromCamera) { this.fromCamera = fromCamera; }

    /** 提交用的附件（attachListJsonStr 的一项），没有上传时为 null */
    public JSONObject toJson() {
        // Both a slot that is not uploaded and a JSON failure give null, so code that collects
        // entries must skip null.
        if (!uploaded) {
            return null;
        }
        try {
            // attachCode is sent under the key "docId". A null attachId or url leaves that key
            // out, because org.json's put removes a key whose value is null.
            return new JSONObject().put("attachId", attachId).put("docId", attachCode).put("url", url);
        } catch (JSONException e) {
            return null;
        }
    }
}
