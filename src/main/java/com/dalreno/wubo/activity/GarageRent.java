/*
 * Shows a garage's monthly rental terms and lets the user pick a bound plate, a coupon, a length
 * of one to twelve months and a payment method, then places the rent order and pays for it. init
 * reads the garage ids, and optionally an earlier order, duration, plate and coupon, from the
 * intent; readDetail then fetches park info, rule and coupons, and its callback calls show to fill
 * the views. Confirming calls reqRent, whose response in onSuccess either starts
 * LoopCheckPayResultService polling (paySource 4) or goes through onConfirm to a charge request.
 * The charge callback hands the order to the chosen payment class. Results come back through
 * EventBus only between onStart and onStop, and through handler for AliPay.
 */
package com.dalreno.wubo.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.bean.PreRentBean;
import com.dalreno.wubo.bean.RentBean;
import com.dalreno.wubo.bean.WXpayBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.common.pay.AliPay;
import com.dalreno.wubo.common.pay.CCBPay;
import com.dalreno.wubo.common.pay.OrderInfo;
import com.dalreno.wubo.common.pay.PayAPI;
import com.dalreno.wubo.common.pay.PayResult;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.event.OnConfirmListener;
import com.dalreno.wubo.request.CheckOrderMsg;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.service.LoopCheckPayResultService;
import com.dalreno.wubo.service.StateMsg;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.CustomSpinner;
import com.dalreno.wubo.view.payExpand.HeadExpand;
import com.dalreno.wubo.view.payExpand.ItemBean;
import com.dalreno.wubo.view.payExpand.PayComponent;
import com.dalreno.wubo.view.payExpand.PayItemView;
import com.dalreno.wubo.wxapi.PayActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车库租赁页面
 */
public class GarageRent extends BaseActivity implements AdapterView.OnItemClickListener, OnConfirmListener, HttpManager.OnSuccessListener {
    private static final int SDK_PAY_FLAG = 1;
    public static String timestamp = "";
    private TextView btn;
    private TextView position;
    private TextView tv_pi_name;
    private TextView allow_in_time;
    private TextView basic_charge;
    private TextView count;
    private TextView money;
    private CustomSpinner plate;
    private CustomSpinner coupon;
    private CustomSpinner time;
    private TextView start_time;
    private TextView end_time;
    /**
     * Index into plates of the chosen plate, set by the plate spinner and read by reqRent.
     */
    private int selected;
    /**
     * Car codes of the bound plates, or one placeholder entry when none are bound.
     */
    private String[] plates;
    private PayComponent component;
    private PreRentBean.DataBean.RuleBean ruleBean;
    private PreRentBean.DataBean.ParkInfoBean parkInfoBean;
    private List<PreRentBean.DataBean.CouponBean> couponBeans;
    /**
     * pi_id and area_code identify the garage; both are required before any request is sent.
     */
    private String pi_id;
    private String area_code;
    private ProgressDialog loadDialog;
    /**
     * One intent is reused to start and stop polling, so the CheckOrderMsg extra put on it in
     * onSuccess is sent again when onStart restarts the service.
     */
    private Intent loopCheckService;
    private String car_code;
    private List<PlateBean.DataBean> data;
    private HeadExpand head_view;
    private ScrollView scrollView;
    private PreRentBean.DataBean.CouponBean curCouponBean;
    /**
     * Earlier order id from the intent, passed through to reqPayRentOrder; it stays null for a new
     * rental.
     */
    private String orderId;
    /**
     * Rental length in months from the intent; onResume selects spinner index dur - 1.
     */
    private int dur;

    // 支付方式 1 支付宝 2 微信 3 建行银联 5 建行，-1 未选择
    private int paySource = -1;

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // 租赁结果未出时离开过页面：重新查询，结果到了才关闭对话框
        if (loadDialog != null && loadDialog.isShowing()) {
            startService(loopCheckService);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the intent's duration and plate are applied again each time,
        // which also resets curTime, selected and the shown price; findPosByCarcode gives -1 for
        // an unknown plate.
        time.performOnItemClick(dur - 1);
        plate.performOnItemClick(findPosByCarcode(car_code));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with register in onStart, so StateMsg and MessageBean events reach this page only
        // while it is visible.
        EventBus.getDefault().unregister(this);
        if (loopCheckService != null) {
            // Polling stops while the page is hidden; onStart restarts it if the dialog is still
            // up.
            stopService(loopCheckService);
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_garage_rent);
    }

    @Override
    protected void find() {
        btn = (TextView) findViewById(R.id.btn);
        position = (TextView) findViewById(R.id.position);
        tv_pi_name = (TextView) findViewById(R.id.tv_pi_name);
        allow_in_time = (TextView) findViewById(R.id.allow_in_time);
        basic_charge = (TextView) findViewById(R.id.basic_charge);
        count = (TextView) findViewById(R.id.count);
        money = (TextView) findViewById(R.id.money);
        plate = (CustomSpinner) findViewById(R.id.plate);
        coupon = (CustomSpinner) findViewById(R.id.coupon);
        head_view = (HeadExpand) findViewById(R.id.head_view);
        time = (CustomSpinner) findViewById(R.id.time);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    /**
     * Chosen rental length in months, 1 to 12, always time spinner position + 1.
     */
    private int curTime = 1;

    /**
     * Order id returned by the rent request; onConfirm sends it with the charge so the payment is
     * tied to that order.
     */
    private String my_order;

    @Override
    protected void init() {
        // Built first because onStart, onStop and onSuccess all use this intent.
        loopCheckService = new Intent(this, LoopCheckPayResultService.class);
        // Plates are loaded before the intent is read so that data and plates already exist when
        // findPosByCarcode runs in onResume.
        getPlate();
        // Extra layout: [pi_id, area_code] for a new rental, or with orderId, months, car code and
        // coupon upc_id appended when renting again.
        String[] strings = getIntent().getStringArrayExtra("DataBean");
        if (strings != null && strings.length > 0) {
            pi_id = strings[0];
            area_code = strings[1];
            if (strings.length >= 3) {
                orderId = strings[2];
                dur = Integer.parseInt(strings[3]);
                car_code = strings[4];
                upc_id = strings[5];
            }
        }

        // Sends a request only when both ids are present; the views fill in later from
        // onPreDataSuccessListener.
        readDetail();
        LoginBean loginBean = MyApplication.application.getLoginBean();
        // The user's stored pay source becomes the preselected method, and the selection listener
        // later overwrites it.
        paySource = loginBean.getData().getPay_source();
        coupon.enableDefault(true, "不选择任何优惠券");
        coupon.setNothingStr("无任何优惠券");
        plate.setNothingStr("没有绑定任何车牌");
        component = new PayComponent(this);
        component.addPayItemView(4);
        component.addPayItemView(2);
        component.addPayItemView(1);
        component.addPayItemView(3);
        component.addPayItemView(5);
        // Item type 4 shows getUi_vc() / 100 as its extra text; this method never sends a charge
        // request, and onSuccess polls the order state instead.
        component.getItemByTag(4).openExtra(true, loginBean.getData().getUi_vc() / 100 + "");
        head_view.setComponent(component);
        component.setSelectItemByType(paySource);
        component.notifyChange();

        // Position i is labelled i + 1 months, matching curTime = position + 1 in onItemClick.
        String[] times = new String[12];
        for (int i = 0; i < times.length; i++) {
            times[i] = (i + 1) + "个月";
        }
        time.setData(times);
        String curDate = TimeUtil.getDateTimeFromMillisecond(System.currentTimeMillis(), "yyyy-MM-dd");
        start_time.setText(curDate);
        end_time.setText(TimeUtil.dateFormat(curDate, curTime));
        // ruleBean is still null here, so calculateMoney returns 0 and "0.0元" shows until show
        // runs; amounts are kept in hundredths of the shown yuan.
        count.setText((calculateMoney(curTime) / 100f) + "元");
        money.setText((calculateMoney(curTime) / 100f) + "元");
    }

    /**
     * 获取车牌
     */
    private void getPlate() {
        // Plates come from the application's current plate bean, not from a request made here.
        data = ((MyApplication) getApplication()).getCurPlateBean().getData();
        // The placeholder keeps the spinner non-empty; checkReqRent blocks renting by checking
        // data, not plates.
        if (data == null || data.size() < 1) {
            plates = new String[1];
            plates[0] ="没有绑定任何车牌";
        } else {
            plates = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                plates[i] = data.get(i).getCar_code();
            }
        }
        plate.setData(plates);
    }

    /**
     * Linear search for the first plate whose car code equals carcode; gives -1 when data is null
     * or nothing matches, including a null carcode.
     */
    private int findPosByCarcode(String carcode) {
        int ret = -1;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getCar_code().equals(carcode)) {
                    ret = i;
                    break;
                }
            }
            return ret;
        }
        return ret;
    }

    /**
     * The bean's upc_id is numeric, so it is turned into a string before comparing it with the
     * intent value; gives -1 when there are no coupons or no match.
     */
    private int findPosByUpcId(String upc_id) {
        int ret = -1;
        if (couponBeans != null) {
            for (int i = 0; i < couponBeans.size(); i++) {
                if (("" + couponBeans.get(i).getUpc_id()).equals(upc_id)) {
                    ret = i;
                    break;
                }
            }
            return ret;
        }
        return ret;
    }


    /**
     * 预读车位详细信息
     */
    private void readDetail() {
        if (checkReadDetail()) {
            OrderReqImp.getInstance().reqReadParkRentInfo(pi_id, area_code, onPreDataSuccessListener, null, null);
        }
    }

    /**
     * 预租车位
     */
    private void reqRent() {
        if (checkReqRent()) {
            int upcId;
            // Without a coupon, 0 is sent as the coupon id.
            if (curCouponBean == null) {
                upcId = 0;
            } else {
                upcId = curCouponBean.getUpc_id();
            }

            // The listener is this activity, so the response arrives in onSuccess(String);
            // parkInfoBean and ruleBean are non-null here because checkReqRent checked them.
            OrderReqImp.getInstance().
                    reqPayRentOrder(
                            pi_id + "",
                            paySource + "",
                            "0",
                            plates[selected],
                            Utils.getVersionCode(),
                            curTime + "",
                            parkInfoBean.getRent_info(),
                            area_code,
                            ruleBean.getPermit_time() + "",
                            upcId + "",
                            orderId,
                            this, null, null);
        }
    }

    /**
     * Handles the detail response: fills couponBeans, parkInfoBean and ruleBean, then refreshes
     * the views.
     */
    HttpManager.OnSuccessListener onPreDataSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws when "data" is missing, which the catch below handles; an empty
                // "data" returns before touching any state.
                if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                // Coupons are replaced only when the key is non-empty; otherwise the earlier list
                // stays.
                if (!TextUtils.isEmpty(data.optString("coupon"))) {
                    if (couponBeans == null) {
                        couponBeans = new ArrayList<>();
                    } else {
                        couponBeans.clear();
                    }
                    JSONArray jsonArray = data.getJSONArray("coupon");
                    couponBeans.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is turned into a CouponBean with Gson on its own.
                        couponBeans.add(new Gson().fromJson(jsonArray.getString(i), PreRentBean.DataBean.CouponBean.class));
                    }
                }
                String park_info = data.optString("park_info");
                if (!TextUtils.isEmpty(park_info)) {
                    parkInfoBean = new Gson().fromJson(park_info, PreRentBean.DataBean.ParkInfoBean.class);
                }
                String rule = data.optString("rule");
                if (!TextUtils.isEmpty(rule)) {
                    ruleBean = new Gson().fromJson(rule, PreRentBean.DataBean.RuleBean.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // show and calculateMoney dereference both beans, so the views refresh only once both
            // are known, even after a partial parse.
            if (parkInfoBean != null && ruleBean != null) {
                show();
            }
        }
    };

    /**
     * 预租车库请求完成的回调
     */
    @Override
    public void onSuccess(String response) {
        // Local orderId hides the field of the same name; it holds the server's my_order.
        String orderId = null;
        try {
            JSONObject dataObject = new JSONObject(response).optJSONObject("data");
            if (dataObject != null) {
                orderId = dataObject.optString("my_order");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(orderId)) {
            Utils.toast(this, "orderId为空");
        } else {
            // For pay source 4 no charge request is made: a blocking dialog shows and the service
            // polls with a type 1 CheckOrderMsg, whose result comes back as a type 1 StateMsg in
            // onMessageEvent.
            if (paySource == 4) {
                showCheckDialog();
                CheckOrderMsg checkOrderMsg = new CheckOrderMsg();
                checkOrderMsg.setType(1);
                checkOrderMsg.setOrderid(orderId);
                loopCheckService.putExtra("CheckOrderMsg", checkOrderMsg);
                startService(loopCheckService);
            } else {
                try {
                    // Other methods keep my_order for the charge request and pass the server's
                    // money to onConfirm as the price.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    my_order = data.getString("my_order");
                    onConfirm(data.getLong("money"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkReqRent() {
        // Returns false without a message while the details are not yet loaded; only missing
        // plates get a toast.
        if (TextUtils.isEmpty(pi_id) || TextUtils.isEmpty(area_code) || parkInfoBean == null || ruleBean == null) {
            return false;
        }
        if (data == null || data.size() < 1) {
            Utils.toast(this, "请绑定车牌");
            return false;
        }
        return true;
    }

    private boolean checkReadDetail() {
        if (TextUtils.isEmpty(pi_id) || TextUtils.isEmpty(area_code)) {
            return false;
        }
        return true;
    }

    private void show() {
        position.setText(parkInfoBean.getAddress_name());
        tv_pi_name.setText("车库名称：" + parkInfoBean.getPi_name());
        allow_in_time.setText(ruleBean.getPermit_time());
        basic_charge.setText(parkInfoBean.getRent_info());
        String[] coupons = null;
        if (couponBeans != null) {
            int size = couponBeans.size();
            coupons = new String[size];
            for (int i = 0; i < size; i++) {
                // upc_type 0 is a cash coupon labelled with whole yuan, e.g. money 550 becomes
                // "5元" through integer division; any other type is a discount labelled with
                // discount × 10, e.g. 0.85 gives 8.5 before Utils.num2Str1 formats it.
                if (couponBeans.get(i).getUpc_type() == 0) {
                    coupons[i] = "现金券" + (couponBeans.get(i).getMoney() / 100) + "元";
                } else {
                    coupons[i] = "打折券" + Utils.num2Str1((float) (couponBeans.get(i).getDiscount() * 10)) + "折";
                }
            }
        }
        coupon.setData(coupons);
        if (upc_id != null) {
            // The coupon index is shifted by one before selection, so a coupon id that is not
            // found (-1) selects position 0.
            coupon.performOnItemClick(findPosByUpcId(upc_id) + 1);
        }
        float total = calculateMoney(curTime) / 100f;
        count.setText(total + "元");
        money.setText(total + "元");
    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        coupon.setOnItemClickListener(this);
        plate.setOnItemClickListener(this);
        time.setOnItemClickListener(this);
        component.setOnSelectedItemListener(new PayComponent.OnSelectedItemListener() {
            @Override
            public void onSelected(ItemBean itemBean, PayItemView payItemView) {
                // paySource is read later by onSuccess and onConfirm, so the last selection
                // decides the payment path.
                paySource = itemBean.getPayType();
            }
        });

        head_view.setOnToggleListener(new HeadExpand.OnToggleListener() {
            @Override
            public void onToggle(boolean isExpand) {
                if (isExpand) {
                    // Scrolls to the bottom when the method list expands so the newly shown items
                    // come into view.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
    }

    /**
     * Price in hundredths of a yuan: month_price × months, then the current coupon. Cash example:
     * 30000 × 2 = 60000, coupon money 5000 with high_money 10000 gives 55000, floored at 0. When
     * high_money is not above money, high_money itself is subtracted.
     */
    private int calculateMoney(int time) {
        int money = 0;
        if (ruleBean == null) {
            money = 0;
        } else {
            money = ruleBean.getMonth_price() * time;
            if (couponBeans != null && couponBeans.size() >= 1) {
                if (curCouponBean != null) {
                    if (curCouponBean.getUpc_type() == 0) {
                        // 现金券
                        if (curCouponBean.getHigh_money() > curCouponBean.getMoney()) {
                            if (money - curCouponBean.getMoney() > 0) {
                                money = money - curCouponBean.getMoney();
                            } else {
                                money = 0;
                            }
                        } else {
                            money = money - curCouponBean.getHigh_money();
                        }

                    } else {
                        // 打折券
                        int lowMoney = money - (int) (curCouponBean.getDiscount() * money);
                        if (curCouponBean.getHigh_money() > lowMoney) {
                            money = (int) (money * curCouponBean.getDiscount());
                        } else {
                            money = money - curCouponBean.getHigh_money();
                        }
                    }
                }
            }
        }
        return money;
    }

    public void back(View view) {
        finish();
    }

    /**
     * Returns result code 1004 with a list of the garage's LatLng and a URL string; parkInfoBean
     * must already be loaded.
     */
    public void backMap(View view) {
        Intent intent = new Intent();
        ArrayList data = new ArrayList();
        data.add(new LatLng(parkInfoBean.getLat(), parkInfoBean.getLng()));
        data.add("https://app.garage-service.example/v1/read_gpspark_rent.php");
        intent.putExtra("data", data);
        setResult(1004, intent);
        finish();
    }

    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("是否确认租赁？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rent request goes out only after the user confirms.
                        reqRent();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
        // One listener serves three spinners, so the case is chosen by the clicked view's id.
        switch (v.getId()) {
            case R.id.coupon: {
                // Position -1 clears the coupon; the price is then recomputed for the current
                // length.
                if (position != -1) {
                    curCouponBean = couponBeans.get(position);
                } else {
                    curCouponBean = null;
                }
                float total = calculateMoney(curTime) / 100f;
                count.setText(total + "元");
                money.setText(total + "元");
                break;
            }
            case R.id.plate: {
                selected = position;
                break;
            }
            case R.id.time: {
                // The start date is always today, and the end date comes from
                // TimeUtil.dateFormat(today, months).
                curTime = position + 1;
                String curDate = TimeUtil.getDateTimeFromMillisecond(System.currentTimeMillis(), "yyyy-MM-dd");
                start_time.setText(curDate);
                float total = calculateMoney(curTime) / 100f;
                count.setText(total + "元");
                money.setText(total + "元");
                end_time.setText(TimeUtil.dateFormat(curDate, curTime));
                break;
            }
        }
    }

    @Override
    public void onConfirm(final long price) {
        // -1 means no method is chosen yet, so nothing is sent.
        if (paySource <= 0) {
            Utils.toast(this, "请选择支付方式");
            return;
        }
        String payPrice = price + "";
        String token = MyApplication.application.getLoginBean().getData().getUi_token();

        String url = null;
        String timeStamp = System.currentTimeMillis() + "";
        // Methods 3 and 5 use the same endpoint and differ only by the paySource parameter; 4 and
        // any unknown value stop with a toast.
        switch (paySource) {
            case 1: {
                url = "https://app.garage-service.example/v1/zfb_charge.php";
                break;
            }
            case 2: {
                url = "https://app.garage-service.example/v1/weixin_charge.php";
                break;
            }
            case 3: {
                url = "https://app.garage-service.example/v1/lzf_charge.php";
                break;
            }
            case 5: {
                url = "https://app.garage-service.example/v1/lzf_charge.php";
                break;
            }
            default: {
                Utils.toast(this, "其他支付方式还未开通！");
                return;
            }
        }
        // The response goes to onChargeSuccessListener; my_order ties this charge to the rent
        // order created by reqRent.
        OrderReqImp.getInstance().
                reqCharge(
                        url,
                        paySource + "",
                        payPrice,
                        Utils.getVersionCode(),
                        null,
                        "1",
                        timeStamp,
                        token,
                        null,
                        null,
                        "3",
                        my_order,
                        onChargeSuccessListener, null, null);

    }


    private String result;
    private String upc_id = null;


    // 充值完成回调
    HttpManager.OnSuccessListener onChargeSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            OrderInfo orderInfo = null;
            try {
                // If parsing fails, orderInfo stays null and no payment starts.
                orderInfo = OrderInfo.json2Me(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (orderInfo != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("money", orderInfo.payMent);
                params.put("orderId", orderInfo.orderId);
                params.put("clientIp", orderInfo.clientIp);
                params.put("uuid", MyApplication.application.getLoginBean().getData().getUuid());
                // An analytics event with amount, order id, client IP and uuid is logged before
                // the payment UI starts.
                MobclickAgent.onEvent(GarageRent.this, "GarageRent_Success", params);
                switch (paySource) {
                    case 1: {
                        // The AliPay result comes back as a message to handler.
                        AliPay aliPay = new AliPay(GarageRent.this, orderInfo, handler);
                        aliPay.pay(3);
                        break;
                    }
                    case 5: {
                        PayAPI payApi = new CCBPay(GarageRent.this, orderInfo);
                        payApi.pay(3);
                        break;
                    }
                    case 3: {
                        CCBPay ccbPay = new CCBPay(GarageRent.this, orderInfo);
                        ccbPay.payByCCBUnion(3);
                        break;
                    }
                    case 2: {
                        try {
                            // The WeChat path parses the whole response again as WXpayBean and
                            // passes its order info to PayActivity.
                            WXpayBean wXpayBean = new Gson().fromJson(response, WXpayBean.class);
                            Intent intent = new Intent(GarageRent.this, PayActivity.class);
                            intent.putExtra("orderinfo", wXpayBean.getData().getOrderInfo());
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * 支付宝支付结果回调
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a result map from AliPay; only status "9000" is shown as completed,
            // and any other status is shown as failed.
            PayResult result = new PayResult((Map<String, String>) msg.obj);
            result.getResult();
            if (TextUtils.equals(result.getResultStatus(), "9000")) {
                Toast.makeText(GarageRent.this, "支付完成", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(GarageRent.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateMsg stateMsg) {
        int type = stateMsg.getType();
        int state = stateMsg.getState();
        // Only type 1 results are handled, matching the CheckOrderMsg type set in onSuccess; the
        // dialog hides for any state, but only state 2 closes the page.
        if (type == 1) {
            hideCheckDialog();
            if (state == 2) {
                Utils.toast(this, "租赁成功");
                finish();
            } else if (state == 3) {
                Utils.toast(this, "租赁失败");
            } else if (state == 20) {
                Utils.toast(this, "状态查询超时");
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventFromJpush(MessageBean bean) {
        // A push of type 2 carries rent data; a success stops polling and hides the dialog but
        // leaves the page open.
        if (bean.getType() == 2) {
            RentBean.DataBean dataBean = new Gson().fromJson(bean.getMessageJson(), RentBean.DataBean.class);
            if (dataBean.getRent_state() == RentBean.RENT_STATE_SUCCESS) {
                stopService(loopCheckService);
                hideCheckDialog();
                Utils.toast(this, "租赁成功");
            }
        }
    }

    public void showCheckDialog() {
        // Built once and reused; it cannot be cancelled, so the user waits for a StateMsg or push
        // result, and the isShowing check prevents showing it twice.
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadDialog.setTitle("提示");
            loadDialog.setMessage("租赁中..");
            loadDialog.setIndeterminate(false);
            loadDialog.setCancelable(false);
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void hideCheckDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
