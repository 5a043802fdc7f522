/*
 * Mutable state of one image slot on an upload page, keyed by a docId given at construction.
 */
package com.beldavik.jiaduobao.g;

import org.json.JSONObject;

/**
 * 附件上传页的一个图片位：资料类型 docId、显示名称、上传后服务器返回的附件（提交时原样带上）与图片地址。
 * 各页面对同一项用了不同的名字（名称 title/docName，附件 json/data/attachJson）。
 */
public class AttachmentItem {

    /**
     * Has no setter, so a slot keeps its document type for its whole life.
     */
    private String docId;
    private String title;
    private JSONObject json;
    private String url;
    private boolean uploaded;
    private boolean camera;

    public AttachmentItem(String docId) {
        this.docId = docId;
    }

    public String getDocId() { return docId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDocName() { return title; }
    public void setDocName(String docName) { title = docName; }

    /**
     * Every JSON setter writes this one field, so the last call wins, and toJson returns that same
     * object rather than a copy.
     */
    public JSONObject getJson() { return json; }
    public void setJson(JSONObject json) { this.json = json; }
    public void setData(JSONObject data) { json = data; }
    public JSONObject getAttachJson() { return json; }
    public void setAttachJson(JSONObject attachJson) { json = attachJson; }
    /** 提交用的附件，没有上传时为 null */
    public JSONObject toJson() { return json; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    /**
     * Not derived from the JSON field, so callers must set both together to keep them consistent.
     */
    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }

    /** 拍照（true）还是从相册选择 */
    public boolean isCamera() { return camera; }
    public void setCamera(boolean camera) { this.camera = camera; }
}
