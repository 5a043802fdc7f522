/*
 * Hashes a password with MD5Tools.md5, giving the 32 lowercase hex characters of its UTF-8 MD5
 * digest.
 */
package com.beldavik.jiaduobao.util;

import com.beldavik.jiaduobao.utils.MD5Tools;

/**
 * 密码提交前的编码，与老页面的 MD5Tools.md5 相同，新老页面设的密码可以互通
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return MD5Tools.md5(password);
    }
}
