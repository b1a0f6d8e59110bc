/*
 * Polls a single order until its expected state or rent state reaches a final value, or until a
 * time limit runs out, and reports the result over the default EventBus. onStartCommand takes a
 * CheckOrderMsg holding an order id and a type, and starts a repeating timer. Its ticks request
 * the order with this service as the success, failure and network listener. The first tick arms a
 * one-shot timeout that posts a StateMsg with code 20 and stops the service. onSuccess pulls the
 * data member from the reply, reads it as an order or a rent depending on the type, and on a final
 * state posts a StateMsg and stops.
 */
package com.dalreno.wubo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.dalreno.wubo.bean.OrderBean;
import com.dalreno.wubo.bean.RentBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.CheckOrderMsg;
import com.dalreno.wubo.request.OrderReqImp;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoopCheckPayResultService extends Service
        implements HttpManager.OnFailListener,
        HttpManager.OnNetListener,
        HttpManager.OnSuccessListener {

    private Timer timer, autoStopTimer;
    private CheckOrderMsg checkOrderMsg;
    private boolean isTimerOn = false;
    private boolean isAutoStopTimerOn = false;

    private static final int DUR = 2000;
    /**
     * The first request goes out 3 s after start and then every 2 s; the 10 s timeout counts from
     * the first tick, so it fires at about 13 s, after requests at 3, 5, 7, 9 and 11 s.
     */
    private static final int WAIT_DUR = 3000;
    private static final int STOP_DUR = 10000;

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

        checkOrderMsg = intent == null ? null : (CheckOrderMsg) intent.getSerializableExtra("CheckOrderMsg");

        // A null intent after a sticky restart gives no CheckOrderMsg, and the service stops.
        if (checkOrderMsg != null) {
            Log.e("onStartCommand======>", "Orderid:" + checkOrderMsg.getOrderid());
            Log.e("onStartCommand======>", "getType:" + checkOrderMsg.getType());
            startTimer();
        } else {
            this.stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("LoopCheck", "onDestroy");
        stopTimer();
        stopAutoStopTimer();
    }

    private void startTimer() {
        // Repeated start commands don't add timers; each tick reads checkOrderMsg anew, so a later
        // command's message replaces the order being polled.
        if (!isTimerOn) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A timer is created only while autoStopTimer is null, and stopAutoStopTimer
                    // never sets it to null, so each service instance gets one timeout.
                    startAutoStopTimer();
                    Log.e("LoopCheck", "startTimer");
                    // The type goes out as a string, e.g. type 1 is sent as "1".
                    OrderReqImp.getInstance().reqOneOrder(checkOrderMsg.getType() + "", checkOrderMsg.getOrderid(),
                            LoopCheckPayResultService.this,
                            LoopCheckPayResultService.this,
                            LoopCheckPayResultService.this);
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


    private void startAutoStopTimer() {
        if (autoStopTimer == null) {
            autoStopTimer = new Timer();
            autoStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The type echoes the polled message so receivers can match the result; 20 is
                    // the fixed code this timeout posts.
                    EventBus.getDefault().post(new StateMsg(checkOrderMsg.getType(), 20));
                    LoopCheckPayResultService.this.stopSelf();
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
        // Failures and network callbacks only log and polling goes on, so the timeout is what ends
        // a run with no usable reply.
        Log.e("onFail=====>", "errormsg:" + errormsg);
    }

    @Override
    public void onNet() {
        Log.e("onNet=====>", "onNet");
    }

    @Override
    public void onSuccess(String str) {

        Log.e("reqOneOrder=====>", str);
        Log.e("getType()=====>", "" + checkOrderMsg.getType());
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            // optString returns the data member as text, so a nested object becomes its JSON for
            // the typed Gson parse below; if the reply is not JSON, the error is printed and data
            // keeps its initial value.
            data = jsonObject.optString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The type picks the bean: 0 reads OrderBean.DataBean's expect_state and 1 reads
        // RentBean.DataBean's rent_state; any other type matches no case, so its replies are
        // ignored until the timeout.
        switch (checkOrderMsg.getType()) {
            case 0:
                OrderBean.DataBean commonData = new Gson().fromJson(data, OrderBean.DataBean.class);
                int expect_state = commonData.getExpect_state();
                Log.e("commonData=====>", "commonData.getExpect_state():" + expect_state);
                // Each of the four checked expect_state values is posted with type 0 and ends the
                // service; any other value leaves the timer polling.
                if (expect_state == OrderBean.SUBSCRIBE_STATE_SUCCESS) {

                    EventBus.getDefault().post(new StateMsg(0, OrderBean.SUBSCRIBE_STATE_SUCCESS));
                    LoopCheckPayResultService.this.stopSelf();
                } else if (expect_state == OrderBean.SUBSCRIBE_STATE_CANCEL_SUCCESS) {

                    EventBus.getDefault().post(new StateMsg(0, OrderBean.SUBSCRIBE_STATE_CANCEL_SUCCESS));
                    LoopCheckPayResultService.this.stopSelf();

                } else if (expect_state == OrderBean.SUBSCRIBE_STATE_SUB_FAIL) {
                    EventBus.getDefault().post(new StateMsg(0, OrderBean.SUBSCRIBE_STATE_SUB_FAIL));
                    LoopCheckPayResultService.this.stopSelf();
                } else if (expect_state == OrderBean.SUBSCRIBE_STATE_CANCEL_FAIL) {

                    EventBus.getDefault().post(new StateMsg(0, OrderBean.SUBSCRIBE_STATE_CANCEL_FAIL));
                    LoopCheckPayResultService.this.stopSelf();
                }
                break;
            case 1://RentBean
                RentBean.DataBean rentData = new Gson().fromJson(data, RentBean.DataBean.class);
                int rent_state = rentData.getRent_state();
                Log.e("rentData=====>", "rentData.getRent_state():" + rent_state);

                // Only the success and failure rent states end polling; each is posted with type
                // 1, and any other rent_state leaves the next tick to ask again.
                if (rent_state == RentBean.RENT_STATE_SUCCESS) {
                    EventBus.getDefault().post(new StateMsg(1, RentBean.RENT_STATE_SUCCESS));
                    LoopCheckPayResultService.this.stopSelf();

                } else if (rent_state == RentBean.RENT_STATE_FAIL) {
                    EventBus.getDefault().post(new StateMsg(1, RentBean.RENT_STATE_FAIL));
                    LoopCheckPayResultService.this.stopSelf();

                }
                break;
        }
    }
}
