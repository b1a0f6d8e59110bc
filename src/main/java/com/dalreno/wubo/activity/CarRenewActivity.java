/*
 * Adds one RenewView for each plate in the application's current PlateBean, stacked vertically
 * with a 10dp gap above each. onResume passes through to every view so each can refresh itself.
 * The top right button opens the payment history.
 */
package com.dalreno.wubo.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.util.MetricUtil;
import com.dalreno.wubo.view.RenewView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  :车辆续租
 */
public class CarRenewActivity extends BaseActivity {
    LinearLayout li;
    /**
     * Kept so that onResume can reach every view after they are added.
     */
    List<RenewView> renewViews = new ArrayList<>();
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_test);
    }

    @Override
    protected void find() {
        setTitle("车辆续租");
        btn_right.setText("缴费记录");
        btn_right.setVisibility(View.VISIBLE);
        li = (LinearLayout) findViewById(R.id.li);
    }

    @Override
    protected void init() {
        PlateBean bean = MyApplication.application.getCurPlateBean();
        // With no bean, no data or an empty list, the container stays empty.
        if (bean!=null&&bean.getData()!=null&&bean.getData().size()>0){
            for (PlateBean.DataBean dataBean : bean.getData()) {
                RenewView renewView = new RenewView(this,dataBean.getCar_code());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = MetricUtil.dip2px(this,10);
                renewView.setLayoutParams(layoutParams);
                li.addView(renewView);
                renewViews.add(renewView);
            }
        }
    }

    @Override
    protected void setListener() {
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentTo(RenewHistoryActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (RenewView renewView : renewViews) {
            renewView.onResume();
        }
    }
}
