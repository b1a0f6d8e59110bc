/*
 * Lets the user book the garage passed in as "DataBean". It shows the garage's address, name,
 * booking fee and allowed time, fetches and shows timeout text, and lists the bound plates from
 * MyApplication in a spinner. Confirming the payment dialog runs check() and then sends the
 * booking request. onSuccess reads the returned order id, shows a progress dialog that cannot be
 * cancelled, and starts LoopCheckPayResultService with that id. StateMsg events from the service,
 * or a type 3 MessageBean, end the wait through EventBus, which is registered only between onStart
 * and onStop; a success opens OrderManage and closes this screen.
 */
package com.dalreno.wubo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.GarageBean;
import com.dalreno.wubo.bean.OrderBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.bean.PreDataBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.request.CheckOrderMsg;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.service.LoopCheckPayResultService;
import com.dalreno.wubo.service.StateMsg;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.CustomSpinner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the success listener for the booking response; the prefill response goes
 * to onPreDataSuccessListener instead.
 */
public class Subscribe extends BaseActivity implements HttpManager.OnSuccessListener {
    private TextView position;
    private TextView tv_address_name;
    private TextView tv_pi_name;
    private TextView tv_commit;
    private CustomSpinner plate;
    private GarageBean.DataBean dataBean;
    private TextView time;
    private PreDataBean preDataBean;
    private String selPlate;
    /**
     * Spinner entries: either the car codes of the bound plates or one placeholder entry, so
     * plates[0] exists whenever plates is non-null.
     */
    private String[] plates;
    private TextView tv_subscribe;
    private TextView timeout_info;
    /**
     * Bound plates as last read by getPlate. check() rejects a booking when this is null or empty,
     * even though plates then holds the placeholder.
     */
    private List<PlateBean.DataBean> data;
    private ProgressDialog loadDialog;
    /**
     * One Intent is reused for every start and stop, so the order id put on it in onSuccess is
     * still attached when onStart starts the service again.
     */
    private Intent loopCheckService;

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // A booking still pending when the screen was left is polled again, so its result closes
        // the dialog.
        if (loadDialog != null && loadDialog.isShowing()) {
            startService(loopCheckService);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen also stops payment polling. onStart starts it again while the booking
        // is pending.
        EventBus.getDefault().unregister(this);
        if(loopCheckService!=null){
            stopService(loopCheckService);
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_subscribe);
    }

    @Override
    protected void find() {
        position = (TextView) findViewById(R.id.position);
        tv_pi_name = (TextView) findViewById(R.id.tv_pi_name);
        timeout_info = (TextView) findViewById(R.id.timeout_info);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        plate = (CustomSpinner) findViewById(R.id.plate);
        tv_subscribe = (TextView) findViewById(R.id.tv_subscribe);
        time = (TextView) findViewById(R.id.time);
    }

    @Override
    protected void init() {
        loopCheckService = new Intent(this, LoopCheckPayResultService.class);
        // The "DataBean" extra is required; without it dataBean is null and the next line throws.
        dataBean = (GarageBean.DataBean) getIntent().getSerializableExtra("DataBean");
        position.setText(dataBean.getAddress_name());
        tv_pi_name.setText(dataBean.getPi_name());
        // expect_money is divided by 100 before formatting, so a stored 250 becomes 2.5.
        tv_subscribe.setText("预约收费：" + Utils.num2Str1(dataBean.getExpect_money() / 100f) + "元/次");
        time.setText("默认预约时间:" + dataBean.getAllow_expect_time() + "分钟");
        getPreData();
        plate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While no plate is bound, a press opens VehicleManages and returns true, which
                // consumes the touch so the spinner does not receive it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (plates==null || plates[0].equals("没有绑定车辆")) {
                        Intent intent = new Intent(Subscribe.this, VehicleManages.class);
                        startActivity(intent);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Plates are read again only while none are known, so coming back from VehicleManages
        // picks up a newly bound plate; once real plates are listed they are not refreshed here.
        if (plates==null || plates[0].equals("没有绑定车辆")) {
            getPlate();
        }
        super.onResume();
    }

    private void getPlate() {
        data = MyApplication.application.getCurPlateBean().getData();
        if (data != null && data.size() >= 1) {
            plates = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                plates[i] = data.get(i).getCar_code();
            }
        } else {
            plates = new String[1];
            plates[0] = "没有绑定车辆";
        }

        // The first entry is preselected, so a booking can be sent without touching the spinner.
        selPlate = plates[0];
        plate.setData(plates);
        plate.setText(selPlate);
    }

    private void getPreData() {
        // The response is handled by onPreDataSuccessListener below.
        OrderReqImp.getInstance().reqReadExpectOrder("" + dataBean.getPi_id(), dataBean.getArea_code(), onPreDataSuccessListener, null, null);
    }

    HttpManager.OnSuccessListener onPreDataSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // This local String shadows the plate list field of the same name.
                String data = jsonObject.getString("data");
                // An empty "data" means there is nothing to show. So does a missing one: the
                // JSONException is printed and nothing is parsed.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Once the raw check passes, the whole response is parsed again with Gson.
            preDataBean = new Gson().fromJson(response, PreDataBean.class);
            showPreData();
        }
    };

    private void showPreData() {
        if (preDataBean != null) {
            timeout_info.setText(preDataBean.getData().getTimeout_info());
        }
    }

    @Override
    protected void setListener() {

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        plate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position here is the spinner index and shadows the position TextView field.
                selPlate = plates[position];
                plate.setText(selPlate);
            }
        });
    }

    private void commit() {
        if (check()) {
            // The booking response reaches onSuccess through this, and onHttpListener also
            // receives the raw JSON.
            OrderReqImp.getInstance().reqExpectOrder("" + dataBean.getPi_id(), "0", selPlate, Utils.getVersionCode(), "预约提示信息", "" + dataBean.getExpect_money(), "" + dataBean.getAllow_expect_time(), dataBean.getArea_code(), this, null, null, onHttpListener);
        }
    }

    private boolean check() {
        // A booking needs auto pay turned on (ui_autopay non-zero) and at least one bound plate.
        // Each failed rule shows its own toast and stops the request.
        int ui_autopay = MyApplication.application.getLoginBean().getData().getUi_autopay();
        if (ui_autopay == 0) {
            Toast.makeText(this, "请设置自动支付", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (data == null || data.size() < 1) {
            Utils.toast(this, "请绑定车牌");
            return false;
        }
        return true;
    }

    public void back(View view) {
        finish();
    }

    private void showDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("是否确认支付？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // commit runs before the dismiss, so if check fails the dialog still closes and
                // only the toast remains.
                commit();
                dialog.dismiss();
            }
        }).create();
        alertDialog.show();
    }

    public void backMap(View view) {
        Intent intent = new Intent();
        // The map screen gets result code 1004 with a raw list: the garage's LatLng first and a
        // request address string second, so the receiver must read them in that order.
        ArrayList data = new ArrayList();
        data.add(new LatLng(dataBean.getLat(), dataBean.getLng()));
        data.add("https://parking.example/v1/read_gpspark_rent.php");
        intent.putExtra("data", data);
        setResult(1004, intent);
        finish();
    }

    @Override
    public void onSuccess(String response) {

        // orderId stays null if parsing fails or there is no data, and then no polling starts.
        String orderId = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optJSONObject and optString do not throw. A missing my_order yields an empty string,
            // which the isEmpty check treats like null.
            JSONObject data_json = jsonObject.optJSONObject("data");
            if (data_json != null) {
                orderId = data_json.optString("my_order");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(orderId)) {
            MobclickAgent.onEvent(this, "Subscribe_Success");

            showCheckDialog();
            /**
             * 支付结果轮训
             */
            CheckOrderMsg checkOrderMsg = new CheckOrderMsg();
            // Type 0 marks this as a booking check; onMessageEvent reacts only to StateMsg events
            // of type 0.
            checkOrderMsg.setType(0);
            checkOrderMsg.setOrderid(orderId);
            loopCheckService.putExtra("CheckOrderMsg", checkOrderMsg);
            startService(loopCheckService);
        }
    }

    /**
     * EventBus处理服务过来的消息
     *
     * @param state
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateMsg state) {
        int type = state.getType();
        int eventState = state.getState();

        // Any type 0 state hides the progress dialog. State 2 counts as booked and moves to
        // OrderManage, 3 and 20 only show a toast, and any other state just hides the dialog with
        // no message.
        if (type == 0) {
            hideCheckDialog();
            Log.e("EVENT_TYPE======>", eventState + "");

            if (eventState == 2) {
                Utils.toast(this, "预约成功");
                intentTo(OrderManage.class);
                finish();
            } else if (eventState == 3) {
                Utils.toast(this, "预约失败");
            } else if (eventState == 20) {
                Utils.toast(this, "状态查询超时");
            }
        }
    }

    /**
     * 预约结果接收
     *
     * @param event
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventFromJpush(MessageBean event) {
        // This path ends the wait without the polling result. Only a type 3 message whose
        // expect_state is SUBSCRIBE_STATE_SUCCESS acts here; other states are ignored and polling
        // continues.
        if (event.getType() == 3) {
            OrderBean.DataBean orderBean = new Gson().fromJson(event.getMessageJson(), OrderBean.DataBean.class);
            Log.e("Jpush_getExpect==>", orderBean.getExpect_state() + "");

            //后台交易成功
            if (orderBean.getExpect_state() == OrderBean.SUBSCRIBE_STATE_SUCCESS) {

                //关闭轮训服务，关闭弹出框
                stopService(loopCheckService);
                hideCheckDialog();
                Utils.toast(this, "预约成功");
                intentTo(OrderManage.class);
                finish();
            }
        }
    }

    public void showCheckDialog() {
        // Built once and reused. setCancelable(false) keeps the dialog up until hideCheckDialog
        // runs on a result.
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadDialog.setTitle("提示");
            loadDialog.setMessage("预约中..");
            loadDialog.setIndeterminate(false);
            loadDialog.setCancelable(false);
        }

        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void hideCheckDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            // dismiss() keeps the dialog instance, so showCheckDialog can show it again, and
            // leaves no window behind when the screen finishes.
            loadDialog.dismiss();
        }
    }

    HttpManager.OnHttpListener onHttpListener = new HttpManager.OnHttpListener() {
        @Override
        public void onHTTP(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // get throws if errorcode is absent, which ends in the catch. Only the string
                // value "1" passes equals; it opens Recharge with the booking fee as expect_money,
                // and other codes do nothing here.
                Object errorcode = jsonObject.get("errorcode");

                if("1".equals(errorcode)){
                    Intent intent = new Intent(Subscribe.this, Recharge.class);
                    intent.putExtra("expect_money", dataBean.getExpect_money());
                    startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
