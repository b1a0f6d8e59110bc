/*
 * Used as a round trip: call hasPermissions, request the missing ones with a request code, then
 * pass grantResults from onRequestPermissionsResult to checkHaveAllPermissions.
 */
package com.dalreno.wubo.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for runtime permissions for an activity; the answer comes back in the activity's
 * onRequestPermissionsResult.
 */
public class PermissionUtil {

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // An empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // Asks for the whole array, including permissions already granted; the request code
        // identifies the answer when it comes back.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** An empty result means the request was interrupted: nothing granted. */
    public static boolean checkHaveAllPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
