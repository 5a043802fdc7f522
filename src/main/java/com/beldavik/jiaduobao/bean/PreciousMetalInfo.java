/*
 * Read-only view over one precious-metal JSON object, held by reference; each getter looks up its
 * key on demand with optString, so an absent key gives an empty string.
 */
package com.beldavik.jiaduobao.bean;

import org.json.JSONObject;

/**
 * 贵金属信息（enterApp!addPawnPmDetail 返回的 data，缓存在偏好 "pm"）
 */
public class PreciousMetalInfo {

    private JSONObject json;

    public PreciousMetalInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() { return json.optString("id"); }
    /**
     * Named for the brand name but reads key brand, separate from brandCode.
     */
    public String getBrandName() { return json.optString("brand"); }
    public String getBrandCode() { return json.optString("brandCode"); }
    public String getMetalType() { return json.optString("metalType"); }
    public String getPurity() { return json.optString("purity"); }
    public String getWeight() { return json.optString("weight"); }
}
