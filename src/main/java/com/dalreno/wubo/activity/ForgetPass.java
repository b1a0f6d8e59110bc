/*
 * Runs the forgot-password screen: the user asks for a verification code for a phone number, then
 * submits the code with a new password twice. The first code request uses the send call; each
 * success stores the server's verify_list and resend_time, sets isFirst to false, and starts a
 * one-second countdown on the get-code button, so later requests use the resend call with that
 * verify_list. Submit first validates every field in checkInput, then sends the phone, code,
 * verify_list and both passwords. When the change succeeds and a login bean exists, the new
 * password is written to the "loginInfo" preferences before the screen closes.
 */
package com.dalreno.wubo.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.CodeBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.dialog.utils.ToastUtils;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.MTextWatcher;
import com.dalreno.wubo.util.StringUtils;
import com.dalreno.wubo.util.Utils;

/**
 * 忘记密码
 */
public class ForgetPass extends BaseActivity implements
        View.OnClickListener, HttpManager.OnFailListener, HttpManager.OnNetListener,HttpManager.OnSuccessListener {

    private EditText et_phone, et_password, et_repassword;
    private TextView bt_submit, tv_getcode;
    private String phoneNum, password, repassword, code;
    private EditText et_code;

    // 验证码
    private String verify_list = "";
    /**
     * Seconds left before another code can be requested. It is parsed from the send-code response
     * and decremented once per countdown tick.
     */
    private int resend_time ;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_forget_pass);
    }

    @Override
    protected void find() {
        et_phone = (EditText) findViewById(R.id.phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_repassword = (EditText) findViewById(R.id.et_repassword);

        tv_getcode = (TextView) findViewById(R.id.getcode);
        bt_submit = (TextView) findViewById(R.id.forget_submit);

        new MTextWatcher(et_phone, findViewById(R.id.del_phone));
        new MTextWatcher(et_password, findViewById(R.id.del_psw));
        new MTextWatcher(et_repassword, findViewById(R.id.del_psw_2));
    }

    @Override
    protected void init() {
    }

    @Override
    protected void setListener() {
        // 事件响应设置
        tv_getcode.setOnClickListener(this);
        // Submit has its own listener, so the activity's onClick only has to handle the get-code
        // button.
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                commit();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                getCode();
                break;

            default:
                break;
        }
    }

    public void commit() {
        if (checkInput()) {


            // verify_list is whatever the last successful code request returned, or the initial
            // empty string if no code request has succeeded. This activity receives the success,
            // failure and no-network callbacks for the change.
            UserReqImp.getInstance().reqChangePass(phoneNum, et_code.getText().toString(), verify_list, password, repassword, "2", Build.MANUFACTURER, this, this, this);

       }
    }

    Handler handler = new Handler();
    /**
     * Stays true until a code request succeeds, and decides between the send call and the resend
     * call.
     */
    private boolean isFirst =true;
    private void getCode() {
        if (isUserPhoneValid()) {
            // The button is disabled before the request so repeated taps cannot fire duplicate
            // requests. It is enabled again only by onFailListener or when the countdown ends.
            tv_getcode.setEnabled(false);
            if (isFirst){
                UserReqImp.getInstance().reqSendcode(et_phone.getText().toString(), "2", onSuccessListener, onFailListener, null);
            }else{
                UserReqImp.getInstance().reqReSendcode(et_phone.getText().toString(), "2", verify_list, onSuccessListener, onFailListener, null);
            }
        }
    }

    HttpManager.OnSuccessListener onSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String result) {
            CodeBean codeBean = new Gson().fromJson(result, CodeBean.class);
            Utils.toast(ForgetPass.this, codeBean.getErrormsg());
            // parseInt throws if resend_time is not an integer string, and in that case
            // verify_list and isFirst are not updated.
            resend_time = Integer.parseInt(codeBean.getData().getResend_time());
            verify_list = codeBean.getData().getVerify_list();
            isFirst = false;

            // Starts the countdown immediately. The runnable then schedules its own next tick.
            handler.post(runnable);

        }
    };

    HttpManager.OnFailListener onFailListener = new HttpManager.OnFailListener() {
        @Override
        public void onFail(String errormsg) {
            // A failed request ends without a countdown, so the button is enabled again here to
            // allow a retry.
            tv_getcode.setEnabled(true);
            Utils.toast(ForgetPass.this, errormsg);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tv_getcode.setText(resend_time + "s");
            // Example with resend_time 2: the button shows "2s", then "1s", then "0s" a second
            // apart. On the next tick the value is -1, so the button reads "再次发送" and is enabled,
            // about three seconds after the start. The decrement runs after the check, so the text
            // always shows the value before it is reduced.
            if (resend_time >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                tv_getcode.setText("再次发送");
                tv_getcode.setEnabled(true);
            }
            resend_time--;
        }
    };

    /**
     * 验证手机号是否为空
     */
    private boolean isUserPhoneValid() {
        boolean isPhoneValid = false;
        // Input made only of whitespace counts as empty. The number's format is checked only at
        // submit.
        if (TextUtils.isEmpty(et_phone.getText().toString()) || et_phone.getText().toString().trim().equals("")) {
            Toast.makeText(ForgetPass.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            isPhoneValid = true;
        }
        return isPhoneValid;
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted. The order is: all four
     * fields are non-blank, the phone is exactly 11 characters and numeric (untrimmed), the
     * password length is 6 to 16 inclusive, the password has no special characters, and the two
     * passwords match. It also caches the field values that commit sends.
     */
    private boolean checkInput() {
        boolean flag = false;
        phoneNum = et_phone.getText().toString();
        password = et_password.getText().toString();
        repassword = et_repassword.getText().toString();
        code = et_code.getText().toString();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.trim().equals("")) {
            Toast.makeText(ForgetPass.this, "手机号不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(code) || code.trim().equals("")) {
            Toast.makeText(ForgetPass.this, "验证码不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(password) || password.trim().equals("")) {
            Toast.makeText(ForgetPass.this, "密码不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(repassword) || repassword.trim().equals("")) {
            Toast.makeText(ForgetPass.this, "确认密码不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else if (phoneNum.length() != 11 || !StringUtils.isNumeric(phoneNum)) {
            ToastUtils.ToastMessage(this, "请输入合法号码");
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.ToastMessage(this, "密码必须大于6位，小于16位");
        } else if (StringUtils.isConSpeCharacters(password)) {
            ToastUtils.ToastMessage(this, "密码不能含有特殊字符");
        } else if (!password.equals(repassword))
            ToastUtils.ToastMessage(this, "确认密码输入不一致");
        else {
            flag = true;
        }
        return flag;

    }

    @Override
    public void onFail(String errormsg) {
        Utils.toast(this, errormsg);
    }

    @Override
    public void onNet() {
        Log.e("ramon", "net die~~");
    }

    /**
     * Callback for a successful password change, registered by commit.
     */
    @Override
    public void onSuccess(String result) {
        Utils.toast(this, "修改完成");
        // The stored password is replaced only when a login session exists. Otherwise the screen
        // just closes.
        if (MyApplication.application.getLoginBean() != null) {
            SharedPreferences shared = this.getSharedPreferences("loginInfo",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString("password", et_password.getText().toString());
            editor.commit();
        }
        finish();
    }

    public void back(View view) {
        finish();
    }

    /**
     * Clears only the phone field.
     */
    public void edDelete(View view) {
        et_phone.setText("");
    }
}
