/*
 * Reacts to a download-complete broadcast by unregistering itself, asking DownloadManager for the
 * finished file's URI, and starting an installer activity for it as an APK. A failure while
 * resolving or launching is logged and shown as a short toast.
 */
package com.beldavik.jiaduobao.net;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		Log.e("开启服务下载apk", "开启服务");
		try {
			// Unregistering first makes the receiver fire once per registration.
			context.unregisterReceiver(this);
		} catch (Exception e) {
			// 可能已注销，忽略
		}

		try {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// 下载任务的id
			long myDwonloadID = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The id defaults to -1 when the extra is missing, and a null URI skips the install.
			Uri uriForDownloadedFile = downloadManager
					.getUriForDownloadedFile(myDwonloadID);
			if (uriForDownloadedFile != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uriForDownloadedFile,
						"application/vnd.android.package-archive");
				// NEW_TASK lets the install start from a context that is not an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
				try {
					context.unregisterReceiver(this);
				} catch (Exception ignored) {
					// 可能已注销，忽略
				}
			}
		} catch (Exception e) {
			Log.e("开启服务下载apk", "安装失败", e);
			Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
		}

	}
}
