/*
 * Routes permission results for LaunchActivity by request code: 0 goes to the location handlers, 1
 * to camera and 2 to storage (sdcard). MPermissions calls grant, denied or rationale with the code
 * used when the permission was requested, and each switch calls the matching LaunchActivity
 * method. Unknown codes fall to default and do nothing.
 */
package com.dalreno.wubo.activity;

import com.zhy.m.permission.PermissionProxy;

public class LaunchActivity$$PermissionProxy implements PermissionProxy<LaunchActivity> {
    @Override
    public void grant(LaunchActivity source, int requestCode) {
        switch (requestCode) {
            case 0:
                source.requestLocationSuccess();
                break;
            case 1:
                source.requestCameraSuccess();
                break;
            case 2:
                source.requestSdcardSuccess();
                break;
            default:
                break;
        }
    }
    @Override
    public void denied(LaunchActivity source, int requestCode) {
        switch (requestCode) {
            case 0:
                source.requestLocationFailed();
                break;
            case 1:
                source.requestCameraFailed();
                break;
            case 2:
                source.requestSdcardFailed();
                break;
            default:
                break;
        }
    }
    @Override
    public void rationale(LaunchActivity source, int requestCode) {
        switch (requestCode) {
            case 0:
                source.showLocationRationale();
                break;
            case 1:
                source.showCameraRationale();
                break;
            case 2:
                source.showSdcardRationale();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean needShowRationale(int requestCode) {
        // Starts true so codes 0 to 2 fall through the empty cases and keep it. Any other code
        // reaches default and turns it off, so rationale is reported only for the three codes this
        // proxy can dispatch.
        boolean needShow = true;
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                needShow = false;
                break;
        }
        return needShow;
    }
}
