/*
 * Abstract response handler: subclasses supply success and fail, and this class decides which one
 * runs and with what argument. Array replies, object replies and transport errors each take their
 * own path.
 */
package com.beldavik.jiaduobao.net;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 应答处理：code 为 "success" 时把 data 对象（没有时为整个应答）交给 success，照片上传的应答是附件数组，
 * 交出第一项；其他 code 把服务器的提示、网络错误把错误说明交给 fail
 */
public abstract class DataHandler extends TextHttpResponseHandler {

    protected abstract void success(JSONObject data);

    protected abstract void fail(int statusCode, Header[] headers, String responseString, Throwable error);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            // nextValue accepts either an array or an object at the top level, which new
            // JSONObject would not; an empty body throws and ends in fail.
            Object reply = new JSONTokener(responseString).nextValue();
            if (reply instanceof JSONArray) {
                // With an empty array, getJSONObject(0) throws, and fail reports it as a format
                // error.
                success(((JSONArray) reply).getJSONObject(0));
                return;
            }
            // A bare string or number reply makes this cast throw ClassCastException, which the
            // catch below handles.
            JSONObject json = (JSONObject) reply;
            if ("success".equals(json.optString("code"))) {
                // For example, {code:success, data:{id:1}} passes {id:1}, while {code:success,
                // flg:1} passes the whole reply.
                success(json.optJSONObject("data") != null ? json.getJSONObject("data") : json);
            } else {
                fail(statusCode, headers, json.optString("message"), null);
            }
        } catch (JSONException | ClassCastException e) {
            fail(statusCode, headers, "数据格式错误", e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        fail(statusCode, headers, "网络错误，请稍后重试", throwable);
    }
}
