/*
 * Read-only view over one watch JSON object, held by reference; each getter looks up its key on
 * demand with optString, so an absent key gives an empty string rather than an exception.
 */
package com.beldavik.jiaduobao.bean;

import org.json.JSONObject;

/**
 * 名表信息（enterApp!addPawnWatchDetail 返回的 data，缓存在偏好 "watch"）
 */
public class WatchDetail {

    private JSONObject json;

    public WatchDetail(JSONObject json) {
        this.json = json;
    }

    public String getId() { return json.optString("id"); }
    public String getBrand() { return json.optString("brand"); }
    public String getBrandCode() { return json.optString("brandCode"); }
    public String getModel() { return json.optString("model"); }
    /**
     * Wear degree and warranty period come back as raw strings; any numeric meaning is left to
     * callers.
     */
    public String getDegreeOfWear() { return json.optString("degreeOfWear"); }
    public String getWarrantyPeriod() { return json.optString("warrantyPeriod"); }
    public String getMovement() { return json.optString("movement"); }
    public String getAccessory() { return json.optString("accessory"); }
    public String getWatchband() { return json.optString("watchband"); }
    public String getStyle() { return json.optString("style"); }
}
