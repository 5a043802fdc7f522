/*
 * Mutable record of the signed-in user: each field is a plain string set through its setter and
 * returned unchanged, with no validation or trimming, and each stays null until set, so readers of
 * a partly filled instance must allow for null.
 */
package com.beldavik.jiaduobao.bean;

/**
 * 登录用户。登录页 login/LoginActivity 把它存在偏好文件 "save" 中，
 * 由 BaseActivity.getUserInfo() 读出。
 */
public class UserInfo {

    private String userId;
    private String token;
    private String phone;
    private String realName;
    private String idCard;
    /** 实名认证信息，空或 "null" 表示未认证 */
    private String certification;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Returned unchanged, so checking for empty or the text "null" falls to callers.
     */
    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }
}
