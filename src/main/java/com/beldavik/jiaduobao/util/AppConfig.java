package com.beldavik.jiaduobao.util;

import com.beldavik.jiaduobao.BuildConfig;

/**
 * 应用配置
 */
public class AppConfig {

    /** 调试版才打日志 */
    public static final boolean DEBUG = BuildConfig.DEBUG;
}
