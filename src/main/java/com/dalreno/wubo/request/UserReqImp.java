/*
 * Sends the account requests: login, registration and verification codes, password and profile
 * changes, profile reads, feedback, the upgrade check and the activity query. getInstance returns
 * the one shared instance. Each method builds its own HttpManager and string map, sets the path,
 * POST type, sign values and callbacks, then commits; the order of the setter calls varies from
 * method to method. Login, registration and change-password hash the passwords with MD5Util.MD5
 * and send and sign only the hashed strings. The login, code and password requests pass false to
 * setUIIDEnable, while the profile, feedback and upgrade requests pass true.
 */
package com.dalreno.wubo.request;

import android.os.Build;

import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.util.MD5Util;

import java.util.HashMap;

public class UserReqImp {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserReqImp userReqInstance;

    private UserReqImp() {
    }

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized UserReqImp getInstance() {

        if (userReqInstance == null) {
            synchronized (UserReqImp.class) {
                if (userReqInstance == null) {
                    userReqInstance = new UserReqImp();
                }
            }
        }

        return userReqInstance;
    }


    public void reqLogin(String reqPhone,
                         String reqPassword, HttpManager.OnSuccessListener successListener,
                         HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();

        map.put("tel", reqPhone);
        // The map holds the MD5 hash, not the raw password. The hash is computed again for
        // setSignParam, so the form and the sign values carry the same string.
        map.put("password", MD5Util.MD5(reqPassword));
        // Build.MANUFACTURER is the device maker as reported by Android, sent here under the name
        // tel_version.
        map.put("tel_version", Build.MANUFACTURER);
        httpManager
                .setPath("https://app.parking.example/v1/login.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(false)
                .setSignParam(reqPhone,
                        MD5Util.MD5(reqPassword))
                .setParam(map)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();
    }

    public void reqRegister(String reqPhone, String verify_code, String verify_list,
                            String password, String repassword, String vclass, HttpManager.OnSuccessListener successListener,
                            HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // Each password is hashed once and the result reused for both the map and the sign values,
        // so both carry the same six strings in the order tel, verify_code, verify_list, password,
        // repassword, vclass.
        String pass = MD5Util.MD5(password);
        String repass = MD5Util.MD5(repassword);
        // The sign values are set before the map is filled. They are handed over as immutable
        // strings, so filling the map afterwards cannot change them.
        httpManager
                .setUIIDEnable(false)
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setPath("https://app.parking.example/v1/reg.php")
                .setSignParam(reqPhone, verify_code, verify_list, pass, repass, vclass);
        map.put("tel", reqPhone);
        map.put("verify_code", verify_code);
        map.put("verify_list", verify_list);
        map.put("password", pass);
        map.put("repassword", repass);
        map.put("vclass", vclass);
        httpManager.setParam(map)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();
    }

    public void reqSendcode(String reqPhone, String vclass,
                            HttpManager.OnSuccessListener successListener,
                            HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // tel and vclass are both sent as form fields and signed in that same order.
        map.put("tel", reqPhone);
        map.put("vclass", vclass);
        httpManager.setUIIDEnable(false)
                .setRequestType(HttpManager.REQUESTTYPE_POST);
        httpManager.setPath("https://app.parking.example/v1/sendcode.php");
        httpManager.setParam(map);
        httpManager.setSignParam(reqPhone, vclass);
        httpManager.setOnSuccessListener(successListener);
        httpManager.setOnFailListener(onFailListener);
        httpManager.setOnNetListener(netListener);
        httpManager.commit();
    }


    public void reqReSendcode(String reqPhone, String vclass, String verify_list, HttpManager.OnSuccessListener successListener,
                              HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // Same as reqSendcode but with verify_list added, both as a form field and as the third
        // sign value after tel and vclass.
        map.put("tel", reqPhone);
        map.put("vclass", vclass);
        map.put("verify_list", verify_list);
        httpManager.setUIIDEnable(false)
                .setRequestType(HttpManager.REQUESTTYPE_POST);
        httpManager.setPath("https://app.parking.example/v1/resendcode.php");
        httpManager.setParam(map);
        httpManager.setSignParam(reqPhone, vclass, verify_list);
        httpManager.setOnSuccessListener(successListener);
        httpManager.setOnFailListener(onFailListener);
        httpManager.setOnNetListener(netListener);
        httpManager.commit();
    }
//    修改密码

    public void reqChangePass(String reqPhone, String verify_code, String verify_list,
                              String password, String repassword, String vclass, String tel_version,
                              HttpManager.OnSuccessListener successListener,
                              HttpManager.OnFailListener onFailListener,
                              HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // Both passwords are hashed before use, as in reqRegister. The form also carries the
        // caller's tel_version, which is not one of the signed values.
        String pass = MD5Util.MD5(password);
        String repass = MD5Util.MD5(repassword);

        map.put("tel", reqPhone);
        map.put("verify_code", verify_code);
        map.put("verify_list", verify_list);
        map.put("password", pass);
        map.put("repassword", repass);
        map.put("vclass", vclass);
        map.put("tel_version", tel_version);

        httpManager
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(false)
                .setPath("https://app.parking.example/v1/change_pass.php")
                .setSignParam(reqPhone, verify_code, verify_list, pass, repass, "2")
                .setParam(map)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();
    }


    public void reqChangeUserinfo(String key, String value,
                                  HttpManager.OnSuccessListener successListener, HttpManager.OnFailListener onFailListener,
                                  HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // The map holds exactly one entry, so each call changes a single profile field, and no
        // sign values are set.
        map.put(key, value);
        httpManager.setPath("https://app.parking.example/v1/change_userinfo.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setParam(map)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();

    }


    public void reqReadMyinfo(HttpManager.OnSuccessListener successListener,
                              HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        // An empty map is still passed to setParam, so the request carries no form fields of its
        // own.
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        httpManager
                .setPath("https://app.parking.example/v1/read_myinfo.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setParam(map)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();
    }


    public void reqFeedback(String content, HttpManager.OnSuccessListener successListener,
                            HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        // The feedback text is the only form field, and no sign values are set.
        map.put("content", content);
        httpManager
                .setPath("https://app.parking.example/v1/feedback.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setParam(map)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit();
    }

    public void reqUpdate(String version, String versioncode, HttpManager.OnSuccessListener successListener, HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        HashMap<String, String> map = new HashMap<>();
        HttpManager httpManager = new HttpManager();
        map.put("version", version);
        map.put("versioncode", versioncode);
        // Passes true to setUIIDEnable but false to setsignUIID. It signs only versioncode even
        // though version is also sent, and it ends with commit(false).
        httpManager.setPath("https://app.parking.example/v1/gainupgrade.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setsignUIID(false)
                .setParam(map)
                .setSignParam(versioncode)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit(false);
    }

    public void reqAct(HttpManager.OnSuccessListener successListener, HttpManager.OnFailListener onFailListener, HttpManager.OnNetListener netListener) {
        // A throwaway HttpManager with no parameters, no sign values and no setUIIDEnable call, so
        // HttpManager's own defaults apply to all of these.
        new HttpManager().setPath("https://app.parking.example/v1/weight_activity.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setOnSuccessListener(successListener)
                .setOnFailListener(onFailListener)
                .setOnNetListener(netListener)
                .commit(false);
    }
}
