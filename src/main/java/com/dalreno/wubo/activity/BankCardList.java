/*
 * Shows the user's bound bank cards and switches the list between view and manage modes. The list
 * is fetched again through EtcReqImp on every onResume and handed to BankCardAdapter in onSuccess.
 * The adapter also receives the stored password from the "loginInfo" preferences. A change
 * listener, registered in init and removed in onDestroy, keeps that password current.
 */
package com.dalreno.wubo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.BankCardAdapter;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.EtcInfoBean;
import com.dalreno.wubo.bean.ListBaseBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.EtcReqImp;

/**
 * Description  :银行卡列表
 */
public class BankCardList extends BaseActivity implements View.OnClickListener,HttpManager.OnSuccessListener,SharedPreferences.OnSharedPreferenceChangeListener {

    private ListView listView;
    private SharedPreferences shared;
    private BankCardAdapter bankCardAdapter;
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_quick_payment_list);
    }

    @Override
    protected void find() {
        listView = (ListView) findViewById(R.id.listView);

    }

    @Override
    protected void init() {
        setTitle("快捷支付");
        btn_right.setText("管理");
        btn_right.setVisibility(View.VISIBLE);
        bankCardAdapter = new BankCardAdapter(this);
        shared = getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        // An empty string is used when no password is stored.
        String mPassword = shared.getString("password","");
        shared.registerOnSharedPreferenceChangeListener(this);
        bankCardAdapter.setPassword(mPassword);
        listView.setAdapter(bankCardAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EtcReqImp.getInstance().reqEtcList(this);
    }

    @Override
    protected void setListener() {
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_bank_card:
                intentTo(AddBankCard.class);
                break;
            case R.id.btn_right:
                // setEdit flips the mode. The button label then names the action the next tap will
                // perform.
                bankCardAdapter.setEdit();
                if(bankCardAdapter.isEdit()){
                    btn_right.setText("完成");
                }else{
                    btn_right.setText("管理");
                }
                break;
        }
    }

    @Override
    public void onSuccess(String s) {
        try {
            // Any parse failure is swallowed, so the list keeps whatever it showed before.
            ListBaseBean<EtcInfoBean> etcInfoBeanListBaseBean = new Gson().fromJson(s,new TypeToken<ListBaseBean<EtcInfoBean>>(){}.getType());
            bankCardAdapter.setData(etcInfoBeanListBaseBean.getData());
        }catch (Exception e){

        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the password key is acted on. Other preference changes are ignored, and so are
        // events that arrive before the adapter exists.
        if(key.equals("password") && bankCardAdapter != null){
            String mPassword = sharedPreferences.getString("password","");
            bankCardAdapter.setPassword(mPassword);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shared.unregisterOnSharedPreferenceChangeListener(this);
    }
}
