/*
 * Sends the rent requests: listing rent records for a car, paging the payment history, deleting a
 * record, looking up one order by its serial, and pre-checking and creating a rent order. The
 * shared instance from getInstance keeps no state. Each method builds a fresh parameter map and
 * HttpManager, registers only the callbacks it is given, and commits. Numbers are turned into
 * strings with + "" before they go into the map, because the map holds only strings. None of these
 * methods takes a fail listener, so only the success path is handed back to the caller.
 */
package com.dalreno.wubo.request;

import com.dalreno.wubo.common.HttpManager;

import java.util.HashMap;

public class RentReqImp {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RentReqImp rentReqInstance;

    private RentReqImp() {
    }

    /**
     * Synchronized, so concurrent first calls still produce a single instance.
     */
    public static synchronized RentReqImp getInstance() {

        if (rentReqInstance == null) {
            synchronized (RentReqImp.class) {
                if (rentReqInstance == null) {
                    rentReqInstance = new RentReqImp();
                }
            }
        }

        return rentReqInstance;
    }

    // 租金列表
    public void reqRentList(String car_code
            , HttpManager.OnSuccessListener successListener) {
        // The page is always 1 and the size 100000, so any list of up to 100000 records comes back
        // in one call instead of being paged the way reqRentPayHistory is.
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        map.put("car_code", car_code);
        map.put("page", "1");
        map.put("size", "100000");
        httpManager
                .setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://app.parking.example/v1/getParkRentInfoByCarcode.php")
                .setParam(map)
                .setOnSuccessListener(successListener)
                .commit(false);

    }


//    获取租金支付记录

    public void reqRentPayHistory(int page, HttpManager.OnSuccessListener successListener, HttpManager.OnNetListener onNetListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // The caller owns the paging: page is sent as given (for example 3 becomes "3"), and the
        // size is fixed at 20 per call.
        map.put("page", page + "");
        map.put("size", "20");
        httpManager
                .setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://app.parking.example/v1/get_rentdefer_info.php")
                .setParam(map)
                .setOnSuccessListener(successListener)
                .setOnNetListener(onNetListener)
                .commit(false);
    }

//    删除订单记录
    public void reqRentDelete(int cpr_id, HttpManager.OnSuccessListener successListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // cpr_id is both the only form field and the only signed value, each sent as its decimal
        // string, for example 57 becomes "57".
        map.put("cpr_id", cpr_id + "");
        httpManager.setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://app.parking.example/v1/rentdeferdel.php")
                .setParam(map)
                .setSignParam(cpr_id + "")
                .setOnSuccessListener(successListener)
                .commit();
    }

//    流水号查询

    public void reqRentPayState(String rent_order_id, HttpManager.OnSuccessListener successListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // The order serial is sent and also signed exactly as passed in, with no check or
        // conversion first.
        map.put("rent_order_id", rent_order_id);
        httpManager.setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://app.parking.example/v1/get_rentdefer_one_order.php")
                .setParam(map)
                .setSignParam(rent_order_id)
                .setOnSuccessListener(successListener)
                .setOnNetListener(new HttpManager.OnNetListener() {
                    @Override
                    public void onNet() {

                    }
                })
                .commit(false);
    }

//    获取订单
    public void reqRentGetOrder(int cpr_id, int pi_id, int month_num, String car_code, int pay_source, int rent_type,
                                int unit_price, HttpManager.OnSuccessListener successListener) {
        // All seven values are sent, but only cpr_id is signed. For example, cpr_id 12, month_num
        // 3 and unit_price 300 become the strings "12", "3" and "300".
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        map.put("cpr_id", cpr_id + "");
        map.put("pi_id", pi_id + "");
        map.put("month_num", month_num + "");
        map.put("car_code", car_code);
        map.put("pay_source", pay_source + "");
        map.put("rent_type", rent_type + "");
        map.put("unit_price", unit_price + "");
        httpManager.setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://app.parking.example/v1/rentOrderDefer.php")
                .setParam(map)
                .setSignParam(cpr_id + "")
                .setOnSuccessListener(successListener)
                .commit();
    }
//    缴费可以获取订单

    public void reqCanRent(int cpr_id, String car_code, int unit_price, HttpManager.OnSuccessListener successListener) {
        // Takes cpr_id, car_code and unit_price, a subset of the values reqRentGetOrder sends,
        // signs only cpr_id, and passes true to commit explicitly.
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        map.put("cpr_id", cpr_id + "");
        map.put("car_code", car_code);
        map.put("unit_price", unit_price + "");
        httpManager.setUIIDEnable(true)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://app.parking.example/v1/rentOrderInfoCheck.php")
                .setParam(map)
                .setSignParam(cpr_id + "")
                .setOnSuccessListener(successListener)
                .commit(true);
    }
}
