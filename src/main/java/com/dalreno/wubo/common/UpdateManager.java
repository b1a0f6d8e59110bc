/*
 * Builds an app-upgrade prompt, downloads the new APK to the root of external storage, then offers
 * to install it. Callers chain the setters, call commit with an Activity to build the dialog, and
 * then call show. The update button's handler stores the notification manager and storage path in
 * fields that downloadFile, notifyMsg and installAPK read later. A forced update blocks the UI
 * with a progress dialog and ends in a modal error or install dialog. An ordinary update runs in
 * the background and reports through notification id 0.
 */
package com.dalreno.wubo.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dalreno.wubo.R;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class UpdateManager {

    public static final int UPDATE_TYPE_SILENCE = 0;

    public static final int UPDATE_TYPE_NOTICE = 1;//提示

    /**
     * One file name shared by the download target, the completion notification and both install
     * intents, so all of them point at the same file in the external storage root.
     */
    public static final String APK_NAME = "WUBO.apk";

    /**
     * Set only by setForceUpdate. It is read both in commit and when the update button is tapped,
     * so it must be set before commit to change the dialog.
     */
    private boolean isForceUpdate = false;

    private int update_type = UPDATE_TYPE_NOTICE;//1为提示更新
    Activity activity;
    /**
     * Shown as the dialog message. It keeps the default placeholder unless setVersionContent is
     * called before commit.
     */
    private String versionContent = "无";

    /**
     * Reassigned by commit and by the error and install dialogs. After a failed download it refers
     * to the error dialog, which the retry button then dismisses.
     */
    private AlertDialog alertDialog;
    /**
     * Non-null only once downloadProgress has run, either on a forced update or on a retry.
     * downloadFile's callbacks test it to choose between reporting in the dialog and reporting
     * through notifications.
     */
    private ProgressDialog progressDialog;
    private String apkUrl = "";
    /**
     * When set before commit, it replaces the built-in download action on the update button.
     * showErrorDialog and showInstallAPKDialog also overwrite it.
     */
    private DialogInterface.OnClickListener posListener;
    private DialogInterface.OnClickListener negListener;

    public UpdateManager() {
    }

    /**
     * 版本更新
     */
    public void checkNewVersion(HttpManager.OnSuccessListener onSuccessListener) {
        // Sends the installed version name and code with the request; the outcome reaches only the
        // given listener.
        UserReqImp.getInstance().reqUpdate(Utils.getVersionName(), Utils.getVersionCode(), onSuccessListener, null, null);

    }

    /**
     * Assigned only in the update button's handler, so notifyMsg and installAPK depend on a
     * download having been started through that handler.
     */
    private NotificationManager mNotificationManager;
    /**
     * Directory that FileCallBack writes APK_NAME into. It is refreshed on every update or retry
     * tap before downloadFile runs.
     */
    private String absolutePath;


    public UpdateManager commit(final Activity activity) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A forced update cannot be dismissed: it is not cancelable, its key listener consumes
        // every key including back, and it gets no ignore button.
        if (isForceUpdate) {
            builder.setCancelable(false);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        } else {
            builder.setNegativeButton("忽略", negListener);
        }
        DialogInterface.OnClickListener download = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Utils.toast(activity, "添加到后台进行下载");
                mNotificationManager = (NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
                File sdCardDir = Environment.getExternalStorageDirectory();
                absolutePath = sdCardDir.getAbsolutePath();
                // Only forced updates get the blocking progress dialog. Otherwise progressDialog
                // stays null and progress goes to notifications.
                if (isForceUpdate) {
                    downloadProgress(activity);
                }
                downloadFile(apkUrl, activity);
            }
        };

        builder.setTitle("版本升级").setMessage(versionContent).setPositiveButton("更新", posListener != null ? posListener : download);
        alertDialog = builder.create();
        return this;
    }


    private Notification mNotification;

    /**
     * Replaces the progress notification, which uses the same id 0, with a completion notice.
     * Tapping it sends a broadcast with action "installAPK" that carries the APK's absolute path
     * in the "installAPKpath" extra.
     */
    public void installAPK() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        String absolutePath = sdCardDir.getAbsolutePath();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.mipmap.icon)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon))
                .setContentTitle("温馨提醒");
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText("文件下载已完成");

        File appfile = new File(absolutePath, APK_NAME);
        Intent intent = new Intent("installAPK");
        intent.putExtra("installAPKpath", appfile.getAbsolutePath());
        PendingIntent contentIntent = PendingIntent.getBroadcast(activity, 0,
                intent, 0);
        builder.setContentIntent(contentIntent);
        mNotification = builder.build();
        mNotificationManager.notify(0, mNotification);
    }

    int progress;

    /**
     * Throttles notification updates by dropping a repeat of the last value, the value 100, or any
     * value not a multiple of 4. For example, 23 is skipped and 24 is posted. 100 never shows
     * because installAPK announces completion instead.
     */
    private void notifyMsg(String title, String content, int progress) {
        if (progress == 100 || progress == this.progress)
            return;
        else {//每4%刷新一次通知
            if (progress % 4 != 0) return;
        }
        this.progress = progress;
        Log.e("温馨提醒:", "progress" + progress);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.mipmap.icon)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon))
                .setContentTitle(title);
        // A value of 0, which the failure path passes, clears the bar so that only the text
        // remains.
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false);
        } else {
            builder.setProgress(0, 0, false);
        }
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(content);
        mNotification = builder.build();
        mNotificationManager.notify(0, mNotification);
    }

    private void downloadFile(String url, final Activity activity) {
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(absolutePath, APK_NAME) {
            // Per-download record of the last whole percent, so that each callback forwards a
            // value only when it changes.
            int lastPercent = -1;

            @Override
            public void onError(Call call, Exception e, int id) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    showErrorDialog(activity);
                } else {
                    // Resetting the remembered value to -1 lets the following 0 pass notifyMsg's
                    // repeat check. Without it, a download that failed before any progress would
                    // leave 0 stored, and the failure notice would be dropped.
                    UpdateManager.this.progress = -1;
                    notifyMsg("温馨提醒", "文件下载失败", 0);
                }
            }

            @Override
            public void onResponse(File response, int id) {
                // The forced path ends in a modal install dialog; the background path ends with a
                // tappable notification.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    showInstallAPKDialog(activity);
                } else {
                    installAPK();
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // progress is a fraction of the file, so 0.237 becomes 23 after truncation.
                int percent = (int) (progress * 100);
                if (lastPercent != percent) {
                    lastPercent = percent;
                    if (progressDialog != null) {
                        progressDialog.setProgress(lastPercent);
                    } else {
                        notifyMsg("温馨提醒", "文件正在下载..", percent);
                    }
                }
            }
        });
    }

    /**
     * 显示版本升级弹窗
     */
    public void show() {
        // Requires commit to have run first, because alertDialog is null until then.
        alertDialog.show();
    }

    /**
     * 设置更新的类型
     */
    public UpdateManager setUpdateType(int updateType) {
        update_type = updateType;
        return this;
    }

    /**
     * 设置是否强制更新app
     */
    public UpdateManager setForceUpdate() {
        isForceUpdate = true;
        return this;
    }

    /**
     * 设置版本更新的内容
     */
    public UpdateManager setVersionContent(String versionContent) {
        this.versionContent = versionContent;
        return this;
    }

    /**
     * 设置忽略按钮的点击监听器
     */
    public UpdateManager setNegListener(DialogInterface.OnClickListener negListener) {
        this.negListener = negListener;
        return this;
    }

    /**
     * 设置更新按钮的点击监听器
     */
    public UpdateManager setPosListener(DialogInterface.OnClickListener posListener) {
        this.posListener = posListener;
        return this;
    }

    /**
     * 设置升级app地址
     */
    public UpdateManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public void checkAct(HttpManager.OnSuccessListener onSuccessListener) {
        UserReqImp.getInstance().reqAct(onSuccessListener, null, null);
    }

    /**
     * Creates a fresh, non-cancelable horizontal progress dialog whose key listener swallows back,
     * and stores it so the download callbacks report into it. Only onError or onResponse closes
     * it.
     */
    public void downloadProgress(Activity mContext) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("更新");
        progressDialog.setIndeterminate(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 弹窗下载失败
     */
    public void showErrorDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Retry repeats the forced path: it dismisses this dialog, refreshes the storage path, and
        // starts a new progress dialog and a new download.
        posListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
                File sdCardDir = Environment.getExternalStorageDirectory();
                absolutePath = sdCardDir.getAbsolutePath();
                downloadProgress(activity);
                downloadFile(apkUrl, activity);
            }
        };
        builder.setTitle("版本升级").setMessage("下载失败请重新下载！").setPositiveButton("更新", posListener);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 弹窗安装APK
     */
    public void showInstallAPKDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        posListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                String absolutePath = sdCardDir.getAbsolutePath();
                Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
                installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installAPKIntent.setDataAndType(Uri.fromFile(new File(absolutePath, APK_NAME)), "application/vnd.android.package-archive");
                activity.startActivity(installAPKIntent);
            }
        };
        // No listener is passed here. The button's own listener is attached after show, because
        // the dialog creates its buttons only when shown.
        builder.setTitle("版本升级").setMessage("下载完成！").setPositiveButton("安装", null);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        // A listener set directly on the button bypasses the dialog's auto-dismiss, so the dialog
        // stays open after the installer is launched.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                String absolutePath = sdCardDir.getAbsolutePath();
                Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
                installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installAPKIntent.setDataAndType(Uri.fromFile(new File(absolutePath, APK_NAME)), "application/vnd.android.package-archive");
                activity.startActivity(installAPKIntent);

            }
        });
    }
}
