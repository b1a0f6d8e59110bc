/*
 * A settings screen backed by the "loginInfo" shared preferences. init loads the remember-password
 * and auto-login switches from it, and onCheckChange writes them back. Clearing the cache and
 * logging out both reset the stored login fields; clearing the cache also deletes the current
 * user's messages and position history. Update checks go through an UpdateManager created on
 * demand, and onSuccess parses the JSON reply into CheckUpdateBean to decide whether to show an
 * update prompt.
 */
package com.dalreno.wubo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.CheckUpdateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.common.UpdateManager;
import com.dalreno.wubo.database.dao.MessageDao;
import com.dalreno.wubo.database.dao.PosHistoryDao;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Setting extends BaseActivity
        implements View.OnClickListener,
        SwitchButton.CheckChangeListener,
        HttpManager.OnSuccessListener {
    private SwitchCompat door_switch;
    private SwitchButton switch_auto_login;
    private SwitchButton switch_remember_pass;
    private RelativeLayout check_new;
    private RelativeLayout help;
    private RelativeLayout about;
    /**
     * Created on the first update check. onSuccess uses it, so it relies on a check having been
     * started from this screen.
     */
    private UpdateManager updateManager;
    private RelativeLayout rl_clear_cache;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void find() {
        switch_remember_pass = (SwitchButton) findViewById(R.id.switch_remember_pass);
        switch_auto_login = (SwitchButton) findViewById(R.id.switch_auto_login);
        door_switch = (SwitchCompat) findViewById(R.id.door_switch);
        check_new = (RelativeLayout) findViewById(R.id.check_new);
        help = (RelativeLayout) findViewById(R.id.help);
        about = (RelativeLayout) findViewById(R.id.about);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
    }

    @Override
    protected void init() {
        // Both switches default to false when their keys are absent, such as before any login has
        // saved them.
        SharedPreferences shared = getSharedPreferences("loginInfo", MODE_PRIVATE);
        switch_remember_pass.setChecked(shared.getBoolean("remPassword", false));
        switch_auto_login.setChecked(shared.getBoolean("auto", false));
    }

    @Override
    protected void setListener() {
        switch_remember_pass.setOnCheckedChangeListener(this);
        switch_auto_login.setOnCheckedChangeListener(this);
        check_new.setOnClickListener(this);
        help.setOnClickListener(this);
        about.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
    }

    public void back(View view) {
        finish();
    }

    private void clearCache() {
        SharedPreferences shared = getSharedPreferences("loginInfo", MODE_PRIVATE);
        // Resets the login fields and marks the next login as a first login. apply writes
        // asynchronously.
        shared.edit()
                .putBoolean("isFirstLogin", true)
                .putBoolean("auto", false)
                .putBoolean("remPassword", false)
                .putString("phone", "")
                .putString("password", "")
                .apply();
        MessageDao messageDao = new MessageDao(this);
        PosHistoryDao posHistoryDao = new PosHistoryDao(this);
        // Local data is deleted only for the logged-in user's id, so a login bean must exist when
        // this runs.
        int ui_id = MyApplication.application.getLoginBean().getData().getUi_id();
        messageDao.deleteByuiid(ui_id);
        posHistoryDao.deleteByuiid(ui_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about:
                intentTo(About.class);
                break;
            case R.id.check_new:
                // Reused across clicks, so repeated checks share one manager.
                if (updateManager == null) {
                    updateManager = new UpdateManager();
                }
                updateManager.checkNewVersion(this);
                break;
            case R.id.help:
                intentTo(Help.class);
                break;
            case R.id.rl_clear_cache:
                // Asks for confirmation first, because clearing removes saved credentials and
                // local records.
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("确认清除缓存")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearCache();
                                Utils.toast(Setting.this, "清理成功");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;
        }
    }

    @Override
    public void onSuccess(String response) {
        Log.e("onSuccess", response);
        // Gson maps the reply. An update value of 1 means a newer version exists; is_forced equal
        // to 1 also makes it mandatory before the url and content are set and the dialog is shown.
        CheckUpdateBean checkUpdateBean = new Gson().fromJson(response, CheckUpdateBean.class);
        if (checkUpdateBean.getData().getUpdate() == 1) {
            if (checkUpdateBean.getData().getIs_forced() == 1) {
                updateManager.setForceUpdate();
            }
            updateManager.setApkUrl(checkUpdateBean.getData().getUrl())
                    .setVersionContent(checkUpdateBean.getData().getContent())
                    .commit(this)
                    .show();
        } else {
            Utils.toast(this, "已经是最新版本");
        }
    }

    @Override
    public void onCheckChange(SwitchButton view, boolean isChecked) {
        // Each switch writes its own key right away, so the preferences track the switch state
        // without a save step.
        SharedPreferences shared = getSharedPreferences("loginInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        switch (view.getId()) {
            case R.id.switch_remember_pass:
                editor.putBoolean("remPassword", isChecked).apply();
                break;
            case R.id.switch_auto_login:
                editor.putBoolean("auto", isChecked).apply();
                break;
            case R.id.door_switch:
                Utils.toast(this, "暂未开启本功能");
                break;
        }
    }

    public void exit(View v) {
        // Logging out needs confirmation; cancelling only dismisses the dialog, since no negative
        // button is set.
        new AlertDialog.Builder(this).setMessage("是否退出当前账号?")
                .setTitle("提示")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences shared =
                                getSharedPreferences("loginInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        // Unlike clearCache, this leaves isFirstLogin unchanged and keeps the
                        // local history and messages.
                        editor.putBoolean("auto", false);
                        editor.putBoolean("remPassword", false);
                        editor.putString("phone", "");
                        editor.putString("password", "");
                        // commit writes synchronously, so the cleared credentials are stored
                        // before the login screen starts.
                        editor.commit();

                        // The login screen is started before the other activities are finished, so
                        // the app keeps a screen to show.
                        Intent intent = new Intent(Setting.this, LoginActivity.class);
                        startActivity(intent);

                        List<Activity> activities = MyApplication.activities;
                        // Finishes every tracked activity except the last one in
                        // MyApplication.activities. This activity is finished explicitly below.
                        for (int i = 0; i < activities.size(); i++) {
                            if (i != activities.size() - 1) {
                                activities.get(i).finish();
                            }
                        }
                        MobclickAgent.onProfileSignOff();
                        // The login bean is null after this, so code that reads the user id, such
                        // as clearCache, must not run until the next login.
                        MyApplication.application.setLoginBean(null);
                        finish();
                    }
                })
                .create()
                .show();
    }
}
