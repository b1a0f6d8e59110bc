/*
 * Shows one bound vehicle's plate, brand, colour name, running code and licence image, all drawn
 * by refresh from the license record passed in the starting intent. Tapping a row opens an editor
 * under request 301, and updateVehicle opens LicenseInfo under 122; either result replaces license
 * and redraws. Results 400 (a picked image) and 401 (a camera thumbnail) are turned into a local
 * file, checked against a 6,000,000-byte limit, and uploaded through PlateReqImp with this
 * activity as its success, failure and network listener. Every callback shows a toast and then
 * calls refresh.
 */
package com.dalreno.wubo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.dialog.utils.ToastUtils;
import com.dalreno.wubo.request.PlateReqImp;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息
 */
public class VehicleInfo extends BaseActivity implements View.OnClickListener,HttpManager.OnSuccessListener,HttpManager.OnFailListener,HttpManager.OnNetListener {


    /**
     * Side length in pixels that Picasso resizes and centre-crops every image to before it goes
     * into iv_car_licence.
     */
    public static final int IMAGE_SIZE = 100;
    private LinearLayout rl_plate;
    private RelativeLayout rl_car_licence,rl_brand,rl_color;
    private CircleImageView iv_car_licence;
    private TextView tv_plate,tv_brand,tv_color,tv_car_code;
    /**
     * The vehicle on screen. Activity results replace it, and onSuccess changes its run_url in
     * place.
     */
    private PlateBean.DataBean license;
    /**
     * Maps the numeric uc_color code to a display name. Only keys 0 to 10 exist, so any other
     * number gets null from get.
     */
    private HashMap<Integer, String> colors;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_vehicle_info);
        // refresh reads this map, so it must be filled before init calls refresh.
        colors = new HashMap<>();
        colors.put(0,"未定");
        colors.put(1,"黑色");
        colors.put(2,"白色");
        colors.put(3,"银色");
        colors.put(4,"金色");
        colors.put(5,"红色");
        colors.put(6,"黄色");
        colors.put(7,"绿色");
        colors.put(8,"蓝色");
        colors.put(9,"橙色");
        colors.put(10,"灰色");
    }

    @Override
    protected void find() {
        rl_plate = (LinearLayout) findViewById(R.id.rl_plate);
        rl_car_licence= (RelativeLayout) findViewById(R.id.rl_car_licence);
        rl_brand= (RelativeLayout) findViewById(R.id.rl_brand);
        rl_color= (RelativeLayout) findViewById(R.id.rl_color);
        tv_plate = (TextView) findViewById(R.id.tv_plate);
        iv_car_licence = (CircleImageView) findViewById(R.id.iv_car_licence);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_car_code = (TextView) findViewById(R.id.tv_car_code);
    }

    @Override
    protected void init() {
        // The licence must be passed in by the caller; refresh() and uploadLicence() both read it without
        // a null check.
        license = (PlateBean.DataBean) getIntent().getSerializableExtra("license");

        // refresh writes to the views that find looks up.
        refresh();
    }


    @Override
    protected void setListener() {
        rl_car_licence.setOnClickListener(this);
        rl_brand.setOnClickListener(this);
        rl_color.setOnClickListener(this);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // All three rows share request 301 and send the current record as curLicense, so one case
        // in onActivityResult handles every editor.
        Intent intent=new Intent();
        intent.putExtra("curLicense",license);
        switch (v.getId()) {
            case R.id.rl_car_licence:
                intent.setClass(this,UpdateRunCode.class);
                startActivityForResult(intent,301);
                break;
            case R.id.rl_brand:
                intent.setClass(this,ModifyLicenseInfo.class);
                // action tells ModifyLicenseInfo which field to edit: 0 from the brand row, 1 from
                // the colour row.
                intent.putExtra("action",0);
                startActivityForResult(intent,301);
                break;
            case R.id.rl_color:
                intent.setClass(this,ModifyLicenseInfo.class);
                intent.putExtra("action",1);
                startActivityForResult(intent,301);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check sits outside the switch below, so a 122 result is handled here and then
        // matches no case there.
        if(requestCode==122&&resultCode==RESULT_OK){//更新车辆牌照信息
            license= (PlateBean.DataBean) data.getSerializableExtra("license");
            refresh();
        }
        // Any code but RESULT_CANCELED gets through, not only RESULT_OK.
        if(resultCode !=RESULT_CANCELED){
            Bitmap bitmap;
            switch(requestCode){
                case 301: //返回结果  行驶证 品牌 颜色
                    // The editor sends the updated record back under retCurLicense, not under the
                    // key it received.
                    license= (PlateBean.DataBean) data.getSerializableExtra("retCurLicense");
                    refresh();
                    break;
                case 400://选择的图片
                    if(data!=null){
                        Uri originalUri = data.getData();
                        String uriAuthority = originalUri.getAuthority();
                        String imgPath;
                        // A URI with an authority goes through the content resolver, which looks
                        // up the MediaStore DATA column to get a file path. A URI without one has
                        // its path used as a file path directly.
                        if(!TextUtils.isEmpty(uriAuthority)){
                            Cursor cursor = getContentResolver().query(originalUri,new String[] {android.provider.MediaStore.Images.Media.DATA}, null, null, null);
                            if (null != cursor) {
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                // The path stays null when the cursor is empty or has no DATA
                                // column.
                                imgPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                                cursor.close();
                                if (imgPath == null) {
                                    Toast.makeText(this,"图片没找到",Toast.LENGTH_SHORT).show();
                                    // This break leaves the switch, not only the if.
                                    break;
                                }
                                Log.e("ramon", "authority: "+imgPath);
                                // The preview is shown before the size check, so an image that is
                                // then rejected still appears in the view.
                                Picasso.with(this).load(imgPath).resize(IMAGE_SIZE,IMAGE_SIZE).centerCrop().error(R.mipmap.icon).placeholder(R.mipmap.icon).config(Bitmap.Config.RGB_565).into(iv_car_licence);
                                File file=new File(imgPath);
                                long length=file.length();
                                Log.e("ramon", "length: "+length);
                                // 3000000*2 is 6,000,000 bytes. A 6,000,001-byte file returns here
                                // and is not uploaded.
                                if(length>3000000*2){
                                    ToastUtils.ToastMessage(this,"图片过大，请从新上传");
                                    return;
                                }
                                // lience is the upload field name, sent exactly as written.
                                uploadLicence("lience",file.getName(),file);
                            }
                        }else{
                            // Used for file-scheme URIs, where the URI path is already a path on
                            // disk.
                            imgPath=originalUri.getPath();
                            Picasso.with(this).load(imgPath).resize(IMAGE_SIZE,IMAGE_SIZE).centerCrop().error(R.mipmap.icon).placeholder(R.mipmap.icon).config(Bitmap.Config.RGB_565).into(iv_car_licence);
                            File file=new File(imgPath);
                            long length=file.length();
                            Log.e("ramon", "length: "+length);
                            if(length>3000000*2){
                                ToastUtils.ToastMessage(this,"图片过大，请从新上传");
                                return;
                            }
                            uploadLicence("lience",file.getName(),file);
                            Log.e("ramon", "getpath: "+imgPath);
                        }
                    }else{
                        Toast.makeText(this,"图片没找到",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 401: //拍照返回的图片
                    if (data.getExtras() != null) {
                        // The camera returns a small thumbnail Bitmap under the data extra. It is
                        // written as PNG to the external storage root, named after the current
                        // millisecond count.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
                        String sdCardPath =Environment.getExternalStorageDirectory().getAbsolutePath();
                        File file = savePhotoToSDCard(sdCardPath,fileName, bitmap);
                        // savePhotoToSDCard returns null when storage is not mounted or the write
                        // fails, and nothing is uploaded.
                        if (file == null) {
                            break;
                        }
                        long length = file.length();
                        Log.e("ramon", "length: " + length);

                        if(length>3000000*2){
                            ToastUtils.ToastMessage(this,"图片过大，请重新选择");
                            return;
                        }
                        // The bitmap is already on disk, so its pixel memory can be freed before
                        // the upload starts.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        uploadLicence("lience",file.getName(),file);
                    }
                    break;
            }
        }
    }

    private void refresh() {
        // Any exception stops the remaining fields. An empty or non-numeric uc_color shows no
        // colour name and does not stop them.
        try {
            tv_plate.setText(license.getCar_code());
            tv_brand.setText(license.getCar_brand());
            try {
                // For example, uc_color "5" gives 5 and shows 红色.
                tv_color.setText(colors.get(Integer.valueOf(license.getUc_color())));
            } catch (NumberFormatException e) {
                tv_color.setText("");
            }
            tv_car_code.setText(license.getRun_code());
            String run_url = license.getRun_url();
            // An empty run_url leaves the current image alone, so a preview loaded from a local
            // file stays on screen.
            if (run_url != null && run_url.length() > 0) {//地址不为空
                Picasso.with(this).load(license.getRun_url()).error(R.mipmap.img_car_default).resize(IMAGE_SIZE, IMAGE_SIZE).centerCrop().placeholder(R.mipmap.img_car_default).config(Bitmap.Config.RGB_565)
                        .into(iv_car_licence);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 缩放Bitmap图片 **/
    public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, 400x200
        // scaled to 100x100 uses factors 0.25 and 0.5.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    private void uploadLicence(String field,String fileName,File file) {
        // uc_id is turned into a string by appending it to "". This activity handles success,
        // failure and network errors for the request.
        PlateReqImp.getInstance().reqUpdateCarLicence("", license.getCar_code(), license.getUc_id()+"", field, fileName, file, this,this,this);
    }


    /**
     * 保存图片到sd卡
     */
    public static File savePhotoToSDCard(String path, String photoName, Bitmap photoBitmap) {
        // Saving is only tried when external storage is mounted; otherwise the method returns
        // null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File photoFile = new File(path, photoName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    // The file is returned only when the bitmap is non-null and compress reports
                    // success. All other paths end at a return null.
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fileOutputStream)) {
                        fileOutputStream.flush();
                        return photoFile;
                    }
                }
            } catch (FileNotFoundException e) {
                // A partly written file is deleted when opening or writing throws.
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, including the successful return.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        return null;
    }

    //修改车辆信息成功
    @Override
    public void onSuccess(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data =object.getJSONObject("data");
            Log.e("ramon", "json: "+data.toString());
            // The server sends back the new image URL under data.run_url. Storing it on license
            // makes the refresh below load the uploaded image from the server.
            license.setRun_url(data.getString("run_url"));
        }catch (JSONException e){
            Log.e("ramon",e.toString());
        }
        // The success toast and the refresh still happen when the response cannot be parsed.
        Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
        refresh();
    }
    //修改车辆信息失败
    @Override
    public void onFail(String errormsg) {
        Toast.makeText(this, "修改失败: "+errormsg, Toast.LENGTH_SHORT).show();
        // refresh redraws from license. If license has a run_url, that image replaces the local
        // preview that was shown before the upload.
        refresh();
    }
    //修改车辆信息网络异常
    @Override
    public void onNet() {
        Toast.makeText(this, "修改失败: neterror", Toast.LENGTH_SHORT).show();
        refresh();
    }

    public void updateVehicle(View view) {
        Intent intent=new Intent(this,LicenseInfo.class);
        // LicenseInfo is opened in update mode under request 122. Its result comes back as the
        // license extra, read at the top of onActivityResult.
        intent.putExtra("update",true);
        intent.putExtra("license",license);
        startActivityForResult(intent,122);
    }
}
