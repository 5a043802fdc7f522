/*
 * Number formatting, two helpers forwarded to AppUtils, and regex input checks. Each check returns
 * false for null and uses String.matches, which must match the whole text, so surrounding spaces
 * fail.
 */
package com.beldavik.jiaduobao.utils;

import android.content.Context;

import com.beldavik.jiaduobao.util.AppUtils;

import java.text.DecimalFormat;

/**
 * 老页面用的格式化与输入校验
 */
public class Tools {

	/** 保留两位小数 */
	public static String formatFloatNumber(float value) {
		// "0.00" always shows two places: 3.14159f gives "3.14" and 2f gives "2.00".
		return formatFloatNumber(value, "0.00");
	}

	/** 按DecimalFormat的格式输出数字 */
	public static String formatFloatNumber(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}

	public static String getVersionName(Context context) {
		return AppUtils.getVersionName(context);
	}

	/** 是否有可用的网络连接 */
	public static boolean isConnectingToInternet() {
		return AppUtils.isNetworkAvailable();
	}

	/** 11位手机号 */
	public static boolean isMobileNum(String text) {
		// A 1, then a digit from 3 to 9, then nine more digits.
		return text != null && text.matches("1[3-9]\\d{9}");
	}

	/** 登录密码：6-16位字母数字组合 */
	public static boolean isPassword(String text) {
		// The lookaheads require at least one digit and one letter: "abc123" passes, while
		// "abcdef" and "123456" fail.
		return text != null && text.matches("(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]{6,16}");
	}

	/** 姓名：2到20个字符，只能是英文和汉字 */
	public static boolean isName(String text) {
		return text != null && text.matches("[A-Za-z\\u4e00-\\u9fa5]{2,20}");
	}

	/** 身份证号：15位数字，或17位数字加数字/X */
	public static boolean isCertificate(String text) {
		// In the 18-character form, only the last character may be X or x.
		return text != null && text.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** 银行卡号：16-19位数字 */
	public static boolean isBankCard(String text) {
		return text != null && text.matches("\\d{16,19}");
	}
}
