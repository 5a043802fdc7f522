/*
 * Looks up the platform's status_bar_height dimension resource by name and returns its size in
 * pixels.
 */
package com.beldavik.jiaduobao.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    /** 状态栏高度（像素），取不到时为 0 */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
