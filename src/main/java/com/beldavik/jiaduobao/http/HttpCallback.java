/*
 * Adapts the async text response handler to a page listener, tagging every callback with the
 * request code given at construction so one page can tell several requests apart. The flow is
 * onStart, then onSuccess or onFailure, then onFinish, each forwarded to the listener; onSuccess
 * first screens the body for a server-side failure code.
 */
package com.beldavik.jiaduobao.http;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本响应：把请求的开始、结果和结束连同请求码转给页面。
 * 服务器的 code 为 "success" 时走 onSuccess；其他 code（业务失败、登录失效 000001）提示 message 后走 onFailure；
 * 不是 JSON 的响应原样交给 onSuccess，由页面解析。
 */
public class HttpCallback extends TextHttpResponseHandler {

    private Context context;
    private ResponseListener listener;
    private int requestCode;

    public HttpCallback(Context context, ResponseListener listener, int requestCode) {
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void onStart() {
        listener.onStart(requestCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            // A JSON array or plain text fails to parse, falls into the catch and is passed on as
            // success unchanged.
            JSONObject json = new JSONObject(responseString);
            // Only a present code other than "success" counts as failure; a JSON object with no
            // code passes. Example: a body with code "000001" and a message toasts that message
            // and calls onFailure with a null throwable, which lets listeners tell business
            // failures from transport errors.
            if (json.has("code") && !"success".equals(json.getString("code"))) {
                if (json.has("message")) {
                    Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                }
                listener.onFailure(statusCode, headers, responseString, null, requestCode);
                return;
            }
        } catch (JSONException e) {
            // 不是 JSON 对象，交给页面自己处理
        }
        listener.onSuccess(statusCode, headers, responseString, requestCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Transport and HTTP-status failures arrive here with their throwable and are forwarded as
        // is.
        listener.onFailure(statusCode, headers, responseString, throwable, requestCode);
    }

    @Override
    public void onFinish() {
        listener.onFinish(requestCode);
    }

    /** 页面实现的回调，requestCode 区分是哪个请求 */
    public interface ResponseListener {
        void onStart(int requestCode);

        void onSuccess(int statusCode, Header[] headers, String responseString, int requestCode);

        void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable, int requestCode);

        void onFinish(int requestCode);
    }
}
