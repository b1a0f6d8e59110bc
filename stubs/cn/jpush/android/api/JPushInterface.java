/*
 * Plain stand-in for the JPush push SDK (cn.jpush): the push service can't be had here. It keeps the
 * alias that the app sets and delivers nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** The broadcast the push service sends the app for a custom message, with the extras below. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** JSON object of the message's own fields. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias = "";

	/**
	 * Empty here; the real SDK starts its push service on this call.
	 */
	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	public static String getAlias() {
		return alias;
	}
}
