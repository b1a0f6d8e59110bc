/*
 * Collects a card number, holder name and ID number, and registers them with the server. It then
 * pays a fixed small order through CCBPay and waits for the signing result. As the user types, the
 * card field regroups itself into blocks of four digits. A successful registration stores an
 * EtcInfoBean. Each onResume hands that bean to BindBanKCardService, which reports back over
 * EventBus to onMessageEventFromService. etcInfoBean is the shared state: non-null means a check
 * is pending. It is cleared on a new submit or on a "-1" failure.
 */
package com.dalreno.wubo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.EtcInfoBean;
import com.dalreno.wubo.bean.MBaseBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.common.pay.CCBPay;
import com.dalreno.wubo.common.pay.OrderInfo;
import com.dalreno.wubo.dialog.utils.ToastUtils;
import com.dalreno.wubo.request.EtcReqImp;
import com.dalreno.wubo.service.BindBanKCardService;
import com.dalreno.wubo.service.StateMsg;
import com.dalreno.wubo.util.EscapeUnescape;
import com.dalreno.wubo.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description  :添加银行卡
 */

public class AddBankCard extends BaseActivity implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener,HttpManager.OnHttpListener {

    /**
     * 银行账号
     */
    private EditText ed_band_card;
    /**
     * 删除
     */
    private ImageView del_text;
    /**
     * Last text the watcher wrote or saw. Comparing against it tells a deletion (shorter text)
     * from an insertion, and stops the watcher reacting to its own setText.
     */
    private String base = "";
    /**
     * 身份证号
     */
    private EditText ed_sfz_number;
    /**
     * 名称
     */
    private EditText ed_name;
    /**
     * 建行返回的订单信息
     */
    private EtcInfoBean etcInfoBean;
    //开启服务查询签约
    private Intent loopCheckService;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_add_band_card);
    }

    @Override
    protected void find() {
        ed_band_card = (EditText)findViewById(R.id.ed_band_card);
        del_text = (ImageView)findViewById(R.id.del_text);
        ed_sfz_number = (EditText)findViewById(R.id.ed_sfz_number);
        ed_name = (EditText)findViewById(R.id.ed_name);
    }

    @Override
    protected void init() {
        setTitle("添加银行卡");
    }

    @Override
    protected void setListener() {
        ed_band_card.addTextChangedListener(this);
        del_text.setOnClickListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the delete icon in step with whether the field has any text.
        if(s.toString().length() >0){
            del_text.setVisibility(View.VISIBLE);
        }else{
            del_text.setVisibility(View.GONE);
        }
        // On deletion only the text is remembered, so removing a separator space is not undone at
        // once by inserting it again.
        if (s.length() < base.length()) {
            base = s.toString();
        } else {
            if (s.length() > 0 && !s.toString().equals(base)) {//s.length()>0  避免清空所有文字的死循环 s.toString().equals(base)，避免 循环输入空格的死循环
                String digits = s.toString().replaceAll(" ", "");//去空格后的数值

                StringBuilder sb = new StringBuilder(digits);
                // Example: "123456789" gives spaces = 2. i=1 inserts at 4, giving "1234 56789";
                // i=2 inserts at 9, giving "1234 5678 9". With exactly 8 digits the second insert
                // lands at the end and leaves a trailing space.
                int spaces = digits.length() / 4;//每4位一空格，除以4 最多空格spaces个
                for (int i = 1; i < spaces + 1; i++) { //从1到spaces+1 个空格
                    sb.insert(i * 4 + (i - 1), " ");// sb.insert 插入空格
                }
                // base is set before setText, so the afterTextChanged call that setText triggers
                // sees equal text and does nothing.
                base = sb.toString();
                ed_band_card.setText(sb.toString());
                ed_band_card.setSelection(sb.length());//光标永远在最后
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (ed_band_card.getText().toString().length()>0){
                del_text.setVisibility(View.VISIBLE);
            }else {
                del_text.setVisibility(View.GONE);
            }
        } else {
            del_text.setVisibility(View.GONE);
        }
    }

    /**
     * On errorno "0", builds an order of fixed amount 0.01 from data.lzf_info, keeps
     * data.etc_userinfo for the later signing check and starts the CCB payment. Any other errorno
     * shows errormsg. Malformed JSON is dropped silently and leaves etcInfoBean as it was.
     */
    @Override
    public void onHTTP(String body) {
            try {
                JSONObject object = new JSONObject(body);
                if (object.getString("errorno").equals("0")){
                    JSONObject jsonObject = object.getJSONObject("data").getJSONObject("lzf_info");
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.clientIp = "";
                    orderInfo.orderId = jsonObject.getString("order_id");
                    orderInfo.payMent = "0.01";
                    orderInfo.goodsName = EscapeUnescape.escape(jsonObject.getString("subject"));
                    etcInfoBean = new Gson().fromJson(object.getJSONObject("data").getString("etc_userinfo"), EtcInfoBean.class);
                    CCBPay ccbPay = new CCBPay(AddBankCard.this, orderInfo);
                    ccbPay.pay(1, false);
                }else{
                    Utils.toast(this,object.getString("errormsg"));
                }
            } catch (JSONException e) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, the signing check restarts if a registration
        // is pending.
        etcCheckSign();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard prevents a second registration, because onStart runs again after every onStop
        // while unregistering happens only in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops the polling service so it does not keep running after the screen is gone.
        stopBindBanKCardService();
    }
    ProgressDialog progressDialog2;
    /**
     * 签约结果，解除前台进度条
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventFromService(MBaseBean<StateMsg> msg){
        // Runs on the main thread. Success closes the screen. errorno "-1" clears etcInfoBean, so
        // the next onResume starts no poll. Any other failure only hides the dialog, so polling
        // restarts on the next onResume.
        hideLoadDialog2();
        if (msg.isSuccess()){
            ToastUtils.ToastMessage(AddBankCard.this,"签约成功");
            finish();
        }else if ("-1".equals(msg.errorno)){
            etcInfoBean = null;
            ToastUtils.ToastMessage(AddBankCard.this,"签约失败");
        }
    }


    /**
     * 查询绑定卡签约情况
     */
    public void etcCheckSign(){
        //先停止服务
        stopBindBanKCardService();
        // Stopping first keeps at most one polling service running. With no pending registration
        // nothing is started and no dialog is shown.
        if (etcInfoBean != null){
            showLoadDialog2();
            loopCheckService = new Intent(AddBankCard.this,BindBanKCardService.class);
            loopCheckService.putExtra("CheckBindBanKCardMsg",etcInfoBean);
            startService(loopCheckService);
        }
    }

    /**
     * 停止查询服务
     */
    public void stopBindBanKCardService(){
        // loopCheckService is kept after stopping, so repeated calls just ask the system to stop a
        // service that has already stopped.
        if (loopCheckService != null){
            stopService(loopCheckService);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.del_text://重置
                ed_band_card.setText("");
                break;
            case R.id.btn_verify:
                String name = ed_name.getText().toString().trim();
                String sfz_number = ed_sfz_number.getText().toString().trim();
                String bank_card_number = ed_band_card.getText().toString().trim();
                if(bank_card_number.equals("")){
                    Utils.toast(this,"请输入您需要绑定的建行卡号");
                    return;
                }
                if(name.equals("")){
                    Utils.toast(this,"请输入持卡人真实姓名");
                    return;
                }
                if(sfz_number.equals("")){
                    Utils.toast(this,"请输入持卡人身份证号");
                    return;
                }
                //清空建行返回的实体信息，重置支付，签约流程
                etcInfoBean = null;
                // Clearing the pending bean and stopping the poll before the new request keeps an
                // earlier registration from being checked.
                stopBindBanKCardService();
                // The spaces added by the formatter are stripped, so the server gets digits only.
                EtcReqImp.getInstance().reqEtcUserReg(name,sfz_number,bank_card_number.replaceAll(" ",""),this);
                break;
        }
    }

    /**
     * Reuses one dialog instance. It is cancelable, so the user can dismiss it while the service
     * keeps polling.
     */
    public void showLoadDialog2() {
        if (null == progressDialog2) {
            progressDialog2 = new ProgressDialog(AddBankCard.this);
        }
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog2.setTitle("提示");
        progressDialog2.setMessage("正在加载");
        progressDialog2.setIndeterminate(false);
        progressDialog2.setCancelable(true);
        progressDialog2.show();
    }

    public void hideLoadDialog2() {
        if (progressDialog2 != null) {
            if (progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            }
        }
    }
}
