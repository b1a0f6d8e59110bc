/*
 * Start screen that decides where the app goes first. It clears the push alias, then asks for
 * storage, location and camera permissions one after another. It then routes to ProduceActivity on
 * a first launch, logs in automatically with saved credentials, or opens LoginActivity. The
 * permission chain runs through MPermissions callbacks keyed by request codes 2, 0 and 1, and each
 * grant re-checks all three permissions before it continues. A Handler adds a one-second delay to
 * the non-login routes and is cleared in onStop.
 */
package com.dalreno.wubo.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.event.OnAliasListener;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.Utils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

public class LaunchActivity extends BaseActivity implements HttpManager.OnNetListener,HttpManager.OnFailListener {

    /**
     * Message 0 opens ProduceActivity and any other value opens LoginActivity. Both finish this
     * activity, so back navigation does not return here.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                intentTo(ProduceActivity.class);
                finish();


            }else{
                intentTo(LoginActivity.class);
                finish();
            }


        }
    };
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_launch);
        // 对设备进行注销，用于推送
        JPushInterface.setAlias(MyApplication.application,"", null);
    }

    @Override
    protected void find() {

    }

    @Override
    protected void init() {
        // If a NearGarage is already in the app's activity list, this screen finishes at once
        // instead of starting a new route.
        boolean inListNG=false;
        for(int i=0;i<MyApplication.activities.size();i++){
            if (MyApplication.activities.get(i) instanceof NearGarage) {
                inListNG=true;
                break;
            }
        }
        if(inListNG){
            finish();
        }else{
            // With all three permissions already held, it routes after a one-second delay.
            // Otherwise the chain starts with storage, code 2.
            if(checkPermission()) {
                next(true);
            }else {
                MPermissions.requestPermissions(this, 2, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * True only when storage read, coarse location and camera are all granted. Each grant callback
     * uses it to choose between routing now and requesting the next permission.
     */
    public boolean checkPermission(){
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Chain order is storage (2), then location (0), then camera (1). The next request is made
     * whenever any of the three is still missing, even if that next one is already held. Routing
     * after a grant is immediate, without the Handler delay.
     */
    @PermissionGrant(2)
    public void requestSdcardSuccess() {
        if(checkPermission()){
            next(false);
        }else{
            MPermissions.requestPermissions(this, 0, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }
    @PermissionGrant(0)
    public void requestLocationSuccess() {
        if(checkPermission()){
            next(false);
        }else{
            MPermissions.requestPermissions(this, 1, Manifest.permission.CAMERA);
        }
    }
    /**
     * Camera is the last link, so if anything is still missing there is nothing left to request
     * and it falls back to showPermissionDialog.
     */
    @PermissionGrant(1)
    public void requestCameraSuccess() {
        if(checkPermission()){
            next(false);
        }else{
            showPermissionDialog();
        }
    }
    /**
     * Every denial or rationale callback ends in showPermissionDialog. The chain never moves on to
     * the next permission from these.
     */
    @PermissionDenied(2)
    public void requestSdcardFailed() {
     showPermissionDialog();
    }
    @PermissionDenied(0)
    public void requestLocationFailed() {
        showPermissionDialog();
    }
    @PermissionDenied(1)
    public void requestCameraFailed() {
        showPermissionDialog();
    }
    @ShowRequestPermissionRationale(2)
    public void showSdcardRationale() {
        showPermissionDialog();

    }
    @ShowRequestPermissionRationale(0)
    public void showLocationRationale() {
        showPermissionDialog();
    }
    @ShowRequestPermissionRationale(1)
    public void showCameraRationale() {
        showPermissionDialog();
    }

    /**
     * Reads the loginInfo preferences. isFirstLogin defaults to true, so a fresh install goes to
     * ProduceActivity. Otherwise, if auto is set, it logs in with the saved phone and password; if
     * not, it goes to LoginActivity. isdelay is true only from init and onRestart.
     */
    private void next(boolean isdelay) {
        SharedPreferences shared = getSharedPreferences("loginInfo", MODE_PRIVATE);
        boolean isFirstLogin = shared.getBoolean("isFirstLogin", true);
        if (isFirstLogin) {
            //首次登录
            if(isdelay) {
                handler.sendEmptyMessageDelayed(0, 1000);
            }else{
                intentTo(ProduceActivity.class);
                finish();
            }

        } else {
            boolean isAuto = shared.getBoolean("auto", false);
            String reqPhone = shared.getString("phone", "");
            String reqPassword = shared.getString("password", "");
            if (isAuto) {
                // The activity is passed as both the net and the fail listener, so a network error
                // or a failed login sends the user to LoginActivity.
                UserReqImp.getInstance().reqLogin(reqPhone, reqPassword, onAliasListener,this,this);
            } else {
                if(isdelay) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }else{
                    intentTo(LoginActivity.class);
                    finish();
                }
            }
        }
    }

    /**
     * On login success the parsed LoginBean is stored app-wide before the bound-car read starts.
     * super.onSuccess runs last.
     */
    OnAliasListener onAliasListener =new OnAliasListener(){
        @Override
        public void onSuccess(String response) {
            LoginBean loginBean=new Gson().fromJson(response, LoginBean.class);
            MyApplication.application.setLoginBean(loginBean);
            PlateReqImp.getInstance().reqReadBindcar(onSuccessListener,LaunchActivity.this,LaunchActivity.this);
            super.onSuccess(response);
        }
    };
    HttpManager.OnSuccessListener onSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            MyApplication.application.setCurPlateBean(new Gson().fromJson(response, PlateBean.class));
            SharedPreferences shared = getSharedPreferences("loginInfo", MODE_PRIVATE);
            // commit() writes synchronously, so the flag is on disk before NearGarage starts.
            shared.edit().putBoolean("isFirstLogin", false).commit();
            intentTo(NearGarage.class);
            finish();
        }
    };

    @Override
    protected void setListener() {

    }

    @Override
    public void onFail(String errormsg) {
        Utils.toast(this,"登录失败");
        intentTo(LoginActivity.class);
        finish();
    }

    @Override
    public void onNet() {
        intentTo(LoginActivity.class);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to MPermissions, which calls the annotated callbacks through
        // LaunchActivity$$PermissionProxy. Without this forward the permission chain would stop
        // after the first request.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending delayed routing message so the app does not navigate while this screen
        // is stopped. onRestart schedules it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return, it routes again with the delay only if all three permissions are now granted.
        if(checkPermission()){
            next(true);
        }

    }
}
