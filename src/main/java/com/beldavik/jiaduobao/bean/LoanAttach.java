/*
 * Read-only view over one submitted-attachment JSON object, held by reference rather than copied.
 * Each getter looks up its key on demand with optString, so a missing key gives an empty string
 * instead of an exception.
 */
package com.beldavik.jiaduobao.bean;

import org.json.JSONObject;

/**
 * 已提交的附件（申请单的 lonAttachList，缓存在偏好 "LoanAttach"）：资料类型 docId、附件 id 与图片地址
 */
public class LoanAttach {

    private JSONObject json;

    public LoanAttach(JSONObject json) {
        this.json = json;
    }

    /**
     * The four type getters are aliases and all return the same docId value.
     */
    public String getAttachCode() { return json.optString("docId"); }
    public String getTypeCode() { return json.optString("docId"); }
    public String getTypeId() { return json.optString("docId"); }
    public String getType() { return json.optString("docId"); }
    public String getAttachId() { return json.optString("attachId"); }
    public String getId() { return json.optString("attachId"); }
    public String getUrl() { return json.optString("url"); }
    public String getImageUrl() { return json.optString("url"); }
}
