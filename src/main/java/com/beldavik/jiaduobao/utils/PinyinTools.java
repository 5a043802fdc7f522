package com.beldavik.jiaduobao.utils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母（按GB2312区位码的声母分段），用于按首字母排序
 */
public class PinyinTools {
	// 各声母在GB2312一级汉字中的起始区位码，依次为 A B C D E F G H J K L M N O P Q R S T W X Y Z
	private static final int[] CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

	/** 第一个字的拼音首字母（大写）；字母原样转大写，取不到时为'#' */
	public static char getPinYinHeadChar(String text) {
		if (text == null || text.length() == 0) {
			return '#';
		}
		char c = text.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
		}
		byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (b.length < 2) {
			return '#';
		}
		int code = ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160;
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= CODES[i] && code < CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		return '#';
	}
}
