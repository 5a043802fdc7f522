/*
 * Read-only view over one other-item JSON object; each getter looks up a single key on demand with
 * optString, yielding an empty string when that key is absent.
 */
package com.beldavik.jiaduobao.bean;

import org.json.JSONObject;

/**
 * 其他物品信息（enterApp!addPawnOtherDetail 返回的 data，缓存在偏好 "other"）
 */
public class OtherInfo {

    private JSONObject json;

    public OtherInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() { return json.optString("id"); }
    public String getTypeCode() { return json.optString("type"); }
    public String getBrand() { return json.optString("brand"); }
    public String getRemark() { return json.optString("remark"); }
}
