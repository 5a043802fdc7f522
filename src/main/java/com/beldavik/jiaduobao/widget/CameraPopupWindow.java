/*
 * A focusable, full-width popup inflated from popup_camera that wires all three buttons to one
 * caller-supplied listener. The caller tells the buttons apart by view id. The caller must also
 * show and dismiss the popup, because no button click closes it here.
 */
package com.beldavik.jiaduobao.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.beldavik.jiaduobao.R;

/**
 * 从底部弹出的照片来源选择：拍照、从相册选择、取消（布局 popup_camera），按钮点击交给调用者的监听器
 */
public class CameraPopupWindow extends PopupWindow {

	public CameraPopupWindow(Context context, View.OnClickListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_camera, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.button_camera).setOnClickListener(listener);
		view.findViewById(R.id.button_sdcard).setOnClickListener(listener);
		view.findViewById(R.id.button_cancel).setOnClickListener(listener);
		// A background set together with outside-touchable lets a tap outside close the window.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
	}
}
