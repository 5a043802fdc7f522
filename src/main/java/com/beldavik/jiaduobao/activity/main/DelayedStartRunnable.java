/*
 * Routes the start page onward to the guide or main page, then finishes the start page so Back
 * does not return to it.
 */
package com.beldavik.jiaduobao.activity.main;

import android.content.Context;
import android.content.Intent;

/**
 * 启动页结束：第一次使用进引导页，之后直接进主界面
 */
public class DelayedStartRunnable implements Runnable {

    private final StartPageActivity activity;

    public DelayedStartRunnable(StartPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // GuidePageActivity writes this flag when it is shown.
        boolean guideSeen = activity.getSharedPreferences("GuidePage", Context.MODE_PRIVATE)
                .getBoolean("com.beldavik.jiaduobao.isNotFirst", false);
        // The preference defaults to false, so on a fresh install or after app data is cleared the
        // guide page opens; once the flag is true the main page opens.
        activity.startActivity(new Intent(activity, guideSeen ? MainActivity.class : GuidePageActivity.class));
        activity.finish();
    }
}
