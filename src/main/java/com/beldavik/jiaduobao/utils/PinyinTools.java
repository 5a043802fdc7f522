package com.beldavik.jiaduobao.utils;

import java.text.Collator;
import java.util.Locale;

/**
 * 拼音工具：汉字按拼音排序落在哪个声母区间，取其首字母（用于车品牌按字母排序）
 */
public class PinyinTools {

	/** 各首字母区间的第一个汉字（按拼音排序），与 LETTERS 一一对应 */
	private static final String BOUNDS = "阿八嚓哒妸发旮哈讥咔垃妈拏噢妑七呥仨他屲夕丫帀";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** 字符串首字的拼音首字母（大写）；字母原样转大写，其他字符为 '#' */
	public static char getPinYinHeadChar(String str) {
		if (str == null || str.length() == 0) {
			return '#';
		}
		char c = str.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		char head = '#';
		for (int i = 0; i < BOUNDS.length(); i++) {
			if (collator.compare(String.valueOf(c), BOUNDS.substring(i, i + 1)) >= 0) {
				head = LETTERS.charAt(i);
			}
		}
		return head;
	}
}
