/*
 * Vertical LinearLayout that stores two flags, set from outside, for whether an inner page is at
 * its top or its bottom; SlideListener is the callback for reporting those two changes.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 详情页的产品信息区：上下排列内容，内部页面滚到顶部或底部时由 SlideListener 告知
 */
public class SlideDetailsLayout extends LinearLayout {

    /**
     * Starts true, so the inner page counts as at its top until told otherwise.
     */
    private boolean top = true;
    private boolean bottom;

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTopState(boolean isTop) {
        top = isTop;
    }

    public void setBottomState(boolean isBottom) {
        bottom = isBottom;
    }

    /** 内部页面是否在顶部、底部 */
    public interface SlideListener {
        void onTopStateChanged(boolean isTop);

        void onBottomStateChanged(boolean isBottom);
    }
}
