/*
 * Repeats the start page's version check, but skips it once the page is finishing, so a late retry
 * does not start a request.
 */
package com.beldavik.jiaduobao.activity.main;

/**
 * 服务器连不上时再检测一次版本
 */
public class RetryStartRunnable implements Runnable {

    private final StartPageActivity activity;

    public RetryStartRunnable(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.checkVersion();
        }
    }
}
