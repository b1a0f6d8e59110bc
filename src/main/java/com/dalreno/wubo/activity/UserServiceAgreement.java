/*
 * Shows the user service agreement layout and closes on back(View); the other BaseActivity setup
 * hooks are left empty.
 */
package com.dalreno.wubo.activity;

import android.view.View;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;

public class UserServiceAgreement extends BaseActivity {
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_user_service_agreement);
    }

    @Override
    protected void find() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {

    }

    public void back(View v) {
        finish();
    }
}
