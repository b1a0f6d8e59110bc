/*
 * Sends the ETC account requests: registration, deletion, listing, choosing a default entry and a
 * sign check, each to its own endpoint. Every method builds a fresh HttpManager and parameter map,
 * names the values that go into the request signature, and commits a POST with
 * setUIIDEnable(true). Results reach the caller only through the listeners passed in. The class
 * keeps no state besides its singleton.
 */
package com.dalreno.wubo.request;

import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.util.Utils;

import java.util.HashMap;

public class EtcReqImp {
    /**
     * Set lazily by getInstance. The field is package-visible, so other classes in this package
     * can read or overwrite it directly.
     */
    static EtcReqImp etcReqInstance = null;

    /**
     * The method itself already holds the class monitor, so the inner synchronized block re-enters
     * the same lock. The first caller creates the instance and every later caller receives that
     * same one.
     */
    public static synchronized EtcReqImp getInstance() {
        if (etcReqInstance == null) {
            synchronized (EtcReqImp.class) {
                if (etcReqInstance == null) {
                    etcReqInstance = new EtcReqImp();
                }
            }
        }
        return etcReqInstance;
    }

    /**
     * ETC用户注册
     *
     * @param name            姓名
     * @param sfz_number      身份证号
     * @param bank_card_number 银行卡号
     */
    public void reqEtcUserReg(String name, String sfz_number, String bank_card_number,HttpManager.OnHttpListener onHttpListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();

        map.put("name", name);
        map.put("sfz_number", sfz_number);
        map.put("bank_card_number", bank_card_number);
        // These three values are the same for every registration and don't depend on the
        // arguments. The key PAY_PRICE is upper case, unlike the other keys.
        map.put("bank_type", "0");
        map.put("pay_type", "5");
        map.put("PAY_PRICE", "1");
        map.put("version", Utils.getVersionCode());
        map.put("system_type","1");
        // The current time in milliseconds as a decimal string, read once per call.
        map.put("t", System.currentTimeMillis() + "");
        // tel and token are read from the stored login at call time. If the login bean or its data
        // is null, these lines throw before anything is sent.
        map.put("tel", MyApplication.application.getLoginBean().getData().getUi_tel());
        map.put("type", "1");
        map.put("token", MyApplication.application.getLoginBean().getData().getUi_token());

        // Only the ID number and the card number, in that order, are named for signing. The name
        // and the fixed fields are sent unsigned.
        httpManager.setSignParam(sfz_number, bank_card_number);

        // Registration reports through a single OnHttpListener rather than separate success, fail
        // and net listeners.
        httpManager.setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://api.parking.example/v1/etc_user_reg.php")
                .setParam(map)
                .setOnHttpListener(onHttpListener)
                .commit(false);
    }

    /**
     * Only a success listener is set, so a failed or unreachable request has no caller-side
     * handler here.
     */
    public void reqEtcUserDel(String eu_id, HttpManager.OnSuccessListener onSuccessListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();

        map.put("eu_id", eu_id);

        httpManager.setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://api.parking.example/v1/etc_user_del.php")
                .setParam(map)
                .setSignParam(eu_id)
                .setOnSuccessListener(onSuccessListener)
                .commit(false);
    }

    /**
     * No parameter map and no sign fields are given, unlike the other ETC calls.
     */
    public void reqEtcList(HttpManager.OnSuccessListener onSuccessListener) {
        HttpManager httpManager = new HttpManager();

        httpManager.setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://api.parking.example/v1/read_etc_user.php")
                .setOnSuccessListener(onSuccessListener)
                .commit(false);
    }

    public void reqEtcSetDefaultCard(String eu_id, HttpManager.OnSuccessListener onSuccessListener){
        HttpManager httpManager = new HttpManager();
        HashMap<String, String> param = new HashMap<>();
        param.put("eu_id",eu_id);
        httpManager.setUIIDEnable(true)
                .setSignParam(eu_id)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://api.parking.example/v1/etc_user_set_default.php")
                .setOnSuccessListener(onSuccessListener)
                .setParam(param)
                .commit(false);

    }

    /**
     * This is the one ETC call that wires all three listeners, so failures and network errors
     * reach the caller.
     */
    public void reqEtcCheckSign(String eu_id, HttpManager.OnSuccessListener onSuccessListener, HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener onNetListener){
        HttpManager httpManager = new HttpManager();
        HashMap<String, String> param = new HashMap<>();
        param.put("eu_id",eu_id);
        httpManager.setUIIDEnable(true)
                .setSignParam(eu_id)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://api.parking.example/v1/etc_checksign.php")
                .setOnSuccessListener(onSuccessListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(onNetListener)
                .setParam(param)
                .commit(false);
    }
}
