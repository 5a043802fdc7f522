/*
 * Plain ListView subclass with the two-argument constructor, so it can be declared in layout XML.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 投资支付页的银行卡列表
 */
public class SlideListView extends ListView {

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
