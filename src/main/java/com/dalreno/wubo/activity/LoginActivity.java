/*
 * Login screen. It restores saved credentials when remPassword is set, validates the input, logs
 * in, reads the user's bound cars, then opens NearGarage. Credentials and flags go to the same
 * loginInfo preferences that LaunchActivity reads for auto-login, so what is written here decides
 * the next app start.
 */
package com.dalreno.wubo.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.dialog.utils.ToastUtils;
import com.dalreno.wubo.event.OnAliasListener;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.MTextWatcher;
import com.dalreno.wubo.util.StringUtils;

public class LoginActivity extends BaseActivity{

    private EditText phone,password;
    private TextView privacy_policy;
    /**
     * Both are created in init and reused by the success listener to save the login.
     */
    private SharedPreferences shared = null;
    private SharedPreferences.Editor editor = null;
    /**
     * Set by checkInput and read again in the success listener, so they hold exactly the values
     * that were submitted.
     */
    private String reqPhone,reqPassword;
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void find() {
        phone = (EditText) findViewById(R.id.et_phone);
        password = (EditText) findViewById(R.id.et_password);
        privacy_policy = (TextView) findViewById(R.id.privacy_policy);
    }

    @Override
    protected void init() {

        shared = getSharedPreferences("loginInfo", MODE_PRIVATE);
        editor = shared.edit();

        boolean remPassword = shared.getBoolean("remPassword", false);
        if (remPassword) {
            phone.setText(shared.getString("phone", ""));
            password.setText(shared.getString("password", ""));
        }

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentTo(PPActivity.class);
            }
        });

        //自定义的输入框监听类
        new MTextWatcher(phone,findViewById(R.id.del_phone));
        new MTextWatcher(password,findViewById(R.id.del_psw));
    }

    @Override
    protected void setListener() {

    }

    public void gotoPassword(View view) {
        intentTo(ForgetPass.class);
    }

    public void register(View view) {
        intentTo(RegisterActivity.class);
    }

    public void edDelete(View view) {
        phone.setText("");
    }

    public void gotoLogin(View view) {
        if (checkInput()) {
            UserReqImp.getInstance().reqLogin(reqPhone,reqPassword,onAliasListener,null,null);
        }
    }

    OnAliasListener onAliasListener =new OnAliasListener(){
        @Override
        public void onSuccess(String response) {
            // The LoginBean is stored app-wide before the bound-car read is started.
            LoginBean loginBean=new Gson().fromJson(response, LoginBean.class);
            MyApplication.application.setLoginBean(loginBean);
            PlateReqImp.getInstance().reqReadBindcar(onSuccessListener,null,null);
            super.onSuccess(response);
        }
    };
    HttpManager.OnSuccessListener onSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            MyApplication.application.setCurPlateBean(new Gson().fromJson(response, PlateBean.class));
            // Saves phone and password on every successful login and clears isFirstLogin, so
            // LaunchActivity will not route to ProduceActivity again.
            editor.putBoolean("isFirstLogin", false)
                    .putString("phone", reqPhone)
                    .putString("password", reqPassword);
            // Pending editor changes are not visible through shared until commit, so this compares
            // against the previously saved phone. A different or first account turns on
            // remPassword and auto. Logging in again with the same account leaves both flags as
            // they were.
            if (!shared.getString("phone", "").equals(reqPhone)) {
                editor.putBoolean("remPassword", true).putBoolean("auto", true);
            }
            editor.commit();
            intentTo(NearGarage.class);
            finish();
        }
    };
    /**
     * The first failing rule shows its toast and returns false. Both fields must be non-empty, and
     * the phone must pass isNumeric and be exactly 11 characters long. For example, "1234" with a
     * password fails only the last check.
     */
    private boolean checkInput() {
        boolean valid = false;
        reqPhone = phone.getText().toString();
        reqPassword = password.getText().toString();
        if (TextUtils.isEmpty(reqPhone)) {
            ToastUtils.ToastMessage(LoginActivity.this, "请输入账号");
        } else if (TextUtils.isEmpty(reqPassword)) {
            ToastUtils.ToastMessage(LoginActivity.this, "密码不能为空");
        } else if (StringUtils.isNumeric(reqPhone) && reqPhone.length() == 11) {
            valid = true;
        } else {
            ToastUtils.ToastMessage(LoginActivity.this, "请输入正确用户名");
        }
        return valid;
    }


}
