/*
 * Wraps the private "save" SharedPreferences file with string get and put and a full clear. Every
 * write uses commit, so it finishes before the call returns.
 */
package com.beldavik.jiaduobao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新页面的偏好存储。与老页面同用偏好文件 "save"，登录用户（userId、token、IDName、IDNumber 等）只存一处。
 */
public class SpUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("save", Context.MODE_PRIVATE);
    }

    /** 没有时为空串 */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    /** 清空（退出登录） */
    public static void clear(Context context) {
        // Removes every key in the file, not only the login entries.
        sp(context).edit().clear().commit();
    }
}
