/*
 * Builds and sends the vehicle and coupon requests through HttpManager. Callers take the one
 * shared instance from getInstance and then call one req method per server action. The instance
 * keeps no state of its own, so each method creates a fresh HttpManager and parameter map, fills
 * them, attaches the caller's success, fail and net callbacks, and ends with commit. Every method
 * returns void, so results reach the caller only through those callbacks. Three of the update
 * methods post to the same update_car endpoint and differ only in the fields, sign values and file
 * they send.
 */
package com.dalreno.wubo.request;

import com.dalreno.wubo.common.HttpManager;

import java.io.File;
import java.util.HashMap;

public class PlateReqImp {
    /**
     * Created lazily on the first getInstance call and reused after that; nothing here ever resets
     * it to null.
     */
    private static PlateReqImp plateReqInstance;

    private PlateReqImp() {
    }

    /**
     * Synchronized, so two threads making the first call at the same time still create only one
     * instance, and every later call returns that same object.
     */
    public static synchronized PlateReqImp getInstance() {

        if (plateReqInstance == null) {
            synchronized (PlateReqImp.class) {
                if (plateReqInstance == null) {
                    plateReqInstance = new PlateReqImp();
                }
            }
        }

        return plateReqInstance;
    }

    /**
     * act and car_code go into the form, and the same two values are passed to setSignParam. The
     * signed order is car_code then act, which is the reverse of the order they enter the map;
     * swapping the arguments changes what setSignParam receives.
     */
    public void reqBindcar(String act, String car_code, HttpManager.OnSuccessListener successListener,
                           HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        map.put("act", act);
        map.put("car_code", car_code);
        httpManager
                .setPath("https://app.parking.example/v1/bindcar.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setSignParam(car_code, act)
                .setParam(map)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();
    }

    /**
     * Lets one method edit any single car field: the field named by key is posted alongside uc_id
     * and car_code. Here setSignParam is called with no values at all.
     */
    public void reqUpdateCar(String car_code, String uc_id, String key,
                             String value, HttpManager.OnSuccessListener successListener,
                             HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        map.put("uc_id", uc_id);
        map.put("car_code", car_code);
        // This entry is put last, so if key is "uc_id" or "car_code" it replaces the value set
        // above. For example, key "car_code" with value "B2" sends car_code B2 whatever car_code
        // argument was passed.
        map.put(key, value);
        httpManager.setPath("https://app.parking.example/v1/update_car.php").setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true).setSignParam().setParam(map).setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener).setOnNetListener(netListener).commit();
    }


    /**
     * Sends uc_id, car_code and run_code to the same endpoint as reqUpdateCar, and can attach a
     * file. Unlike reqUpdateCar, it makes no setSignParam call.
     */
    public void reqUpdateCarLicence(String run_code, String car_code, String uc_id,
                                    String name, String fileName, File file,
                                    HttpManager.OnSuccessListener successListener, HttpManager.OnFailListener onFailListener,
                                    HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<String, String>();
        HttpManager httpManager = new HttpManager();
        map.put("uc_id", uc_id);
        map.put("car_code", car_code);
        map.put("run_code", run_code);
        httpManager.setPath("https://app.parking.example/v1/update_car.php").setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true).setParam(map);
        // The file part is optional: with a null file, name and fileName are ignored and only the
        // three form fields are sent.
        if (file != null) {
            httpManager.setFileParam(name, fileName, file);
        }
        // The callbacks and commit come after the optional file step, so the request is sent only
        // once the file part, if any, has been attached.
        httpManager.setOnSuccessListener(successListener).setOnFailListener(onFailListener)
                .setOnNetListener(netListener).commit();
    }

    /**
     * Changes only car_code for the record given by uc_id, with no sign values and no extra field.
     */
    public void reqUpdateCarCode(String car_code, String uc_id, HttpManager.OnSuccessListener successListener,
                                 HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        map.put("uc_id", uc_id);
        map.put("car_code", car_code);
        httpManager.setPath("https://app.parking.example/v1/update_car.php").setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true).setParam(map).setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener).setOnNetListener(netListener).commit();
    }

    /**
     * Sends no parameter map of its own. Unlike the write requests in this class, it ends with
     * commit(false) rather than commit().
     */
    public void reqReadBindcar(HttpManager.OnSuccessListener successListener,
                               HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HttpManager httpManager = new HttpManager();
        httpManager
                .setPath("https://app.parking.example/v1/read_bindcar.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit(false);

    }

    /**
     * Reads the user's coupons. Like reqReadBindcar it sends no parameter map, but it ends with
     * plain commit().
     */
    public void reqReadMycoupon(HttpManager.OnSuccessListener successListener,
                                HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HttpManager httpManager = new HttpManager();
        httpManager
                .setPath("https://app.parking.example/v1/read_mycoupon.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();
    }

    /**
     * from_ui_id and upc_id are both sent as form fields and signed in that same order. In this
     * method setParam comes before setSignParam.
     */
    public void reqGiveCoupon(String from_ui_id, String upc_id,
                              HttpManager.OnSuccessListener successListener, HttpManager.OnFailListener onFailListener,
                              HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from_ui_id", from_ui_id);
        map.put("upc_id", upc_id);
        HttpManager httpManager = new HttpManager();
        httpManager
                .setPath("https://app.parking.example/v1/give_coupon.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setParam(map)
                .setSignParam(from_ui_id, upc_id)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();

    }
}
