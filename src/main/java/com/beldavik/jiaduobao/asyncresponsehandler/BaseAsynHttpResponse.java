/*
 * Adapts the byte-level callbacks of AsyncHttpResponseHandler into two simpler hooks.
 * onSuccess(String) fires for a non-empty reply whose JSON code field equals success, and onFailer
 * fires for everything else, transport errors included.
 */
package com.beldavik.jiaduobao.asyncresponsehandler;

import android.text.TextUtils;

import com.beldavik.jiaduobao.utils.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络异步请求的onSuccess封装层
 * 
 */
public abstract class BaseAsynHttpResponse extends AsyncHttpResponseHandler {

	/**
	 * 网络请求成功回调的方法
	 * 
	 * @param content
	 *            网络数据
	 */
	public abstract void onSuccess(String content);

	/**
	 * 网络请求失败
	 */
	public abstract void onFailer();

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] arg2,
			Throwable error) {

		// The status code and throwable are only logged; subclasses learn of the failure solely
		// through onFailer, without these details.
		Logger.d("statusCode:" + statusCode + " 网络错误:" + error.toString());

		onFailer();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] result) {
		if (result != null && result.length > 0) {
			// Bytes are decoded with the platform default charset, since no charset is passed.
			String content = new String(result);
			// 判断code是否为success
			if (!codeIsCorrect(content)) {
				// code为success时回调
				onSuccess(content);
			} else {
				onFailer();
			}
		} else {
			// 请求的结果为空
			onFailer();
		}
	}

	/**
	 * 判断返回的json数据code是否为success
	 * 
	 * @param content
	 *            请求后返回的json数据
	 * @return 是否成功 成功返回false
	 */
	private boolean codeIsCorrect(String content) {
		// Starts as failure, and only a parsed object whose code is exactly success flips it to
		// false. Example: {"code":"success"} gives false, while {"code":"fail"} keeps true. A
		// missing code key or text that is not JSON also keeps true, through the caught
		// JSONException.
		boolean show = true;
		// json里面的值
		if (content != null) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(content);
				String flag = jsonObject.getString("code");
				if (!TextUtils.isEmpty(flag)) {
					if (flag.equals("success")) {
						// 成功的回调
						show = false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return show;
	}

}
