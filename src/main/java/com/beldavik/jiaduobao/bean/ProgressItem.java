/*
 * Mutable record for one application in the progress list, created empty and filled field by field
 * through setters. Every field stays null until set, and no setter validates or converts, so
 * status codes and the time stay in the server's raw text form.
 */
package com.beldavik.jiaduobao.bean;

/**
 * 进度查询的一条申请（enterApp!haveTLonApplication 的 businessList 一项）：申请号、状态、时间，以及民品信息
 */
public class ProgressItem {

    /**
     * Application-level values: number, two separate status codes and the time.
     */
    private String appId, appStatus, busappStatus, time;
    /**
     * Item details; of these, only weight and brand have getters in this class.
     */
    private String id, applyId, metalType, weight, brandCode, brand, purity, remark;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppStatus() { return appStatus; }
    public void setAppStatus(String appStatus) { this.appStatus = appStatus; }
    public String getBusappStatus() { return busappStatus; }
    public void setBusappStatus(String busappStatus) { this.busappStatus = busappStatus; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public void setId(String id) { this.id = id; }
    public void setApplyId(String applyId) { this.applyId = applyId; }
    public void setMetalType(String metalType) { this.metalType = metalType; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public void setBrandCode(String brandCode) { this.brandCode = brandCode; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public void setPurity(String purity) { this.purity = purity; }
    public void setRemark(String remark) { this.remark = remark; }
}
