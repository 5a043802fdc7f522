/*
 * Turns the HTTP client's raw text callbacks into a single Callback call per request, where either
 * the error or the payload is null. The payload arrives as Object, and callers cast it according
 * to what the endpoint returns.
 */
package com.beldavik.jiaduobao.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务器并把结果交给 Callback：code 为 "success" 时交出数据——data 是数组时为该 JSONArray，
 * 否则为整个应答 JSONObject（flg、msg、applyId 等在其顶层）；其他 code 或网络错误时交出 ResultError。
 */
public class ApiClient {

    public static void request(String url, RequestParams params, final Callback callback) {
        HttpClient.request(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // optString gives an empty string when code is missing, so a reply without
                    // code is also reported as a failure.
                    if (!"success".equals(json.optString("code"))) {
                        callback.onLoadFinished(false, new ResultError(json.optString("message")), null);
                    } else if (json.opt("data") instanceof JSONArray) {
                        callback.onLoadFinished(true, null, json.getJSONArray("data"));
                    } else {
                        callback.onLoadFinished(true, null, json);
                    }
                } catch (JSONException e) {
                    // Reached when the body is not a JSON object, such as an HTML error page.
                    callback.onLoadFinished(false, new ResultError("解析数据失败"), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onLoadFinished(false, new ResultError("网络连接错误，请重试"), null);
            }
        });
    }

    public interface Callback {
        void onLoadFinished(boolean successed, ResultError error, Object obj);
    }
}
