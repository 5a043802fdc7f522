/*
 * Passes the URL, parameters and reply handler unchanged to AsyncHttpsClient.post, adding no
 * checks or parameters of its own.
 */
package com.beldavik.jiaduobao.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 新页面的请求入口，经 AsyncHttpsClient 以POST提交
 */
public class HttpClient {

	public static void request(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		AsyncHttpsClient.post(url, params, responseHandler);
	}
}
