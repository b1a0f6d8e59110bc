/*
 * Holds process-wide state: the application instance, the "wubo" preferences with one shared
 * editor, the list of open screens, and the login and current plate held in memory. onCreate fills
 * these statics before any activity or receiver of the app is created, then starts JPush and Umeng
 * crash capture.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.bean.PlateBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {

    public static MyApplication application;
    /** 打开的界面，最后一个是当前界面 */
    public static List<Activity> activities = new ArrayList<>();
    public static SharedPreferences share;
    public static SharedPreferences.Editor editor;

    /**
     * Kept in memory only and null until setLoginBean is called; while it is null, JPushReceiver
     * drops incoming messages.
     */
    private LoginBean loginBean;
    private PlateBean curPlateBean;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        share = getSharedPreferences("wubo", Context.MODE_PRIVATE);
        editor = share.edit();
        JPushInterface.init(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void exit() {
        // The loop walks a copy, so BaseActivity.onDestroy can remove entries from activities
        // without disturbing the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The process ends right after the finish requests are made.
        System.exit(0);
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public PlateBean getCurPlateBean() {
        return curPlateBean;
    }

    public void setCurPlateBean(PlateBean curPlateBean) {
        this.curPlateBean = curPlateBean;
    }
}
