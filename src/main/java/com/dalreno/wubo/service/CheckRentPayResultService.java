/*
 * Polls the server for a rent order's payment and defer state and reports results over the default
 * EventBus. onStartCommand reads the rent_order_id extra and starts a repeating timer. Each tick
 * arms a one-shot timeout if none is armed and requests the state with an inline success listener.
 * Every reply is copied into mRentPayState, and a fresh RentPayState is posted when the reply
 * reaches a stage. The first reply with pay_state 1 restarts both timers to give the defer stage a
 * new window. A defer_state of 2, 3 or 4 ends the service, and so does the timeout, which posts
 * mRentPayState.
 */
package com.dalreno.wubo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.dalreno.wubo.bean.RenewPayOrderBean;
import com.dalreno.wubo.bean.RentPayState;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.CheckOrderMsg;
import com.dalreno.wubo.request.RentReqImp;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CheckRentPayResultService extends Service {

    private Timer timer, autoStopTimer;
    private CheckOrderMsg checkOrderMsg;
    private boolean isTimerOn = false;
    private boolean isAutoStopTimerOn = false;
    /**
     * Set after the first pay_state 1 reply so that stage is posted once per service instance;
     * onStartCommand never resets it.
     */
    public boolean isCheckRentState=false;

    /**
     * The first request goes out 100 ms after start and then every 2 s; the timeout fires 15 s
     * after the first tick, at about 15.1 s, after eight requests (0.1 s through 14.1 s).
     */
    private static final int DUR = 2000;
    private static final int WAIT_DUR = 100;
    private static final int STOP_DUR = 15000;
    public String rent_order_id;
    RentPayState mRentPayState;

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

        rent_order_id = intent == null ? null : intent.getStringExtra("rent_order_id");
        mRentPayState = new RentPayState();
        // mRentPayState is the object the timeout posts, and stopService is set only on it. Until
        // a reply arrives, it holds nothing but this flag.
        mRentPayState.stopService = true;

        // A null intent, as on a sticky restart, gives no order id, so the service stops without
        // polling.
        if (rent_order_id != null) {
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

    private void startTimer() {
        if (!isTimerOn) {

            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {

                    startAutoStopTimer();

                    RentReqImp.getInstance().reqRentPayState(rent_order_id, new HttpManager.OnSuccessListener() {
                        @Override
                        public void onSuccess(String str) {


                            Gson gson = new Gson();
                            RenewPayOrderBean renewPayOrderBean = gson.fromJson(str, RenewPayOrderBean.class);
                            //赋给RentPayState元素，方便通过EventBus传递
                            RentPayState rentPayState = new RentPayState();
                            // rentPayState is the per-reply message and gets only defer_state,
                            // pay_state and errormsg; errorno and stopService are set only on
                            // mRentPayState, which keeps the latest reply for the timeout post.
                            rentPayState.defer_state = renewPayOrderBean.getData().getDefer_state();
                            rentPayState.pay_state = renewPayOrderBean.getData().getPay_state();
                            rentPayState.errormsg = renewPayOrderBean.getErrormsg();

                            /**
                             * 将renewPayOrderBean里面的数据赋给成员变量mrentPayState
                             * */
                            mRentPayState.errormsg = renewPayOrderBean.getErrormsg();
                            mRentPayState.errorno=renewPayOrderBean.getErrorno();
                            mRentPayState.defer_state = renewPayOrderBean.getData().getDefer_state();
                            mRentPayState.pay_state = renewPayOrderBean.getData().getPay_state();


                            // This check comes before the pay_state check, so a reply with both a
                            // final defer_state and pay_state 1 ends the service without the
                            // restart; onDestroy then cancels both timers.
                            if (renewPayOrderBean.getData().getDefer_state() == 2 ||
                                    renewPayOrderBean.getData().defer_state == 3 ||
                                    renewPayOrderBean.getData().defer_state == 4) {
                                //defer_state为2、3、4时发送结果并结束本服务
                                EventBus.getDefault().post(rentPayState);
                                stopSelf();
                                //首次得到pay_state==1时发送结果，并重新开始轮询
                            }else if(renewPayOrderBean.getData().getPay_state()==1 && !isCheckRentState){
                                isCheckRentState=true;
                                EventBus.getDefault().post(rentPayState);
                                // Both timers are cancelled and set to null before startTimer
                                // runs, so the next tick, 100 ms later, arms a new 15 s timeout.
                                // Without the nulling in stopAutoStopTimer and stopTimer, the
                                // guards in startAutoStopTimer and startTimer would skip the
                                // restart.
                                stopAutoStopTimer();
                                stopTimer();
                                startTimer();
                            }
                        }
                    });
                }
            }, WAIT_DUR, DUR);

            isTimerOn = true;
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            isTimerOn = false;
        }
    }

    private void startAutoStopTimer() {
        if (autoStopTimer == null) {
            autoStopTimer = new Timer();
            autoStopTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    //超时后发送当前状态信息
                    EventBus.getDefault().post(mRentPayState);
                    CheckRentPayResultService.this.stopSelf();
                }
            }, STOP_DUR);
            isAutoStopTimerOn = true;
        }
    }

    private void stopAutoStopTimer() {
        if (autoStopTimer != null && isAutoStopTimerOn) {
            autoStopTimer.cancel();
            autoStopTimer = null;
            isAutoStopTimerOn = false;
        }
    }
}
