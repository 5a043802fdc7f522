/*
 * Shares one asynchronous HTTP client with 200-second timeouts for uploads. It offers plain GET
 * and POST helpers and upLoadingPhoto, which builds a multipart form with the document id, fixed
 * sysCode, businessType and instCode values, and the photo under the png field before posting it
 * to the upload endpoint.
 */
package com.beldavik.jiaduobao.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class UpLoadClient {
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	static {
		asyncHttpClient.setTimeout(200000);
		asyncHttpClient.setConnectTimeout(200000);
		asyncHttpClient.removeAllHeaders();
	}

	// GET提交方式
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.get(url, params, responseHandler);
	}

	// POST提交方式
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		asyncHttpClient.post(url, params, responseHandler);
	}

	public static void upLoadingPhoto(String userId, String docId,
			String photoPath, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("docId", docId);
		params.put("sysCode", "LK");
		params.put("businessType", "OSS");
		params.put("instCode", "A07");
		try {
			// A missing file makes put throw FileNotFoundException; the handler then gets a
			// failure with status 0 and no request is sent.
			File file = new File(photoPath);
			params.put("png", file);
		} catch (Exception e) {
			e.printStackTrace();
			responseHandler.sendFailureMessage(0, null, null, e);
			return;
		}
		post("http://upload.example:9006/ossFile/uploadAD.do", params,
				responseHandler);
	}
}
