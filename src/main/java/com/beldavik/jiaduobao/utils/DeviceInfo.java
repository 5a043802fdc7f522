/*
 * Reads the ANDROID_ID value from Settings.Secure through the context's content resolver.
 */
package com.beldavik.jiaduobao.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceInfo {

	/** 设备标识，登录时作为 imei 上送 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
