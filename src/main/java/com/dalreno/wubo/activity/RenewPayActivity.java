/*
 * Pays for a rent renewal. The server creates a renewal order for the chosen source, and for any
 * source other than 4 a second charge request returns order info that starts a payment SDK or the
 * WeChat PayActivity. The order is kept in renewPayOrderBean so that onResume can start
 * CheckRentPayResultService to poll for its result, and onPause stops that polling. Results arrive
 * as RentPayState EventBus events. A final event opens RenewResultActivity, sets RESULT_OK and
 * closes this screen.
 */
package com.dalreno.wubo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.RenewPayOrderBean;
import com.dalreno.wubo.bean.RentInfoBean;
import com.dalreno.wubo.bean.RentPayState;
import com.dalreno.wubo.bean.WXpayBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.common.pay.AliPay;
import com.dalreno.wubo.common.pay.CCBPay;
import com.dalreno.wubo.common.pay.OrderInfo;
import com.dalreno.wubo.common.pay.PayAPI;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.request.RentReqImp;
import com.dalreno.wubo.service.CheckRentPayResultService;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.ChoosePayView;
import com.dalreno.wubo.view.MCheckBox;
import com.dalreno.wubo.view.MCheckBoxGroup;
import com.dalreno.wubo.wxapi.PayActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 续费支付界面
 */
public class RenewPayActivity extends BaseActivity {

    private TextView tv_money;
    /**
     * Selected payment source code. It starts at 5, the same item setDefaultPayType selects, and
     * is then overwritten from the tag of the checked item.
     */
    int paySource = 5;
    RentInfoBean.DataBean data;
    private ChoosePayView choosePayView;
    private TextView tv_money2;
    private Timer timer;
    int time;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_renew_pay);
    }

    @Override
    protected void find() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        choosePayView = (ChoosePayView) findViewById(R.id.choosePayView);
        choosePayView.setShowMoreview(false);
        choosePayView.addPayItemView(4);
        choosePayView.addPayItemView(5);
        choosePayView.addPayItemView(1);
        choosePayView.addPayItemView(2);
        choosePayView.addPayItemView(3);
        choosePayView.setOnCheckedChangeListener(new MCheckBoxGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MCheckBox buttonView, boolean isChecked) {
                // The tag is cast to int, so every pay item must carry an Integer tag holding its
                // source code.
                paySource = (int) buttonView.getTag();
            }
        });
        choosePayView.setDefaultPayType(5);
    }

    @Override
    protected void init() {
        setTitle("在线支付");
        data = (RentInfoBean.DataBean) getIntent().getSerializableExtra("data");
        // Total = unit price × months ÷ 100. For example, 15000 × 2 / 100 = 300, and the same
        // figure goes to both money views.
        tv_money.setText(Utils.num2Str2(data.getUnit_price() * data.rent_month / 100f) + "元");
        tv_money2.setText(Utils.num2Str2(data.getUnit_price() * data.rent_month / 100f));
    }

    @Override
    protected void setListener() {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                pay(paySource);
                break;
        }
    }

    /**
     * The parameter holds the source chosen at click time. The order request sends it along with
     * the rental's ids, month count, car code, rent type and unit price.
     */
    public void pay(final int paySource) {
        RentReqImp.getInstance().reqRentGetOrder(data.getCpr_id(), data.getPi_id(), data.rent_month, data.getCar_code(), paySource, data.getRent_type(), data.getUnit_price(), new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                // Any polling and dialog left from an earlier order are stopped before the new
                // order takes over.
                stopCheckRentPayResultService();
                final RenewPayOrderBean renewPayOrderBean = new Gson().fromJson(response, RenewPayOrderBean.class);
                // Source 4 has no charge step. The order is stored, and polling starts only if the
                // server already reports pay_state 1.
                if (paySource == 4) {
                    RenewPayActivity.this.renewPayOrderBean = renewPayOrderBean;
                    if (renewPayOrderBean.getData().getPay_state() == 1) {
                        startCheckRentPayResultService();
                        choosePayView.refreshMoney();
                    }
                } else {
                    getPayOrder(renewPayOrderBean);
                }

            }
        });


    }

    /**
     * Picks a charge endpoint from the paySource field and sends the order money and rent_order_id
     * with the login token and a millisecond timestamp. It then starts the matching payment flow
     * with the parsed OrderInfo. A source with no endpoint, such as 4, returns without sending a
     * request.
     */
    public void getPayOrder(final RenewPayOrderBean renewPayOrderBean) {
        String price = renewPayOrderBean.getData().getMoney() + "";
        String token = MyApplication.application.getLoginBean().getData().getUi_token();
        String time = System.currentTimeMillis() + "";
        String url = null;
        switch (paySource) {
            case 5:
                url = "https://app.renewal-service.example/v1/lzf_charge.php";
                break;
            case 1:
                url = "https://app.renewal-service.example/v1/zfb_charge.php";
                break;
            case 2:
                url = "https://app.renewal-service.example/v1/weixin_charge.php";
                break;
            case 3:
                url = "https://app.renewal-service.example/v1/lzf_charge.php";
                break;
            default:
                return;

        }
        OrderReqImp.getInstance().reqCharge(url, paySource + "", price, Utils.getVersionCode(), null, "1", time, token, null, null, "4", renewPayOrderBean.getData().getRent_order_id(), new HttpManager.OnSuccessListener() {

            @Override
            public void onSuccess(String response) {
                OrderInfo orderInfo = null;
                try {
                    orderInfo = OrderInfo.json2Me(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the response can't be parsed, this order is not stored and no payment starts.
                if (orderInfo == null) {
                    return;
                }
                // The order is stored before payment starts so that onResume can begin polling for
                // it when this screen returns to the foreground.
                RenewPayActivity.this.renewPayOrderBean = renewPayOrderBean;

                switch (paySource) {
                    case 5:
                        PayAPI payAPI = new CCBPay(RenewPayActivity.this, orderInfo);
                        payAPI.pay(3);
                        break;
                    case 1:
                        AliPay aliPay = new AliPay(RenewPayActivity.this, orderInfo, null);
                        aliPay.pay(3);
                        break;
                    case 2:
                        try {
                            // The WeChat path reads its order info from the raw response through
                            // WXpayBean instead of OrderInfo. Any parse error skips the launch
                            // without a message.
                            WXpayBean wXpayBean = new Gson().fromJson(response, WXpayBean.class);

                            Intent intent = new Intent(RenewPayActivity.this, PayActivity.class);
                            intent.putExtra("orderinfo", wXpayBean.getData().getOrderInfo());
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                        break;
                    case 3:
                        CCBPay ccbPay = new CCBPay(RenewPayActivity.this, orderInfo);
                        ccbPay.payByCCBUnion(3);
                        break;
                }
            }
        }, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Polling stops whenever the screen leaves the foreground, and onResume restarts it for
        // the stored order.
        stopCheckRentPayResultService();
        super.onPause();
    }

    /**
     * Hides the waiting dialog, which also stops the countdown. It then stops the service started
     * with the stored intent, if there is one.
     */
    public void stopCheckRentPayResultService() {
        hideLoadDialog2();
        if (intent != null) {
            stopService(intent);
        }
    }

    /**
     * Order currently waiting for a result; null means there is nothing to poll. It is cleared
     * when a RentPayState event with stopService arrives.
     */
    RenewPayOrderBean renewPayOrderBean;

    /**
     * The previous service run and dialog are always stopped first. A fresh service is then
     * started with the order's rent_order_id.
     */
    public void startCheckRentPayResultService() {
        stopCheckRentPayResultService();
        if (renewPayOrderBean == null) {
            return;
        }
        // 余额支付只在已付款时才查询结果
        if (renewPayOrderBean.getData().getPay_source() == 4 && renewPayOrderBean.getData().getPay_state() != 1) {
            return;
        }


        // The intent is kept in a field so that stopCheckRentPayResultService can stop this same
        // service.
        intent = new Intent(this, CheckRentPayResultService.class);
        intent.putExtra("rent_order_id", renewPayOrderBean.getData().getRent_order_id());
        startService(intent);
        // Only source 4 shows the waiting dialog here. Other sources show it when an event reports
        // pay_state 1.
        if (renewPayOrderBean.getData().getPay_source() == 4) {
            showLoadDialog2();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        choosePayView.refreshMoney();
        // The registration check is needed because onResume runs again after every pause, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加上判断
            EventBus.getDefault().register(this);
        }
        startCheckRentPayResultService();
    }

    /**
     * Service intent shared by the start and stop methods. The event handler uses its own local
     * intent and leaves this one alone.
     */
    Intent intent;
    ProgressDialog progressDialog2;
    private final int STOP_TIME = 15;

    /**
     * A stopService event ends the wait and clears the order, and it leaves the screen only when
     * pay_state is 1. A defer_state of 2, 3 or 4 opens the result screen and finishes with
     * RESULT_OK, which closes RenewActivity as well. Any other event shows the waiting dialog only
     * when pay_state is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventFromJpush(RentPayState bean) {

        Intent intent = new Intent(this, RenewResultActivity.class);

        intent.putExtra("data", bean);
        if (bean.stopService) {
            // Clearing the order keeps onResume from restarting polling.
            renewPayOrderBean = null;
            hideLoadDialog2();
            if (bean.pay_state == 1) {
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        } else if (bean.defer_state == 2 || bean.defer_state == 3 || bean.defer_state == 4) {
            hideLoadDialog2();
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        } else {
            if (bean.pay_state == 1)
                showLoadDialog2();
        }
    }

    /**
     * The dialog is created once. It is configured and shown only when it isn't already showing,
     * so repeated calls don't restart the countdown.
     */
    public void showLoadDialog2() {
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(this);
        }
        if (!progressDialog2.isShowing()) {
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog2.setTitle("提示");
            progressDialog2.setMessage("续租中...               15s");
            progressDialog2.setIndeterminate(false);
            progressDialog2.setCancelable(true);
            progressDialog2.setCanceledOnTouchOutside(false);
            // A back press can dismiss the dialog because it is cancelable, and every dismissal
            // stops the countdown.
            progressDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    stopTimer();

                }
            });
            progressDialog2.show();
            startTimer();
        }
    }

    public void hideLoadDialog2() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        stopTimer();

    }

    /**
     * Counts down from STOP_TIME with the first tick after one second, then one tick per second.
     * The message reads 14s, 13s and so on until it reaches 0s about 15 seconds in; the timer then
     * cancels itself and leaves the dialog open.
     */
    private void startTimer() {
        time = STOP_TIME;
        // Cancelling any running timer first makes sure the null check below creates a new one.
        stopTimer();
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    time -= 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog2 != null && progressDialog2.isShowing()) {
                                progressDialog2.setMessage("续租中...               " + time + "s");
                            }
                        }
                    });
                    if (time == 0) {
                        stopTimer();
                    }
                }
            }, 1000, 1000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // The reference is set to null so startTimer creates a fresh Timer, because a
            // cancelled java.util.Timer cannot schedule again.
            timer = null;
        }

    }
}
