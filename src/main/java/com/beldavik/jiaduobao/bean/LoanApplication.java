/*
 * Wraps a loan application's JSON and reads each value from it on demand instead of copying
 * fields, so the getters always reflect the object's current state. Plain getters return the
 * string under one key. Step-completion getters go through flag, which reduces any stored value to
 * "1" or "0". The only writes are the three setters at the end, which change the wrapped object in
 * place.
 */
package com.beldavik.jiaduobao.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款申请单（服务器 enterApp!addAppDetail / haveTLonApplication 返回的 data，缓存在偏好 "LonApp"）。
 * 各步骤的完成标记为 "0"/"1"，同一标记在各页面下有不同的名字。
 */
public class LoanApplication {

    /**
     * Held by reference: the setters change the same JSONObject the caller passed in.
     */
    private JSONObject json;

    public LoanApplication(JSONObject json) {
        this.json = json;
    }

    private String get(String key) {
        // optString returns "" for a missing key, so plain getters never return null. A key
        // holding JSON null comes back as the text "null".
        return json.optString(key);
    }

    /** 完成标记：不是 "1" 即为 "0" */
    private String flag(String key) {
        // Only the exact text "1" counts as done, so "0", "", "true" and a missing key all give
        // "0".
        return "1".equals(get(key)) ? "1" : "0";
    }

    /**
     * Keys here are non-null literals and values are strings. If put still throws, the trace is
     * printed and the value is not stored.
     */
    private void put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the application has no applyId yet.
     */
    public String getApplyId() { return get("applyId"); }

    // 个人信息
    public String getFinishPerson() { return flag("finishPerson"); }
    /**
     * Reads the same finishPerson key as getFinishPerson.
     */
    public String getPersonStatus() { return flag("finishPerson"); }
    public String getCustomerName() { return get("customerName"); }
    public String getCertId() { return get("certId"); }
    public String getMarry() { return get("marry"); }
    public String getPhone() { return get("phone"); }
    public String getLiveAddress() { return get("liveAddress"); }
    public String getCompany() { return get("company"); }
    public String getSalaryAmt() { return get("salaryAmt"); }
    public String getContactName() { return get("contactName"); }
    public String getContactRelation() { return get("contactRelation"); }
    public String getContactPhone() { return get("contactPhone"); }
    public String getInstProvince() { return get("instProvince"); }
    public String getInstCode() { return get("instCode"); }
    public String getManager() { return get("manager"); }

    // 抵押物信息
    public String getFinishPawn() { return flag("finishPawn"); }
    /**
     * getFinishPawn, getPawnStatus and getCollateralStatus all read finishPawn.
     */
    public String getPawnStatus() { return flag("finishPawn"); }
    public String getCollateralStatus() { return flag("finishPawn"); }
    public String getLoanType() { return get("loanType"); }
    public String getHavingYear() { return get("havingYear"); }
    public String getLoanProvince() { return get("loanProvince"); }
    public String getLoanCity() { return get("loanCity"); }
    /**
     * Returns the loanCity value, the same as getLoanCity; the readable province and city names
     * come from provinceName and cityName.
     */
    public String getCityCode() { return get("loanCity"); }
    public String getProvinceName() { return get("provinceName"); }
    public String getCityName() { return get("cityName"); }
    /**
     * These read the same keys as getProvinceName and getCityName.
     */
    public String getLoanProvinceName() { return get("provinceName"); }
    public String getLoanCityName() { return get("cityName"); }
    public String getBrand() { return get("brand"); }
    public String getPrice() { return get("price"); }
    public String getSquare() { return get("square"); }
    public String getHouseMortgageMode() { return get("houseMortgageMode"); }
    /** 房贷期限按抵押模式取 */
    public String getTermRule() { return get("houseMortgageMode"); }
    /** 车贷期限按抵押形式取 */
    public String getPawnTermRule() { return get("loanType"); }

    // 借款信息
    public String getFinishLoan() { return flag("finishLoan"); }
    /**
     * Reads the same finishLoan key as getFinishLoan.
     */
    public String getLoanStatus() { return flag("finishLoan"); }
    public String getLoanAmt() { return get("loanAmt"); }
    public String getInterestRule() { return get("interestRule"); }
    public String getTimeLimit() { return get("timeLimit"); }
    public String getLoanPurpose() { return get("loanPurpose"); }

    // 附件资料
    public String getFinishMaterial() { return flag("finishAttach"); }
    /**
     * getFinishMaterial, getAttachStatus and getImageStatus all read the finishAttach key.
     */
    public String getAttachStatus() { return flag("finishAttach"); }
    public String getImageStatus() { return flag("finishAttach"); }
    public String getAssessmentInfo() { return get("assessmentInfo"); }

    // 银行卡
    public String getFinishBankcard() { return flag("finishBankcard"); }
    /**
     * getFinishBankcard, getFinishBank and getBankStatus all read finishBankcard.
     */
    public String getFinishBank() { return flag("finishBankcard"); }
    public String getBankStatus() { return flag("finishBankcard"); }
    public String getBankName() { return get("bankName"); }
    public String getBankCode() { return get("bankCode"); }
    public String getBankCardNum() { return get("bankCardNum"); }
    public String getBranchName() { return get("branchName"); }

    // 民品信息（已保存的民品资料在本地另存，页面据此标记）
    public String getCivilianStatus() { return flag("civilianStatus"); }
    /**
     * Stores the value as given, but getCivilianStatus reads it back through flag, so storing "2"
     * reads back as "0".
     */
    public void setCivilianStatus(String status) { put("civilianStatus", status); }
    public String getFilled() { return get("filled"); }
    /**
     * filled and detailFlag are stored and read raw, without the "0"/"1" reduction.
     */
    public void setFilled(String filled) { put("filled", filled); }
    public String getDetailFlag() { return get("detailFlag"); }
    public void setDetailFlag(String detailFlag) { put("detailFlag", detailFlag); }
}
