/*
 * Requests an SMS code by passing phone and checkType as request params to HttpClient.request at a
 * fixed endpoint; the outcome reaches the page through the given callback, whose request code
 * identifies it.
 */
package com.beldavik.jiaduobao.http;

import com.beldavik.jiaduobao.net.HttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 短信验证码
 */
public class HttpUtil {

    /** 给 phone 发送验证码，checkType 见 AppConstants（注册、找回密码） */
    public static void sendSmsCode(String phone, String checkType, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("checkType", checkType);
        HttpClient.request("https://app.example:9047/mortgage_app/sysPhoneCheck!acquisition.action", params, callback);
    }
}
