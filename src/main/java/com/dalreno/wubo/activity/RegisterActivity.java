/*
 * Registers a user by phone number. The flow is: request a verification code, wait out a
 * countdown, validate the form, submit, and then log the new user in. The code request stores
 * verify_list, which is sent back with a resend and with the registration. When registration
 * succeeds, the login bean is stored, a push alias and an analytics sign-in are set, and the bound
 * plate is read. Only when that plate response arrives are the login preferences saved and
 * NearGarage opened, so the steps run in a fixed order through chained callbacks.
 */
package com.dalreno.wubo.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.CodeBean;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.dialog.utils.ToastUtils;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.MTextWatcher;
import com.dalreno.wubo.util.StringUtils;
import com.dalreno.wubo.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,HttpManager.OnSuccessListener,HttpManager.OnFailListener,HttpManager.OnNetListener{

    private EditText et_phone, et_password, et_repassword, et_code;
    private TextView tv_getcode;
    private TextView bt_submit,checkbox_img;
    /**
     * Token from the last successful code request. It stays empty until one succeeds, and that
     * empty value is sent if the user registers first.
     */
    private String verify_list = "";

    Handler handler = new Handler();
    /**
     * Decides whether getCode() sends a first code or a resend. It becomes false after the first
     * successful send.
     */
    private boolean isFirst = true;
    private String password;
    private String repassword;
    private String phoneNum;
    /**
     * Agreement flag. It is toggled by the checkbox case in onClick() and must be true for
     * isUserInfoValid() to pass.
     */
    boolean ischeck = false;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void find() {
        et_phone = (EditText) findViewById(R.id.phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_repassword = (EditText) findViewById(R.id.et_repassword);
        tv_getcode = (TextView) findViewById(R.id.getcode);
        bt_submit = (TextView)findViewById(R.id.bt_submit);
        checkbox_img = (TextView) findViewById(R.id.checkbox_img);
        // Pairs each input with its delete view.
        new MTextWatcher(et_phone, findViewById(R.id.del_phone));
        new MTextWatcher(et_password, findViewById(R.id.del_psw));
        new MTextWatcher(et_repassword, findViewById(R.id.del_psw_2));
    }

    @Override
    protected void init() {
    }

    @Override
    protected void setListener() {
        tv_getcode.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getcode:
                getCode();
                break;
            case R.id.checkbox:
                ischeck = !ischeck;  //设置是否同意了服务协议，默认为false
                // The drawable is swapped to match the new value of ischeck.
                if (ischeck){
                    checkbox_img.setBackgroundResource(R.drawable.ico_checkbox_selecte);
                }else{
                    checkbox_img.setBackgroundResource(R.drawable.ico_checkbox);
                }
                break;
            case R.id.bnt_user_service_agreement:
                intentTo(UserServiceAgreement.class);
                break;
            case R.id.bt_submit:
                register();
                break;


        }
    }

    private void register() {
        if (isUserInfoValid()) {
            // The final "1" is passed the same way as in the code requests. Success, failure and
            // network callbacks all come back to this activity.
            UserReqImp.getInstance()
                    .reqRegister(et_phone.getText().toString(),
                            et_code.getText().toString(),
                            verify_list,
                            et_password.getText().toString(),
                            et_repassword.getText().toString(),
                            "1",
                            this,this,this);
        }
    }

    private void getCode() {

        if (isUserPhoneValid()) {
            // The button stays disabled until the countdown ends or onFailListener runs, which
            // blocks repeated code requests in the meantime.
            tv_getcode.setEnabled(false);
            // 发送验证码
            if (isFirst == true) {
                UserReqImp.getInstance().reqSendcode(et_phone.getText().toString(), "1",
                        onSuccessListener, onFailListener, null);
            } else {
                UserReqImp.getInstance().reqReSendcode(et_phone.getText().toString(),
                        "1",
                        verify_list,
                        onSuccessListener, onFailListener, null);
            }
        }
    }

    //保存发送验证码前，所有要检查的参数
    private boolean isUserPhoneValid() {
        boolean ret = true;
        // Only checks for an empty number here. The 11-digit rule is applied at submit time by
        // isUserInfoValid().
        String pho = et_phone.getText().toString().trim();
        if (pho.equals("")) {
            ret = false;
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    private int resend_time;//验证码不可用的时间

    // 发送验证码数据返回,重新计算再次发送验证码按钮可用时间
    HttpManager.OnSuccessListener onSuccessListener = new HttpManager.OnSuccessListener() {
        // Throws if resend_time is not an integer string.
        @Override
        public void onSuccess(String response) {
            CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
            Toast.makeText(RegisterActivity.this, codeBean.getErrormsg(), Toast.LENGTH_SHORT).show();
            resend_time = Integer.parseInt(codeBean.getData().getResend_time());
            verify_list = codeBean.getData().getVerify_list();
            isFirst = false;
            // Starts the countdown at once on the handler's thread.
            handler.post(runnable);
        }
    };
    HttpManager.OnFailListener onFailListener = new HttpManager.OnFailListener() {
        @Override
        public void onFail(String errormsg) {
            // Re-enables the button so the user can retry after a failed send.
            tv_getcode.setEnabled(true);
            Toast.makeText(RegisterActivity.this, errormsg, Toast.LENGTH_SHORT).show();
        }
    };


    Runnable runnable = new Runnable() {
        @Override
        public void run() {   // 倒计时
            // The value shown first and then decremented. With resend_time 3 the button shows 3s,
            // 2s, 1s and 0s one second apart, then -1s, which is replaced at once by the resend
            // text, and the button is enabled again.
            tv_getcode.setText(resend_time + "s");
            if (resend_time >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                tv_getcode.setText("再次发送");
                tv_getcode.setEnabled(true);
            }
            resend_time--;
        }
    };


    //保存提交注册前，所有要检查的参数
    private boolean isUserInfoValid() {
        // Checks run in a fixed order and only the first failure is reported. Empty checks trim
        // the text, but the length and match checks use it untrimmed. Phone and password are
        // stored in fields for the later preference save.
        boolean ret = false;
        phoneNum = et_phone.getText().toString();
        password = et_password.getText().toString();
        repassword = et_repassword.getText().toString();
        if (et_phone.getText().toString().trim().equals("")) {
            Utils.toast(RegisterActivity.this, "手机号不能为空");
        } else if (et_code.getText().toString().trim().equals("")) {
            Utils.toast(RegisterActivity.this, "验证码不能为空");
        } else if (et_password.getText().toString().trim().equals("")) {
            Utils.toast(RegisterActivity.this, "密码不能为空");
        } else if (et_repassword.getText().toString().trim().equals("")) {
            Utils.toast(RegisterActivity.this, "确认密码不能为空");
        } else if (phoneNum.length() != 11 || !StringUtils.isNumeric(phoneNum)) {
            ToastUtils.ToastMessage(this, "请输入合法号码");
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.ToastMessage(this, "密码必须6-16位");
        } else if (StringUtils.isConSpeCharacters(password)) {
            ToastUtils.ToastMessage(this, "密码不能含有特殊字符");
        } else if (!password.equals(repassword)) {
            ToastUtils.ToastMessage(this, "确认密码输入不一致");
        } else if (!ischeck) {
            ToastUtils.ToastMessage(this, "请阅读并同意用户服务协议");
        } else {
            ret = true;
        }
        return ret;
    }
    public void back(View view){

        finish();
    }

    /**
     *注册成功
     */
    @Override
    public void onSuccess(String response) {
        // Navigation waits for the bound-plate request, whose callback is
        // onReadPlateSuccessListener.
        LoginBean loginBean = new Gson().fromJson(response, LoginBean.class);
        MyApplication.application.setLoginBean(loginBean);
        JPushInterface.setAlias(MyApplication.application,loginBean.getData().getUuid(),null); //极光推送
        MobclickAgent.onProfileSignIn(loginBean.getData().getUuid());
        PlateReqImp.getInstance().reqReadBindcar(onReadPlateSuccessListener, null, null);
    }

    /**
     *  读取绑定车牌的回调,保存登录信息后进入首页
     */
    HttpManager.OnSuccessListener onReadPlateSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            // The stored plate bean is whatever the response parses to, even if no plate is bound.
            MyApplication.application.setCurPlateBean(new Gson().fromJson(response, PlateBean.class));
            SharedPreferences shared = getSharedPreferences("loginInfo",MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            // The first-login branch sets auto, but the next line sets auto to true anyway, so
            // after registration auto is always true.
            if (shared.getBoolean("isFirstLogin",true)) {
                editor.putBoolean("auto", true);
            }
            editor.putBoolean("remPassword",true).putBoolean("auto",true);
            // Saves the phone and password captured by isUserInfoValid() and clears isFirstLogin.
            // apply() writes asynchronously before the activity switch.
            editor.putBoolean("isFirstLogin", false).putString("phone", phoneNum).putString("password", password).apply();
            intentTo(NearGarage.class);
            finish();
        }
    };

    /**
     * 注册失败
     */
    @Override
    public void onFail(String errormsg) {
        // The server's "verify_list is null" text is shown as a wrong-code message. Any other
        // message is shown as it is.
        if ("verify_list is null".equals(errormsg.trim())) {
            ToastUtils.ToastMessage(this, "验证码错误");
        }else {
            ToastUtils.ToastMessage(this, errormsg);
        }
    }

    @Override
    public void onNet() {
        // A network failure is only logged, and the user sees no message.
        Log.e("RegisterActivity","net die~~");
    }

    public void edDelete(View view){
        et_phone.setText("");
    }
}
