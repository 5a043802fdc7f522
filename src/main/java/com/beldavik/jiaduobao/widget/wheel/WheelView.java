/*
 * Wheel list that takes any ListAdapter and hides its vertical scroll bar; row selection comes
 * from TosAdapterView.
 */
package com.beldavik.jiaduobao.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 选择对话框里的滚轮：一列可滑动、点选的条目，选中的一行由适配器标出
 */
public class WheelView extends TosAdapterView<ListAdapter> {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
	}
}
