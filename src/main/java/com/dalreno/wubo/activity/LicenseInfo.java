/*
 * Screen for adding or editing a licence plate. The plate is made of a prefix picked in
 * ChooseCityPro plus a typed remainder that is upper-cased on submit. Without the update extra it
 * binds a new plate, then re-reads the bound cars before finishing. With update=true it pre-fills
 * both parts from the passed DataBean, sends an update, and returns the edited bean as the
 * activity result.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.util.ETUpTrasform;
import com.dalreno.wubo.util.Utils;

public class LicenseInfo extends BaseActivity implements HttpManager.OnSuccessListener{


    private Intent intent;
    private String srString;
    private TextView tv_licence;
    private EditText licence_num;
    private TextView save,tv_title;
    private int changeCase;
    private PlateBean.DataBean license;
    private boolean update=false;
    private int from;
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_license_info);
    }

    @Override
    protected void find() {
        this.tv_licence = (TextView) this.findViewById(R.id.tv_licence);
        this.licence_num = (EditText) this.findViewById(R.id.licence_num);
        save = (TextView)findViewById(R.id.save);
        tv_title = (TextView)findViewById(R.id.tv_title);
    }

    @Override
    protected void init() {
        update=getIntent().getBooleanExtra("update",false);
        if(update){
            license=(PlateBean.DataBean)getIntent().getSerializableExtra("license");
            save.setText("修改");
            tv_title.setText("修改车牌");
            String car_code=license.getCar_code();
            // Requires a car_code of at least two characters, because the first two form the
            // prefix. For example, "ABC123" shows "AB" in the prefix view and "C123" in the input.
            tv_licence.setText(car_code.substring(0,2));
            licence_num.setText(car_code.substring(2,car_code.length()));
        }
    }

    @Override
    protected void setListener() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkPlate only requires a non-empty number part. The prefix is not validated.
                if(checkPlate()){
                    if(!update){
                        savePlate();
                    }else{
                        updateCarCode();
                    }
                }else{
                    Toast.makeText(LicenseInfo.this,"车牌输入有误",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A transformation method changes only the displayed text, not getText(), which is why
        // every submit path still calls toUpperCase itself.
        licence_num.setTransformationMethod(new ETUpTrasform());
    }
    private void savePlate(){
        // The plate is sent as prefix plus upper-cased number. For example, prefix "AB" and typed
        // "c123" send "ABC123".
        PlateReqImp.getInstance().reqBindcar("1",tv_licence.getText().toString()+licence_num.getText().toString().toUpperCase(),this,null,null);
    }
    public void updateCarCode(){
      PlateReqImp.getInstance().reqUpdateCarCode(tv_licence.getText().toString()+licence_num.getText().toString().toUpperCase(),license.getUc_id()+"",onUpdateSuccessListener,null,null);
    }
    HttpManager.OnSuccessListener onUpdateSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            Utils.toast(LicenseInfo.this,"修改车牌成功");
            Intent intent=new Intent();
            // Rebuilds the plate the same way the request did, so the returned bean carries the
            // value that was sent.
            license.setCar_code(tv_licence.getText().toString()+licence_num.getText().toString().toUpperCase());
            intent.putExtra("license",license);
            setResult(RESULT_OK,intent);
            finish();
        }
    };
    public void gotoChoose(View view) {
        intent = new Intent(this, ChooseCityPro.class);
        startActivityForResult(intent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data replaces the prefix with its head extra, whatever the
        // request or result code.
        if (data != null) {
            tv_licence.setText(data.getStringExtra("head"));

        }
    }

    public void back(View view) {
        finish();
    }

    private boolean checkPlate() {
        boolean valid=false;
        if(licence_num.getText().toString().length()>0){
            valid=true;
        }
        return valid;
    }

    /**
     * A successful bind starts a re-read of the bound cars. The add-success toast appears only
     * after that second request returns.
     */
    @Override
    public void onSuccess(String response) {
        PlateReqImp.getInstance().reqReadBindcar(onSuccessListener,null,null);
    }
    HttpManager.OnSuccessListener onSuccessListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            Utils.toast(LicenseInfo.this,"添加车牌成功");
            if(from==101) {
                Intent intent = new Intent(LicenseInfo.this, NearGarage.class);
                startActivity(intent);
            }
            finish();
        }
    };
}
