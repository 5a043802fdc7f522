/*
 * Implementers receive focusCamera and start the camera focus there.
 */
package com.beldavik.jiaduobao.widget;

/**
 * 取景框（RectView）松手时通知拍照页对焦
 */
public interface CameraCallback {
	void focusCamera();
}
