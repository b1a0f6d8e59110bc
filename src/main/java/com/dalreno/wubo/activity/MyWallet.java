/*
 * Wallet screen showing the available and locked balance, the bound bank card, a count of usable
 * coupons and the default payment method, plus an auto-pay switch. State lives in the
 * application's shared LoginBean: init reads it, and replies from the account read, the auto-pay
 * off request and the pay-method popup all land in onSuccess, which stores the bean back and
 * redraws. openAutoPay handles its own reply inline. The switch drives openAutoPay and offAutoPay,
 * which post to the same endpoint, and openUi and offUi keep the switch and the pay-type row's
 * clickability and grey styling in step.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.ConpounBean;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.dialog.popup.ChoosePayPopup;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.SwitchButton;

import java.util.HashMap;

public class MyWallet extends BaseActivity implements SwitchButton.CheckChangeListener, HttpManager.OnSuccessListener {

    /**
     * Pay-type row; it is made unclickable while auto-pay is on, so the method cannot be changed
     * then.
     */
    LinearLayout selectType;
    private TextView wallet, lock_subscribe_money, tv_paytype, tv_wallet, tv_bank_no, coupon_num;
    private SwitchButton auto_pay_switch;
    /**
     * Latest LoginBean seen by this screen; null until a reply arrives or setDefaultPay fills it
     * from the application.
     */
    private LoginBean curLoginBean;
    private ChoosePayPopup choosePayPopup;
    private ImageView img_select;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_mywallet);
    }

    @Override
    protected void find() {
        wallet = (TextView) findViewById(R.id.wallet);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        coupon_num = (TextView) findViewById(R.id.coupon_num);
        img_select = (ImageView) findViewById(R.id.img_select);
        lock_subscribe_money = (TextView) findViewById(R.id.lock_subscribe_money);
        selectType = (LinearLayout) findViewById(R.id.wallet_select);
        auto_pay_switch = (SwitchButton) findViewById(R.id.auto_pay_switch);
        tv_bank_no = (TextView) findViewById(R.id.tv_bank_no);
    }


    @Override
    protected void init() {
        // Auto-pay flag 1 means on; any other value is drawn as off.
        if (MyApplication.application.getLoginBean().getData().getUi_autopay() == 1) {
            openUi();
        } else {
            offUi();
        }
        //银行卡
        String bank_card_number = MyApplication.application.getLoginBean().getData().getBank_no();
        // A null or empty number shows the add-card prompt; otherwise only the last three
        // characters are shown, e.g. a number ending 4567 shows 567.
        if (bank_card_number == null || bank_card_number.length() == 0) {
            tv_bank_no.setText("添加银行卡");
        } else {
            tv_bank_no.setText("建设银行尾号为 " + bank_card_number.substring(bank_card_number.length() - 3));
        }
        try {
            // Passes this activity as the listener, so the account reply is handled by onSuccess
            // below, which fills the balances.
            UserReqImp.getInstance().reqReadMyinfo(this, null, null);
            PlateReqImp.getInstance().reqReadMycoupon(new HttpManager.OnSuccessListener() {
                @Override
                public void onSuccess(String response) {
                    ConpounBean conpounBean = new Gson().fromJson(response, ConpounBean.class);
                    int num=0;
                    if (conpounBean.getData()!=null&&conpounBean.getData().size()>0){
                        for (int i=0;i<conpounBean.getData().size();i++){
                            ConpounBean.DataBean dataBean=conpounBean.getData().get(i);
                            // A coupon counts only when is_effect is nonzero and upc_state is 0;
                            // e.g. entries (1,0), (0,0) and (1,2) give ×1.
                            if (dataBean.getIs_effect()==0||dataBean.getUpc_state()!=0){
                                continue;
                            }
                            else {
                                num++;
                            }
                        }
                    }
                    coupon_num.setText("×"+num);

                }
            }, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        // Switch changes are routed to onCheckChange, which sends the auto-pay request.
        auto_pay_switch.setOnCheckedChangeListener(this);
    }

    public void back(View view) {
        finish();
    }

    public void gotoreChargeDetail(View view) {
        Intent intent = new Intent(this, RechargeDetail.class);
        startActivity(intent);
    }

    public void reCharge(View view) {
        intentTo(Recharge.class);
    }

    public void MyCoupon(View view) {
        intentTo(MyCoupon.class);
    }


    /**
     * Opens the pay-method popup only when none is on screen and preselects the stored pay_source;
     * the popup reports back through onSuccess.
     */
    public void setDefaultPay(View view) {
        if (choosePayPopup == null || !choosePayPopup.isShowing()) {
            choosePayPopup = new ChoosePayPopup(this, R.style.animationDialog);
            choosePayPopup.setOnSuccessListener(this);
            if (curLoginBean == null) {
                curLoginBean = MyApplication.application.getLoginBean();
            }
            choosePayPopup.setSelectItemByType(curLoginBean.getData().getPay_source());
            choosePayPopup.show();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the account on return, so the balance and card label reflect any change made on
        // the screens opened from here.
        UserReqImp.getInstance().reqReadMyinfo(this, null, null);
    }

    /**
     * Posts pay_source 4 with ui_autopay 1. Unlike offAutoPay, its own success handler shows a
     * notice, stores the returned LoginBean and redraws; on a network failure onNet puts the
     * switch and row back to the off state.
     */
    private void openAutoPay() {
        Log.e("ramon", "open---------------------");
        HashMap<String, String> map = new HashMap<>();
//        用户类型: 1 支付宝, 2 微信支付 4 快捷支付
        map.put("pay_source", "4");
        map.put("ui_autopay", "1");
        new HttpManager().setPath("https://app.parking-service.example/v1/change_userinfo.php").setRequestType(HttpManager.REQUESTTYPE_POST).setUIIDEnable(true).setParam(map).setOnSuccessListener(new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                new AlertDialog.Builder(MyWallet.this).setTitle("提示").setMessage("自动支付开启，使用钱包支付(暂不支持其他方式，修改请关闭自动支付)").setNegativeButton("确定", null).show();
                Log.e("ramon", "open sucess---------------------");
                LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
                MyApplication.application.setLoginBean(loginBean);
                curLoginBean = loginBean;
                openUi();
                // Available balance is the stored value minus the locked amount, divided by 100;
                // e.g. ui_vc 1500 and lock 500 give 10.0.
                wallet.setText(Utils.num2Str2((curLoginBean.getData().getUi_vc() - curLoginBean.getData().getLock_expect_money()) / 100.0F));
                lock_subscribe_money.setText(Utils.num2Str2(curLoginBean.getData().getLock_expect_money() / 100.0F));
                //银行卡
                String bank_card_number = loginBean.getData().getBank_no();
                if (bank_card_number == null || bank_card_number.length() == 0) {
                    tv_bank_no.setText("添加银行卡");
                } else {
                    tv_bank_no.setText("建设银行尾号为 " + bank_card_number.substring(bank_card_number.length() - 3));
                }
            }
        }).setOnNetListener(new HttpManager.OnNetListener() {
            @Override
            public void onNet() {
                offUi();
            }
        }).commit(false);

    }


    /**
     * Posts ui_autopay 0 with pay_source still 4; the reply goes to onSuccess, which redraws from
     * the server's flag, and a network failure restores the on state.
     */
    private void offAutoPay() {
        HashMap<String, String> map = new HashMap<>();
//        用户类型: 1 支付宝, 2 微信支付 4 快捷支付
        map.put("pay_source", "4");
        map.put("ui_autopay", "0");
        new HttpManager().setPath("https://app.parking-service.example/v1/change_userinfo.php").setRequestType(HttpManager.REQUESTTYPE_POST).setUIIDEnable(true).setParam(map).setOnSuccessListener(this).setOnNetListener(new HttpManager.OnNetListener() {
            @Override
            public void onNet() {
                openUi();
            }
        }).commit(false);
    }

    @Override
    public void onSuccess(String response) {
        LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
        MyApplication.application.setLoginBean(loginBean);
        curLoginBean = MyApplication.application.getLoginBean();
        int ui_vc = curLoginBean.getData().getUi_vc();
        int lock_expect_money = curLoginBean.getData().getLock_expect_money();
        wallet.setText(Utils.num2Str2((ui_vc - lock_expect_money) / 100.0F));
        lock_subscribe_money.setText(Utils.num2Str2(lock_expect_money / 100.0F));
        //银行卡
        String bank_card_number = curLoginBean.getData().getBank_no();
        if (bank_card_number == null || bank_card_number.length() == 0) {
            tv_bank_no.setText("添加银行卡");
        } else {
            tv_bank_no.setText("建设银行尾号为 " + bank_card_number.substring(bank_card_number.length() - 3));
        }
        // The switch follows the flag in the reply, so a server answer that disagrees with the tap
        // wins.
        if (curLoginBean.getData().getUi_autopay() == 1) {
            openUi();
        } else {
            offUi();
        }

    }

    /**
     * On state: checks the switch and locks and greys the pay-type row.
     */
    private void openUi() {
        auto_pay_switch.setChecked(true);
        selectType.setClickable(false);
        payTypeClickable(false);
    }

    private void offUi() {
        auto_pay_switch.setChecked(false);
        selectType.setClickable(true);
        payTypeClickable(true);
    }

    /**
     * Maps pay_source from the application's LoginBean to a label; 0 and any code outside 1 to 5
     * give an empty string.
     */
    public String getPayTypeName() {
        String payTypeName = "";
        switch (MyApplication.application.getLoginBean().getData().getPay_source()) {
            case 0:
                break;
            case 1:
                payTypeName = "支付宝支付";
                break;
            case 2:
                payTypeName = "微信支付";

                break;
            case 3:
                payTypeName = "银联支付";
                break;
            case 4:
                payTypeName = "快捷支付";

                break;
            case 5:
                payTypeName = "龙支付";
                break;
        }
        return payTypeName;
    }

    /**
     * Grey text and the alternate arrow image mark the row as disabled; the label text is
     * refreshed in both cases.
     */
    public void payTypeClickable(boolean clickable) {
        if (clickable) {
            tv_paytype.setTextColor(Color.parseColor("#222222"));
            tv_wallet.setTextColor(Color.parseColor("#222222"));
            img_select.setImageResource(R.mipmap.jt_wallet);

        } else {
            tv_paytype.setTextColor(Color.parseColor("#cccccc"));
            tv_wallet.setTextColor(Color.parseColor("#cccccc"));

            img_select.setImageResource(R.mipmap.jt_wallet_0);
        }
        tv_paytype.setText(getPayTypeName());
    }

    public void bankCardList(View v) {
        intentTo(BankCardList.class);
    }

    @Override
    public void onCheckChange(SwitchButton switchButton, boolean checked) {
        if (checked) {
            //开启自动支付
            openAutoPay();
        } else {
            offAutoPay();
        }
    }

}
