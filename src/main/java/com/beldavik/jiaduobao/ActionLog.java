package com.beldavik.jiaduobao;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

public class ActionLog {
	
	private static boolean isEnabled = true;

	public static final int SEND_APP_START = 0;
	public static final int SEND_ONCE_A_DAY = 1; 
	public static final int SEND_WITH_TIME_INTERVAL = 2;

	public static void enable() {
		isEnabled = true;
	}

	public static void disable() {
		isEnabled = false;
	}

	public static boolean isEnabled() {
		return isEnabled;
	}

	public static void init(Context context, int sendStrategy,
			int delaySeconds, int timeInterval, boolean onlyWifi,
			int sessionTimeOut, boolean isExceptionLogOn, boolean isDebugOn) {
		StatService.setDebugOn(isDebugOn);
		SendStrategyEnum bdStrategy;
		switch (sendStrategy) {
		case SEND_APP_START:

			bdStrategy = SendStrategyEnum.APP_START;

			break;
		case SEND_ONCE_A_DAY:
			
			bdStrategy = SendStrategyEnum.ONCE_A_DAY;
			
			break;

		case SEND_WITH_TIME_INTERVAL:
			bdStrategy = SendStrategyEnum.SET_TIME_INTERVAL;
			break;
		default:
			bdStrategy = SendStrategyEnum.APP_START;
			break;
		}
		
		StatService.setSendLogStrategy(context, bdStrategy, timeInterval, onlyWifi);
		StatService.setSessionTimeOut(sessionTimeOut);
		StatService.setLogSenderDelayed(delaySeconds);
		if (isExceptionLogOn) {
			// turn on exception logging
			StatService.setOn(context, 1);
		}
	}

	public static void onEvent(Context context, String event_id,
			String label) {
		if (isEnabled)
			StatService.onEvent(context, event_id, label);
	}

	public static void onEvent(Context context, String event_id,
			String label, int acc) {
		if (isEnabled)
			StatService.onEvent(context, event_id, label, acc);
	}
	public static void onEventDuration(Context context,
			String event_id, String label, long milliseconds) {
		if (isEnabled)
			StatService.onEventDuration(context, event_id, label, milliseconds);
	}

	public static void onEventStart(Context context,
			String event_id, String label) {
		if (isEnabled)
			StatService.onEventStart(context, event_id, label);
	}

	public static void onEventEnd(Context context, String event_id,
			String label) {
		if (isEnabled)
			StatService.onEventEnd(context, event_id, label);
	}

	/**
	 * the page ends.
	 * 
	 * @param context
	 *            Context of the Activity.
	 * @param pageName
	 *            The name of page.
	 */
	public static void onPageEnd(Context context, String pageName) {
		if (isEnabled)
			StatService.onPageEnd(context, pageName);
	}

	/**
	 * the page begins.
	 * 
	 * @param context
	 *            Context of the Activity.
	 * @param pageName
	 *            The name of page.
	 */
	public static void onPageStart(Context context, String pageName) {
		if (isEnabled)
			StatService.onPageStart(context, pageName);
	}

	/**
	 * Binding onPause event of the corresponding Activity.
	 * 
	 * @param pContext
	 *            The current Activity object.
	 */
	public static void onPause(Context pContext) {
		if (isEnabled)
			StatService.onPause(pContext);

	}

	/**
	 * Binding onResume event of the corresponding Activity.
	 * 
	 * @param pContext
	 *            The current Activity object.
	 */
	public static void onResume(Context pContext) {
		if (isEnabled)
			StatService.onResume(pContext);
	}


	/**
	 * Binding onPause event of the corresponding Fragment.
	 * 
	 */
	public static void onPause(Fragment fragment) {
		if (isEnabled)
			StatService.onPause(fragment);
	}

	/**
	 * Binding onResume event of the corresponding Fragment.
	 * 
	 */
	public static void onResume(Fragment fragment) {
		if (isEnabled)
			StatService.onResume(fragment);
	}

	/**
	 * Binding onPause event of a Fragment passed as a plain object.
	 * 
	 */	
	public static void onPause(Object fragment) {
		if (isEnabled)
			StatService.onPause(fragment);
	}

	/**
	 * Binding onResume event of a Fragment passed as a plain object.
	 * 
	 */	
	public static void onResume(Object fragment) {
		if (isEnabled)
			StatService.onResume(fragment);
	}
}
