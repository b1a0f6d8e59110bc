/*
 * Shows the activity_pp layout as a static screen, binding no views and loading no data, with a
 * back handler that finishes it.
 */
package com.dalreno.wubo.activity;

import android.view.View;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;

public class PPActivity extends BaseActivity {


    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_pp);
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

    public void back(View view) {
        finish();
    }
}
