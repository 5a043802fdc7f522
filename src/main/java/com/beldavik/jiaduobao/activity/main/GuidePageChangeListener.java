/*
 * Keeps WelcomeActivity.pageIndex equal to the selected pager page so the activity can tell which
 * page is showing; the scroll callbacks stay empty.
 */
package com.beldavik.jiaduobao.activity.main;

import android.support.v4.view.ViewPager;

/**
 * 记下欢迎页当前是第几页
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    private final WelcomeActivity activity;

    public GuidePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so the third page stores 2.
        activity.pageIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
