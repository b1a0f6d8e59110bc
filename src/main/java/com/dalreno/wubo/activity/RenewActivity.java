/*
 * Shows a renewal confirmation for the rental passed in as the "data" extra and lets the user pick
 * a term of 1 to 3 months. It then hands the same bean, with rent_month set, to RenewPayActivity.
 * The chosen term is kept in the month field and drives the total and the new end date that are
 * shown. When the payment screen returns RESULT_OK for request 1001, this screen closes too.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.RentInfoBean;
import com.dalreno.wubo.dialog.popup.ScalePopup;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.util.Utils;

/**
 * 确认续租
 */
public class RenewActivity extends BaseActivity {

    private TextView tv_unit_price;
    private TextView tv_car_code;
    private TextView tv_permit_time;
    private TextView tv_endtime;
    private TextView tv_pi_name;
    private TextView address_name;
    private TextView tv_month;
    private TextView tv_money;
    /**
     * Term in months, always 1 to 3 because it is set from a three-item list position plus one. It
     * starts at 1 to match the initial total that init shows.
     */
    private int month = 1;
    /**
     * Current end date as a yyyy-MM-dd string. It is kept so that every term change recomputes the
     * new end date from the same base, not from the last value shown.
     */
    private String endtime;
    private RentInfoBean rentInfoBean;
    private RentInfoBean.DataBean data;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_renew);
    }

    @Override
    protected void find() {
        setTitle("确认续租");
        tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
        tv_car_code = (TextView) findViewById(R.id.tv_car_code);
        tv_permit_time = (TextView) findViewById(R.id.tv_permit_time);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_pi_name = (TextView) findViewById(R.id.tv_pi_name);
        address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_money = (TextView) findViewById(R.id.tv_money);
    }

    @Override
    protected void init() {
        data = (RentInfoBean.DataBean) getIntent().getSerializableExtra("data");
        // The unit price is divided by 100 before it is shown in 元. For example, a unit_price of
        // 15000 becomes 150 before num2Str2 formats it.
        tv_unit_price.setText(Utils.num2Str2(data.getUnit_price() / 100f) + "元/月");
        tv_permit_time.setText(data.getPermit_time());
        tv_pi_name.setText(data.getPi_name());
        address_name.setText(data.getAddress_name());
        tv_car_code.setText(data.getCar_code());
        // The initial total is one month's price, matching month = 1.
        tv_money.setText(Utils.num2Str2(data.getUnit_price() / 100f) + "元");
        endtime = TimeUtil.getDateTimeFromMillisecond(data.getEndtime(), "yyyy-MM-dd");
        tv_endtime.setText(TimeUtil.dateFormat(endtime, month));
    }

    @Override
    protected void setListener() {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                // rent_month is written onto the bean so RenewPayActivity can compute the amount
                // and build the order from it.
                data.rent_month = month;
                Intent intent = new Intent(this, RenewPayActivity.class);
                intent.putExtra("data", data);
                startActivityForResult(intent, 1001);
                break;
            case R.id.li_month:

                final ScalePopup scalePopup = new ScalePopup(this);
                String[] months = {"1月", "2月", "3月"};
                scalePopup.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, months));
                scalePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0, 1 and 2 map to 1, 2 and 3 months. For example, picking the
                        // third item with a unit_price of 15000 shows 15000 × 3 / 100 = 450 元.
                        month = position + 1;

                        tv_month.setText(month + "个月");
                        tv_money.setText(Utils.num2Str2(data.getUnit_price() * month / 100f) + "元");
                        tv_endtime.setText(TimeUtil.dateFormat(endtime, month));
                    }
                });
                scalePopup.showPopupWindow();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                finish();
            }

        }

    }
}
