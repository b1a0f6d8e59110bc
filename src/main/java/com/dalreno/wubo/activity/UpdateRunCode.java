/*
 * Lets the user replace the driving licence photo and number of the PlateBean.DataBean passed as
 * "curLicense". The current photo loads through Picasso as a centre-cropped square thumbnail.
 * Tapping it opens a DialogManager choice of album or camera, and a picked photo is kept in file
 * and previewed. Save checks the input and uploads through PlateReqImp, with this activity as the
 * success, fail and network listener. On success the returned run_code and run_url are written
 * into the license object, which goes back to the caller under result code 301.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.dialog.DialogManager;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRunCode extends BaseActivity implements View.OnClickListener, HttpManager.OnSuccessListener, HttpManager.OnFailListener, HttpManager.OnNetListener {
    public static final int IMAGE_SIZE = 100;
    private RelativeLayout rl_car_licence;
    private CircleImageView iv_car_licence;
    private PlateBean.DataBean license;
    private EditText tv_car_code;
    private File file;
    private DialogManager dialogManager;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_update_run_code);
    }

    @Override
    protected void find() {

    }

    @Override
    protected void init() {
        rl_car_licence = (RelativeLayout) findViewById(R.id.rl_car_licence);
        iv_car_licence = (CircleImageView) findViewById(R.id.iv_car_licence);
        tv_car_code = (EditText) findViewById(R.id.tv_car_code);
        license = (PlateBean.DataBean) getIntent().getSerializableExtra("curLicense");
        setTitle("修改行驶证");
        btn_right.setText("保存");
        btn_right.setVisibility(View.VISIBLE);
        // With no stored photo URL nothing is loaded into the view.
        if (license.getRun_url() != null && license.getRun_url().length() > 0) {
            Picasso.with(this).load(license.getRun_url()).error(R.mipmap.img_car_default)
                    .resize(IMAGE_SIZE, IMAGE_SIZE).centerCrop().placeholder(R.mipmap.img_car_default)
                    .config(Bitmap.Config.RGB_565).into(iv_car_licence);
        }
        tv_car_code.setText(license.getRun_code());
    }

    @Override
    protected void setListener() {
        rl_car_licence.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    private void updateLicence(String name, String fileName, File file, String run_code) {
        PlateReqImp.getInstance().reqUpdateCarLicence(run_code, license.getCar_code(), license.getUc_id() + "", name, fileName, file, this, this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_car_licence:
                String picurl = license.getRun_url();
                // A new DialogManager is made on each tap; keeping it in a field lets
                // onRequestPermissionsResult forward results to the latest one.
                dialogManager = new DialogManager(this);
                dialogManager.setOnHanlderResultCallback(new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int i, List<PhotoInfo> resultList) {
                        // Only the first picked photo is used, and it replaces any earlier pick.
                        file = new File(resultList.get(0).getPhotoPath());
                        Picasso.with(UpdateRunCode.this).load("file://" + resultList.get(0).getPhotoPath()).resize(IMAGE_SIZE, IMAGE_SIZE).centerCrop().error(R.mipmap.icon).placeholder(R.mipmap.icon).config(Bitmap.Config.RGB_565).into(iv_car_licence);
                    }

                    @Override
                    public void onHanlderFailure(int i, String s) {
                    }
                });
                dialogManager.dialog("行驶证照片", "提示", "相册", "相机", picurl);
                break;
            case R.id.btn_right:
                // Saving needs a photo, either already stored or newly picked, and a non-empty
                // licence number. Each gap gets its own toast and nothing is sent.
                if ((license.getRun_url() == null || license.getRun_url().length() == 0) && file == null) {
                    Utils.toast(this, "请选择驶照片");
                } else if (tv_car_code.getText().toString().equals("")) {
                    Utils.toast(this, "请输入行驶证号");
                } else {
                    if (file != null) {
                        updateLicence("lience", file.getName(), file, tv_car_code.getText().toString());
                    } else {
                        // Without a new pick, a null file name and a null file are sent along with
                        // the number.
                        updateLicence("lience", null, null, tv_car_code.getText().toString());
                    }
                }
                break;
        }
    }


    @Override
    public void onSuccess(String json) {
        // If the response lacks data or either field, the error is printed and license keeps its
        // old values, yet the success toast and result still follow.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject object = jsonObject.getJSONObject("data");
            license.setRun_code(object.getString("run_code"));
            license.setRun_url(object.getString("run_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("retCurLicense", license);
        setResult(301, intent);
        finish();
    }

    @Override
    public void onFail(String errormsg) {

    }

    @Override
    public void onNet() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (dialogManager != null) {
            dialogManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
