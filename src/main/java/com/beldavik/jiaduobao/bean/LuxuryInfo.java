/*
 * Read-only view over one luxury-item JSON object: nothing is parsed up front, and each getter
 * looks up its key on demand with optString, so a missing key gives an empty string and later
 * changes to the held object show through.
 */
package com.beldavik.jiaduobao.bean;

import org.json.JSONObject;

/**
 * 奢侈品信息（enterApp!addPawnLuxuryDetail 返回的 data，缓存在偏好 "luxury"）
 */
public class LuxuryInfo {

    private JSONObject json;

    public LuxuryInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() { return json.optString("id"); }
    public String getBrand() { return json.optString("brand"); }
    public String getBrandCode() { return json.optString("brandCode"); }
    public String getTextureCode() { return json.optString("texture"); }
    public String getFunctionCode() { return json.optString("functionL"); }
    public String getColor() { return json.optString("color"); }
}
