/*
 * Plain stand-in for the JPush push SDK (cn.jpush): the push service can't be had here. It keeps the
 * alias that the app sets and delivers nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static String alias = "";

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
