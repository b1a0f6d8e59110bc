/*
 * Plain stand-in for the Umeng analytics SDK (com.umeng.analytics): the analytics service can't be had
 * here. Events are written to the log only.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setCatchUncaughtExceptions(boolean enable) {
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, eventId + " " + map);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		Log.i(TAG, eventId + " " + map + " " + value);
	}

	public static void onProfileSignIn(String id) {
		Log.i(TAG, "signIn " + id);
	}

	public static void onProfileSignOff() {
		Log.i(TAG, "signOff");
	}

	public static void onKillProcess(Context context) {
	}
}
