/*
 * Single entry point for debug output, so turning Config.isLogOpen off silences every caller.
 */
package com.beldavik.jiaduobao.utils;

import android.util.Log;

import com.beldavik.jiaduobao.Config;

/**
 * 调试日志：Config.isLogOpen 打开时以 Config.tag 输出
 */
public class Logger {

	public static void d(String msg) {
		if (Config.isLogOpen) {
			Log.d(Config.tag, msg);
		}
	}
}
