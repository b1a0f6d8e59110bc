/*
 * Stand-in for the MPermissions library (com.zhy.m.permission): asks Android for the permissions and hands
 * the outcome to the activity's X$$PermissionProxy (grant or denied).
 */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MPermissions {

	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				// Unlike MPermissions, which asks only for the permissions still denied, this stub
				// passes the whole list to Android as soon as any one is missing.
				ActivityCompat.requestPermissions(activity, permissions, requestCode);
				return;
			}
		}
		proxy(activity).grant(activity, requestCode);
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				proxy(activity).denied(activity, requestCode);
				return;
			}
		}
		if (grantResults.length > 0) {
			proxy(activity).grant(activity, requestCode);
		}
	}

	@SuppressWarnings("unchecked")
	private static PermissionProxy<Activity> proxy(Activity activity) {
		try {
			return (PermissionProxy<Activity>) Class.forName(activity.getClass().getName() + "$$PermissionProxy")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
