/*
 * Wraps one shared asynchronous HTTP client behind static POST helpers; post and postLoop send
 * identical requests through it.
 */
package com.beldavik.jiaduobao.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AsyncHttpsClient {
	/**
	 * Ports 80 and 443 serve plain and secure requests, and the static block sets 10-second
	 * connect and response timeouts that apply to every caller.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false,80,443);

	static {
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.setConnectTimeout(10000);
		asyncHttpClient.removeAllHeaders();
	}

	// POST提交方式
	public static void post(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(url, params, responseHandler);
	}

	// 轮询POST提交方式
	public static void postLoop(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(url, params, responseHandler);
	}
}
