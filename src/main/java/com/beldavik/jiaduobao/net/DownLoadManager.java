/*
 * Hands an APK URL to the system DownloadManager, which saves the file in the public Downloads
 * folder under the URL's last path segment. It also registers a DownloadBroadcastReceiver on the
 * application context to react when a download completes. Any failure, such as a malformed URL, is
 * logged and swallowed.
 */
package com.beldavik.jiaduobao.net;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.beldavik.jiaduobao.BaseApplication;

@TargetApi(9)
public class DownLoadManager {
	private BaseApplication mApplication;

	public DownLoadManager(BaseApplication application) {

		mApplication = application;

	}

	/** 开启下载或安装 */
	public void startDownLoad(String fileUrl) {
		try {
			DownloadManager downloadManager = (DownloadManager) mApplication.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(fileUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// 设置允许使用的网络类型，这里是移动网络和wifi都可以
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			// For example, a/b/app.apk saves as app.apk; a URL with no slash enqueues nothing and
			// registers no receiver.
			int index = fileUrl.lastIndexOf("/");
			if (index >= 0) {
				String fileName = fileUrl.substring(index + 1);
				request.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS,
						fileName);
				request.setMimeType("application/vnd.android.package-archive");
				downloadManager.enqueue(request);

				IntentFilter filter = new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE);

				// Each call registers a fresh receiver, which unregisters itself on the first
				// broadcast it gets.
				DownloadBroadcastReceiver receiver = new DownloadBroadcastReceiver();
				// 注册广播接收下载完成
				mApplication.registerReceiver(receiver,
						filter);
			}
		} catch (Exception e) {
			Log.e("什么情况", "apk下载", e);
		}
	}

}
