package com.beldavik.jiaduobao.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 登录用户。登录页 login/LoginActivity 把它存在偏好文件 "save" 中
 * （userId、token、userAccount、IDName、IDNumber），新老页面都从那里读，见 {@link #read(Context)}。
 */
public class UserInfo {

    private String userId;
    private String token;
    private String phone;
    private String realName;
    private String idCard;

    /** 读取已登录的用户；没有 userId 或 token（未登录或已退出）时为 null */
    public static UserInfo read(Context context) {
        SharedPreferences sp = context.getSharedPreferences("save", Context.MODE_PRIVATE);
        UserInfo user = new UserInfo();
        user.userId = sp.getString("userId", null);
        user.token = sp.getString("token", null);
        if (TextUtils.isEmpty(user.userId) || TextUtils.isEmpty(user.token)) {
            return null;
        }
        user.phone = sp.getString("userAccount", "");
        user.realName = sp.getString("IDName", "");
        user.idCard = sp.getString("IDNumber", "");
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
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

    /** 已实名认证（存有身份证号）为 "1"，否则为空串 */
    public String getCertification() {
        return TextUtils.isEmpty(idCard) || "null".equals(idCard) ? "" : "1";
    }
}
