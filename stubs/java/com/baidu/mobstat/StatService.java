// Stand-in for Baidu mobstat (analytics, not served by any registry): accepts every call and records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setDebugOn(boolean on) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setOn(Context context, int flags) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
    }

    public static void onEventStart(Context context, String eventId, String label) {
    }

    public static void onEventEnd(Context context, String eventId, String label) {
    }

    /**
     * Empty here, so no page visit is timed; in the Baidu SDK each onPageStart begins timing a
     * page that the matching onPageEnd closes and reports.
     */
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Object fragment) {
    }

    public static void onPause(Object fragment) {
    }
}
