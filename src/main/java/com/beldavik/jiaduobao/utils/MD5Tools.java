/*
 * Hashes text into a 32-character lowercase hex MD5 string and rethrows checked exceptions as
 * IllegalStateException.
 */
package com.beldavik.jiaduobao.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码等在提交前做MD5，服务器只保存这个摘要
 */
public class MD5Tools {

	/** 文本(UTF-8)的MD5，32位小写十六进制 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0-255, so the byte -1 prints as ff, not ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
