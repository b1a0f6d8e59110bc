/*
 * Lets the user pay a parking order, with an optional coupon, through one of several payment
 * channels. init loads the order passed in the Intent and asks the server for its payment details,
 * and onSuccessListener stores the coupons, the discount, the park record and whether payment is
 * allowed, then calls refreshUI. refreshUI then fills the screen and filters the coupons for the
 * chosen channel. Confirming the pay dialog sends reqOrder. If the server does not mark the order
 * paid, onConfirm asks for a charge, and onChargeSuccessListener hands the returned order to the
 * matching payment SDK or to PayActivity. A successful payment ends in openAutoPay, which finishes
 * the activity.
 */
package com.dalreno.wubo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.bean.OrderBean;
import com.dalreno.wubo.bean.ReadPayBean;
import com.dalreno.wubo.bean.WXpayBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.common.pay.AliPay;
import com.dalreno.wubo.common.pay.CCBPay;
import com.dalreno.wubo.common.pay.OrderInfo;
import com.dalreno.wubo.common.pay.PayAPI;
import com.dalreno.wubo.dialog.AutoPay;
import com.dalreno.wubo.event.OnConfirmListener;
import com.dalreno.wubo.request.OrderReqImp;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonPay extends BaseActivity implements OnConfirmListener{


    private TextView position;
    private TextView tv_arrive_time;
    private TextView tv_final_time;
    private TextView count;
    private TextView btn;
    private CustomSpinner coupon;
    private TextView plate;
    private ScrollView scrollView;
    /**
     * Order passed in the "data" Intent extra; if it is null, readOrder and reqOrder send no
     * request.
     */
    private OrderBean.DataBean dataBean;
    private HeadExpand head_view;

    private TextView tv_notice;
    private TextView tv_money;
    private LoginBean loginBean;
    /**
     * Selected pay item type, which is also the channel code sent to the server. It starts from
     * the login record and is updated by the PayComponent listener.
     */
    private int paySource;
    private PayComponent component;

    /**
     * Order id returned by the pay request when the server has not yet marked the order paid;
     * onConfirm sends it with the charge request, so it must be set first.
     */
    private String my_order;

    /**
     * Every coupon from the last read response; it is cleared and refilled only when that response
     * has a non-empty coupon value.
     */
    private List<ReadPayBean.DataBean.CouponBean> myCoupon = new ArrayList<>();
    private ReadPayBean.DataBean.PayParkBean pay_park;
    /**
     * Coupons usable with the current pay type, kept index-aligned with the spinner labels built
     * in filterCouponByPayType.
     */
    private ArrayList<ReadPayBean.DataBean.CouponBean> nowCoupon = new ArrayList<>();

    /**
     * Coupon chosen for this payment, or null for none; reqOrder sends its upc_id, or 0 when it is
     * null.
     */
    private ReadPayBean.DataBean.CouponBean curCouponBean;
    private int is_show=0;//1 允许支付，0 禁止支付
    private int discount_money;// 用户获得的优惠金额

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_common_pay);
    }

    @Override
    protected void find() {
        position = (TextView) findViewById(R.id.position);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        tv_final_time = (TextView) findViewById(R.id.tv_final_time);
        count = (TextView) findViewById(R.id.count);
        btn = (TextView) findViewById(R.id.btn);
        coupon = (CustomSpinner) findViewById(R.id.coupon);
        plate = (TextView) findViewById(R.id.plate);
        head_view = (HeadExpand) findViewById(R.id.head_view);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_money = (TextView) findViewById(R.id.tv_money);

        //中划线
        tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void init() {
        dataBean = (OrderBean.DataBean) getIntent().getSerializableExtra("data");
        loginBean = MyApplication.application.getLoginBean();

        //设置订单金额（分转元）
        count.setText(calculateMoney(dataBean.getMoney())/100f +"元");

        paySource = loginBean.getData().getPay_source();
        coupon.enableDefault(true,null);
        coupon.setNothingStr("无任何代金券");
        component = new PayComponent(this);
        // Pay items are added in the order 4, 5, 2, 1, 3. Item 4 is the only one with extra text,
        // which shows the login record's ui_vc value divided by 100.
        component.addPayItemView(4);
        component.addPayItemView(5);
        component.addPayItemView(2);
        component.addPayItemView(1);
        component.addPayItemView(3);
        component.getItemByTag(4).openExtra(true,""+loginBean.getData().getUi_vc()/100f);

        head_view.setComponent(component);
        // Preselects the item that matches the stored pay_source before the first change
        // notification.
        component.setSelectItemByType(paySource);
        component.notifyChange();

        readOrder();
    }

    private void readOrder() {
        if(!checkReadOrder())return;
        OrderReqImp.getInstance().reqReadPayOrder(dataBean.getMy_order(),onSuccessListener,null,null);
    }

    private void reqOrder() {
        if(!checkReqOrder())return;
        // The pay request always carries a coupon id, and 0 stands for no coupon.
        int upcId = curCouponBean == null ? 0 : curCouponBean.getUpc_id();
        // The current choice is captured so the callback branches on the channel in use when the
        // request was sent, even if the user picks another item while it is pending.
        int mPaySource = paySource;
        OrderReqImp.getInstance().reqPayOrder(dataBean.getMy_order(),""+upcId,""+mPaySource,getOnPaySuccessListener(mPaySource),null,null);
    }

    public  HttpManager.OnSuccessListener getOnPaySuccessListener(final int paySource) {
        return new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // pp_state "1" means the server has already settled the order, for example
                    // when the discount or coupon covers it, so no SDK charge is needed.
                    if ("1".equals(data.getString("pp_state"))) {
                        //支付成功
                        Utils.toast(CommonPay.this,"支付成功");

                        if(AutoPay.isOpenAutoPay()){
                            finish();
                        }else{
                            // openAutoPay shows the auto-pay dialog and finishes the activity when
                            // that dialog is dismissed or auto-pay is enabled.
                            openAutoPay();
                        }

                    } else {
                        // Every channel except 4 charges the remaining amount. For example, money
                        // 1500 and discount_money 500 send 1000 cents to onConfirm. Channel 4 gets
                        // no second attempt.
                        if(paySource != 4){
                            try {
                                my_order = data.getString("my_order");
                                long mDiscount_money = data.getLong("discount_money");// 实际可用优惠金额
                                onConfirm(data.getLong("money") - mDiscount_money);//分
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            Utils.toast(CommonPay.this,"支付失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private boolean checkReqOrder(){
        return dataBean != null;
    }

    private boolean checkReadOrder(){
        return  dataBean != null;
    }

    /**
     * Does nothing until the read response has produced a park record, because every step below
     * reads pay_park.
     */
    private void refreshUI() {
        if(pay_park==null){
            return;
        }

        position.setText("车库位置："+pay_park.getAddress_name());
        tv_arrive_time.setText(TimeUtil.getDateTimeFromMillisecond(pay_park.getArrive_time()));
        tv_final_time.setText(TimeUtil.getDur(pay_park.getFinal_time()));
        plate.setText("车牌：" + pay_park.getCar_code());
        // Refiltering resets the coupon choice and recomputes the amount shown in count.
        filterCouponByPayType(paySource);

        // is_show comes from the read response. Values other than 0 and 1 leave the button as the
        // layout set it.
        if (is_show == 0) {//禁止支付
            tv_notice.setText("请将您的爱车行驶到扫描区域！");
            tv_notice.setTextColor(getResources().getColor(R.color.count_red));
            btn.setEnabled(false);
            btn.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            btn.setTextColor(getResources().getColor(R.color.text_black));
        } else if(is_show == 1){//允许支付
            tv_notice.setText("缴费后，请在15分钟之内离场，否则会产生新的费用");
            tv_notice.setTextColor(getResources().getColor(R.color.text_black));
            btn.setEnabled(true);
            btn.setBackgroundColor(getResources().getColor(R.color.new_blue));
            btn.setTextColor(getResources().getColor(R.color.white));
        }


        //当补缴时，允许支付
        if (pay_park.getPp_state() == 0 && pay_park.getIs_over() == 3) {
            tv_notice.setText("请您补缴欠费！");
            tv_notice.setTextColor(getResources().getColor(R.color.count_red));
            btn.setEnabled(true);
            btn.setBackgroundColor(getResources().getColor(R.color.new_blue));
            btn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void setListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });


        coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                i = i+1;
                // Ignores taps until the read response has arrived and at least one coupon fits
                // the current pay type.
                if(myCoupon==null||pay_park==null||nowCoupon==null||nowCoupon.size()<1){
                    return;
                }

                if(i!=-1){ //选到优惠券
                    curCouponBean = nowCoupon.get(i);

                    tv_money.setVisibility(View.VISIBLE);
                    tv_money.setText(pay_park.getMoney()/100f+"元");

                }else{ //默认（不用优惠券）
                    curCouponBean = null;

                    // With no coupon, the server discount is subtracted and the result is floored
                    // at 0. For example, 800 − 1000 shows 0.0元, and the struck-through original
                    // price stays visible.
                    if(discount_money>0){ //有减免金额
                        int money = pay_park.getMoney() - discount_money;

                        if(money<=0)
                            money=0;

                        count.setText(money/100f+"元");

                        tv_money.setVisibility(View.VISIBLE);
                        tv_money.setText(pay_park.getMoney()/100f+"元");

                        return;
                    }else{
                        tv_money.setVisibility(View.GONE);
                    }

                }

                //设置金额

                count.setText(calculateMoney(pay_park.getMoney())/100f+"元");
            }
        });
        component.setOnSelectedItemListener(new PayComponent.OnSelectedItemListener() {
            @Override
            public void onSelected(ItemBean itemBean, PayItemView payItemView) {
                paySource = itemBean.getPayType();

                // Before the order has been read, only paySource changes, and refreshUI filters
                // later using the stored choice.
                if (pay_park != null)//订单未读到时，refreshUI 按所选方式筛选
                    filterCouponByPayType(paySource);
            }
        });
        head_view.setOnToggleListener(new HeadExpand.OnToggleListener() {  //展开收缩内容监听
            @Override
            public void onToggle(boolean isExpand) {
                if (isExpand)
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Returns the label suffix for a coupon's send_unit value: 0 and 1 each get a bracketed
     * suffix, and any other value gets an empty string.
     */
    public String getType(int type) {
        String send_unit = "";
        switch (type) {
            case 0: //吾泊专用
                send_unit = "(吾泊专用)";
                break;
            case 1: //龙支付专用
                send_unit = "(龙支付专用)";
                break;
        }
        return send_unit;
    }

    /**
     * Rebuilds nowCoupon and the spinner labels for a pay type, then preselects the first matching
     * coupon and updates the displayed amount. Callers must ensure pay_park is non-null, which
     * refreshUI and the selection listener both check.
     */
    public void filterCouponByPayType(int payType) {
        curCouponBean = null;

        ArrayList<String> coupons = new ArrayList<>();
        nowCoupon.clear();

        if(myCoupon!=null){

            int size = myCoupon.size();

            for (int i = 0; i < size; i++) {

                ReadPayBean.DataBean.CouponBean couponBean = myCoupon.get(i);

                String name = getType(couponBean.getSend_unit());

                // Pay type 5 accepts coupons with send_unit 0 or 1. Every other type accepts only
                // send_unit 0.
                if(payType == 5){
                    if(couponBean.getSend_unit() == 0 || couponBean.getSend_unit() == 1){
                        nowCoupon.add(couponBean);
                        // upc_type 0 is labelled by amount, so 500 cents reads 5.0元. Other types
                        // are labelled by discount × 10, so 0.85 becomes 8.5 before num2Str1
                        // formats it.
                        if (myCoupon.get(i).getUpc_type() == 0) {
                            coupons.add("代金券" + (myCoupon.get(i).getMoney() / 100f) + "元" + name);
                        } else {
                            coupons.add("打折券" + Utils.num2Str1((float) (myCoupon.get(i).getDiscount() * 10)) + "折" + name);
                        }
                    }

                }else{
                    if(couponBean.getSend_unit() == 0){
                        nowCoupon.add(couponBean);
                        if (myCoupon.get(i).getUpc_type() == 0) {
                            coupons.add("代金券" + (myCoupon.get(i).getMoney() / 100f) + "元" + name);
                        } else {
                            coupons.add("打折券" + Utils.num2Str1((float) (myCoupon.get(i).getDiscount() * 10)) + "折" + name);
                        }
                    }

                }


            }
        }

        coupon.setData(coupons.toArray(new String[coupons.size()]));

        // The first matching coupon is applied automatically, so the default price already
        // includes it.
        if(coupons.size()>0){
            coupon.setText(coupons.get(0));
            curCouponBean = nowCoupon.get(0);

            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText(pay_park.getMoney()/100f+"元");

        }else{
            coupon.setText("无任何代金券");


            // With no coupon available, the server-side discount_money alone lowers the shown
            // price, floored at 0. For example, 1200 − 300 shows 9.0元. Returning early skips the
            // coupon calculation below.
            if(discount_money>0){ //有减免金额
                int money = pay_park.getMoney() - discount_money;

                if(money<=0)
                    money=0;

                count.setText(money/100f+"元");

                tv_money.setVisibility(View.VISIBLE);
                tv_money.setText(pay_park.getMoney()/100f+"元");

                return;
            }else{
                tv_money.setVisibility(View.GONE);
                tv_money.setText(pay_park.getMoney()/100f+"元");
            }

        }

        //设置金额

        count.setText(calculateMoney(pay_park.getMoney())/100f+"元");
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the login record, which may have changed while another screen was in front.
        loginBean = ((MyApplication) getApplication()).getLoginBean();
    }


    /**
     * Returns the amount in cents after the selected coupon, never below 0. Only a coupon with
     * upc_state 0 changes the amount.
     */
    private int calculateMoney(int money) {
        if (nowCoupon == null||nowCoupon.size()<1||curCouponBean == null) {
            return money;
        }

        int mMoney = money;
        //选中的是有效的券
        if (curCouponBean.getUpc_state() == 0) {

            if (curCouponBean.getUpc_type() == 0) {// 代金券
                mMoney = money - curCouponBean.getMoney();
            } else { //折扣
                // For a discount coupon, high_money caps the saving. For example, money 1000 and
                // discount 0.8 save 200. With high_money 300 the price is 800, but with high_money
                // 150 the saving is capped and the price is 1000 − 150 = 850.
                if (curCouponBean.getHigh_money() > money - (int) (curCouponBean.getDiscount() * money)) {
                    mMoney = (int) (curCouponBean.getDiscount() * money);
                } else {
                    mMoney = money - curCouponBean.getHigh_money();
                }
            }
        }

        if(mMoney<=0){
            mMoney = 0;
        }
        return mMoney;
    }


    /**
     * Handles the order-read response. getString throws when a key is missing, which skips the
     * remaining fields, but refreshUI still runs with whatever was already stored.
     */
    HttpManager.OnSuccessListener onSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject data = new JSONObject(response).getJSONObject("data");

                int discount = data.optInt("discount_money", 0);// 用户可以优惠金额
                // Negative or missing discounts are treated as 0, so the later subtractions can
                // only lower the price.
                discount_money = discount > 0 ? discount : 0;

                if (!TextUtils.isEmpty(data.getString("coupon"))) {
                    JSONArray jsonArray = data.getJSONArray("coupon");

                    myCoupon.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ReadPayBean.DataBean.CouponBean couponBean = new Gson().fromJson(jsonArray.getString(i), ReadPayBean.DataBean.CouponBean.class);
                        myCoupon.add(couponBean);
                    }
                }
                if (!TextUtils.isEmpty(data.getString("pay_park"))) {
                    pay_park = new Gson().fromJson(data.getJSONObject("pay_park").toString(), ReadPayBean.DataBean.PayParkBean.class);
                }
                if (!TextUtils.isEmpty(data.getString("is_show")))
                    is_show = data.getInt("is_show");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            refreshUI();
        }
    };


    /**
     * Asks for confirmation before paying; only the positive button sends reqOrder.
     */
    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("是否确认支付？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        reqOrder();
                        dialogInterface.dismiss();
                    }
                }).create();
        alertDialog.show();
    }



    public HttpManager.OnSuccessListener onChargeSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            // Channel 2 does not report success through a callback here. PayActivity is expected
            // to send a "wxpay" broadcast, which the receiver turns into openAutoPay.
            if (paySource == 2) {
                IntentFilter wxpayIntentFilter = new IntentFilter("wxpay");
                // Removes any earlier receiver before registering a new one, so repeated charges
                // never leave more than one registered.
                if (wxpay != null) unregisterReceiver(wxpay);
                wxpay = new wxpay();
                registerReceiver(wxpay, wxpayIntentFilter);
                WXpayBean wXpayBean = new Gson().fromJson(response, WXpayBean.class);
                Intent intent = new Intent(CommonPay.this, PayActivity.class);
                intent.putExtra("orderinfo", wXpayBean.getData().getOrderInfo());
                startActivity(intent);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("money",""+wXpayBean.getData().getMoney());
                params.put("orderId", wXpayBean.getData().getOrder_id());
                params.put("clientIp","");
                params.put("uuid", MyApplication.application.getLoginBean().getData().getUuid());

                MobclickAgent.onEvent(CommonPay.this,"Recharge_Success", params);
            } else {
                OrderInfo orderInfo = null;
                try {
                    orderInfo = OrderInfo.json2Me(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If the response does not parse into an OrderInfo, nothing is launched and no
                // analytics event is sent.
                if(orderInfo == null)return;

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("money",orderInfo.payMent);
                params.put("orderId", orderInfo.orderId);
                params.put("clientIp",orderInfo.clientIp);
                params.put("uuid", MyApplication.application.getLoginBean().getData().getUuid());

                MobclickAgent.onEvent(CommonPay.this,"CommonPay_Success", params);

                switch (paySource){
                    case 1:
                        // Only message what == 1 counts as success; any other message leaves the
                        // screen open.
                        AliPay aliPay = new AliPay(CommonPay.this, orderInfo, new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                if(msg.what==1){
                                    //支付成功
                                    openAutoPay();
                                }
                            }
                        });
                        aliPay.pay(2);
                        break;
                    case 3:
                        CCBPay ccbPay = new CCBPay(CommonPay.this,orderInfo);
                        ccbPay.payByCCBUnion(2);
                        break;
                    case 5:
                        PayAPI mPayAPI = new CCBPay(CommonPay.this,orderInfo);
                        mPayAPI.pay(2);
                        break;
                }
            }
        }
    };

    @Override
    public void onConfirm(long price) {
        if (paySource <= 0) {
            Utils.toast(this, "请选择支付方式");
            return;
        }

        String priceDes = ""+price;

        String token = MyApplication.application.getLoginBean().getData().getUi_token();
        String time = "" + System.currentTimeMillis();

        String url;

        switch (paySource) {
            case 1:
                url = "https://app.example/v1/zfb_charge.php";
                break;
            case 2:
                url = "https://app.example/v1/weixin_charge.php";
                break;
            case 3:
                url = "https://app.example/v1/lzf_charge.php";
                break;
            case 5:
                url = "https://app.example/v1/lzf_charge.php";
                break;
            default:
                Utils.toast(CommonPay.this, "其他支付方式还未开通！");
                return;
        }

        // Sends the my_order from the pay response, so this only works after
        // getOnPaySuccessListener has stored it.
        OrderReqImp.getInstance().reqCharge(url,
                ""+paySource,
                priceDes,
                Utils.getVersionCode(),
                null,
                "1",
                time,
                token,
                null,
                null,
                "2",
                my_order,
                onChargeSuccessListener, null,null);
    }


    /**
     * Current receiver for the "wxpay" broadcast, created by the charge callback for channel 2 and
     * unregistered in onDestroy.
     */
    public wxpay wxpay;
    public class wxpay extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wxpay".equals(intent.getAction())) {
                openAutoPay();
            }
        }
    }

    /**
     * 打开自动支付
     */
    public void openAutoPay(){
        // Returns without showing the dialog when auto-pay is already on.
        if(AutoPay.isOpenAutoPay()){
            return;
        }

        AutoPay.showAutoPayDialog(this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                },
                new AutoPay.OpenAutoPayStatus() {
                    @Override
                    public void openAutoPay(int tag) {
                        finish();
                    }
                },1);

    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver only if a channel-2 charge registered one, since unregistering
        // one that was never registered throws.
        if (wxpay != null) {
            unregisterReceiver(wxpay);
        }
        
        super.onDestroy();
    }
}
