/*
 * Runs after a successful HTTP call and ignores the response text in data. It binds the logged-in
 * user's uuid as the push alias, signs the analytics profile in under that alias, and logs one
 * analytics event with a fixed one-entry map.
 */
package com.dalreno.wubo.event;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.common.HttpManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class OnAliasListener implements HttpManager.OnSuccessListener{

    @Override
    public void onSuccess(String data) {
        // 执行极光绑定别名
        String alias = MyApplication.application.getLoginBean().getData().getUuid() + "";
        Log.e("wubo_dev","别名： "+alias);
        JPushInterface.setAlias(MyApplication.application, alias,null);
        MobclickAgent.onProfileSignIn(alias);
        //统计事件
        HashMap<String, String> mapRegister = new HashMap<String, String>();
        mapRegister.put("deng", "meng");
        MobclickAgent.onEvent(MyApplication.application, "Recharge_Success", mapRegister);
    }
}
