/*
 * Shows the outcome of a renewal from the RentPayState passed as the "data" extra, then sends the
 * user on when they click.
 */
package com.dalreno.wubo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.RentPayState;

public class RenewResultActivity extends BaseActivity {

    ImageView imageView;
    TextView tv1, tv2;
    RentPayState rentPayState;
    /**
     * Stays false unless stopService is false and defer_state is 2. It decides where onClick goes.
     */
    boolean success = false;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_renew_result);
    }

    @Override
    protected void find() {
        imageView = (ImageView) findViewById(R.id.imageView);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
    }

    @Override
    protected void init() {
        final RentPayState rentPayState = (RentPayState) getIntent().getSerializableExtra("data");
        // A stopService state changes only the title, so the image and texts keep their layout
        // defaults.
        if (rentPayState.stopService) {
            success = false;
            setTitle("续租中");
        } else {
            if (rentPayState.defer_state == 2)
                success = true;

            if (success) {
                imageView.setImageResource(R.mipmap.cgs);
                setTitle("续租成功");
                tv1.setText("续租成功");
                tv2.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(R.mipmap.sbf);
                setTitle("续租失败");

                // A null or empty errormsg falls back to a generic failure text.
                String errorMsg = rentPayState.errormsg;
                if (errorMsg == null || errorMsg.equals("")) {
                    errorMsg = "续租失败";
                }

                tv1.setText(errorMsg);
                tv2.setVisibility(View.GONE);

            }
        }
        btn_left.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Any click closes this screen. When the renewal did not succeed, it first opens
     * RenewHistoryActivity.
     */
    public void onClick(View view) {

        if (!success) {
            intentTo(RenewHistoryActivity.class);
            finish();
        } else {
            finish();

        }
    }
}
