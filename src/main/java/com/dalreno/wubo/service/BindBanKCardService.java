/*
 * Polls the server until an ETC bank card binding is confirmed or a time limit passes, and then
 * stops itself. onStartCommand takes the EtcInfoBean from the intent and starts a repeating timer.
 * Each tick sends a check-sign request with the bean's eu_id and names this service as the
 * success, failure and network listener. The first tick also arms a one-shot timer that ends the
 * service after STOP_DUR. The service has two exits, a confirmed reply in onSuccess or the
 * timeout, and both post an MBaseBean<StateMsg> on the default EventBus; onDestroy cancels both
 * timers.
 */
package com.dalreno.wubo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalreno.wubo.bean.EtcInfoBean;
import com.dalreno.wubo.bean.MBaseBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.EtcReqImp;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询ETC绑定银行卡结果
 * 本地创建一个Timer，每隔2s去请求服务器端查询是否绑定成功，成功则停止本服务，否则在STOP_DUR超时后停止本服务
 * */

public class BindBanKCardService extends Service
        implements HttpManager.OnFailListener,
        HttpManager.OnNetListener,
        HttpManager.OnSuccessListener {

    /**
     * timer drives the repeated requests and autoStopTimer ends the service; java.util.Timer runs
     * their tasks on its own background thread, not the main thread.
     */
    private Timer timer, autoStopTimer;
    private boolean isTimerOn = false;
    private boolean isAutoStopTimerOn = false;

    private static final int DUR = 2000;//每隔2s发一次请求
    private static final int WAIT_DUR = 3000;
    private static final int STOP_DUR = 10000;//定义STOP_DUR=10s后若还未绑定成功，则退出
    private EtcInfoBean etcInfoBean;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        /**
         * 接收Intent中key为CheckBindBanKCardMsg的EtcInfoBean对象
         * case1：EtcInfoBean不为空，则启动定时器（startTimer）
         * case2: EtcInfoBean不存在，则销毁本service
         * */
        etcInfoBean = intent == null ? null : (EtcInfoBean) intent.getSerializableExtra("CheckBindBanKCardMsg");
        // A sticky restart can deliver a null intent, so a missing intent is handled like a
        // missing bean and the service stops at once.
        if (etcInfoBean != null) {
            startTimer();
        } else {
            this.stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        stopAutoStopTimer();
    }

    /**
     * 启动定时器：
     * 1、fun startAutoStopTimer ()启动以STOP_DUR为超时时间的定时器
     * 2、isTimerOn（定时器是否已启动）,isTimerOn=false,开启定时器
     * 3、定时器等待WAIT_DUR后，每隔DUR发送一次请求
     * 4、开启后置isTimerOn=true
     */
    private void startTimer() {
        // Repeated start commands hit this guard, so only one polling timer runs; a later bean
        // still takes effect because each tick reads the etcInfoBean field anew.
        if (!isTimerOn) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Only the first tick creates the timeout, since startAutoStopTimer does
                    // nothing once autoStopTimer is set; the 10 s limit counts from the first
                    // request, e.g. requests at 3, 5, 7, 9 and 11 s after start and a stop at
                    // about 13 s.
                    startAutoStopTimer();//定时器到STOP_DUR时结束本服务
                    Log.e("LoopCheck", "startTimer");
                    EtcReqImp.getInstance().reqEtcCheckSign(etcInfoBean.getEu_id() + "",
                            BindBanKCardService.this,
                            BindBanKCardService.this,
                            BindBanKCardService.this);
                }
            }, WAIT_DUR, DUR);
            isTimerOn = true;
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            isTimerOn = false;
        }
    }


    /**
     * 启动定时器：
     * 1、autoStopTimer == null，开启定时器
     * 2、定时器定时STOP_DUR=10s后执行任务，post msg ((MBaseBean<StateMsg>),msg ,errorno=-1，退出本服务
     * */
    private void startAutoStopTimer() {
        if (autoStopTimer == null) {
            autoStopTimer = new Timer();
            autoStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A timeout is marked by errorno "-1" and a StateMsg from the no-argument
                    // constructor, which lets a receiver tell it from a confirmed reply.
                    MBaseBean<StateMsg>  stateMsgMBaseBean= new MBaseBean<>();
                    stateMsgMBaseBean.setErrorno("-1");
                    stateMsgMBaseBean.setData(new StateMsg());
                    EventBus.getDefault().post(stateMsgMBaseBean);
                    BindBanKCardService.this.stopSelf();
                }
            }, STOP_DUR);
            isAutoStopTimerOn = true;
        }
    }

    private void stopAutoStopTimer() {
        if (autoStopTimer != null && isAutoStopTimerOn) {
            autoStopTimer.cancel();
            isAutoStopTimerOn = false;
        }
    }


    @Override
    public void onFail(String errormsg) {
        Log.e("onFail=====>", "errormsg:" + errormsg);
    }

    @Override
    public void onNet() {
        Log.e("onNet=====>", "onNet");
    }

    @Override
    public void onSuccess(String str) {

        try {
            //解析"绑定银行卡返回"
            Gson gson = new Gson();
            MBaseBean<StateMsg> stateMsgMBaseBean = gson.fromJson(str, new TypeToken<MBaseBean<StateMsg>>() {}.getType());
            // Only state 1 ends polling. Any other state is ignored, and so is a reply that fails
            // to parse or has no data, because the exception is caught below; the next tick then
            // asks again until the timeout.
            if (stateMsgMBaseBean.getData().getState() == 1) {
                EventBus.getDefault().post(stateMsgMBaseBean);
                this.stopSelf();
            }
        } catch (Exception e) {
        }
    }


}
