/*
 * Opens the system installer for the update file named UpdateManager.APK_NAME in the external
 * storage root whenever the "installAPK" broadcast arrives. Any other action is ignored.
 */
package com.dalreno.wubo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dalreno.wubo.common.UpdateManager;

import java.io.File;

public class InstallAPKBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("installAPK"))
        {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getAbsolutePath();
            //安装应用
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the Context given to a receiver is not an Activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(new File(path, UpdateManager.APK_NAME)), "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        }
    }
}
