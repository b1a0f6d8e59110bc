/*
 * Shows the signed-in user's profile from the application's cached LoginBean, and lets the user
 * change the avatar, open ModifyInfo to edit a field, or sign out or quit through a popup. The
 * views looked up in find are read by setListener and getData, so find has to have run before
 * either of them. A new avatar comes in through a DialogManager callback or through
 * onActivityResult. Either path ends in uploadPhoto, whose server reply replaces the application's
 * LoginBean, and getData then repaints the screen from it. onRestart and result code 206 also call
 * getData, so the screen shows whatever the application bean holds when the user returns.
 */
package com.dalreno.wubo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.dialog.DialogManager;
import com.dalreno.wubo.dialog.popup.ScalePopup;
import com.dalreno.wubo.dialog.utils.ToastUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 个人信息
 */
public class PersonalInfo extends BaseActivity implements View.OnClickListener {

    /**
     * Avatar view that Picasso loads into, both from the stored URL in getData and as a local
     * preview in onActivityResult.
     */
    private CircleImageView portrait;
    private TextView tv_nickname, change_portrait, tv_phone, tv_sex,
            tv_carlicence;
    private LinearLayout rl_change_nickname, rl_change_sex, rl_carlicence;
    private RelativeLayout rl_login_out;
    /**
     * Edge length in pixels for the preview in onActivityResult, so a picked image is decoded at
     * 100x100 and centre-cropped instead of at full size.
     */
    public static final int IMAGE_SIZE = 100;
    /**
     * A new instance is made on each avatar tap and kept in this field so
     * onRequestPermissionsResult can pass results to the one that asked.
     */
    private DialogManager dialogManager;
    /**
     * Two-row menu whose rows are read by position in onItemClick, so the row order set in init
     * decides which action each row runs.
     */
    private ScalePopup scalePopup;
    private ImageView img_vip;
    /**
     * Snapshot taken from the application by getData; it is replaced on every refresh.
     */
    private LoginBean loginBean;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void find() {
        portrait = (CircleImageView) findViewById(R.id.iv_portrait);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        change_portrait = (TextView) findViewById(R.id.change_portrait);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_carlicence = (TextView) findViewById(R.id.tv_carlicence);
        rl_change_nickname = (LinearLayout) findViewById(R.id.rl_change_nickname);
        rl_change_sex = (LinearLayout) findViewById(R.id.rl_change_sex);
        rl_carlicence = (LinearLayout) findViewById(R.id.rl_carlicence);
        rl_login_out = (RelativeLayout) findViewById(R.id.rl_login_out);
        img_vip = (ImageView) findViewById(R.id.img_vip);
    }

    @Override
    protected void init() {
        scalePopup = new ScalePopup(this);
        // Index 0 must stay the sign-out entry and index 1 the exit entry, because the item
        // listener branches on position 0.
        String[] data = {"退出账号", "退出程序"};
        scalePopup.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, data));

        // First fill of the views from the cached login data.
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the application bean when the user comes back from another screen, so changes
        // stored there while away become visible.
        getData();
    }

    @Override
    protected void setListener() {
        change_portrait.setOnClickListener(this);
        rl_change_nickname.setOnClickListener(this);
        rl_change_sex.setOnClickListener(this);
        rl_carlicence.setOnClickListener(this);
        rl_login_out.setOnClickListener(this);
        portrait.setOnClickListener(this);

        scalePopup
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position == 0) { // 退出账号
                            // Clears the auto-login flag, the remember-password flag and the saved
                            // phone and password in the "loginInfo" preferences; commit writes
                            // them at once, before the login screen starts.
                            SharedPreferences shared = getSharedPreferences(
                                    "loginInfo", Context.MODE_PRIVATE);
                            Editor editor = shared.edit();
                            editor.putBoolean("auto", false);
                            editor.putBoolean("remPassword", false);
                            editor.putString("phone", "");
                            editor.putString("password", "");
                            editor.commit();
                            Intent loginIntent = new Intent(PersonalInfo.this,
                                    LoginActivity.class);
                            startActivity(loginIntent);
                            List<Activity> activities = MyApplication.activities;
                            // Finishes every tracked activity except the last entry in the list;
                            // with three entries, indices 0 and 1 are finished and index 2 is
                            // kept.
                            for (int i = 0; i < activities.size(); i++) {
                                if (i != (activities.size() - 1)) {// 判断是否是栈顶activity，不是则finish
                                    activities.get(i).finish();
                                }
                            }
                            MobclickAgent.onProfileSignOff();
                            // Ends this screen itself so the login screen is what remains visible.
                            PersonalInfo.this.finish();
                        } else {// 退出程序
                            // Reports the process end to the analytics agent before the
                            // application exits.
                            MobclickAgent.onKillProcess(PersonalInfo.this);
                            MyApplication.exit();
                        }
                    }
                });
    }

    /**
     * Calls getData().trim() on each string, so the bean, its data and the nickname, sex and
     * licence strings must all be non-null here.
     */
    private void getData() {
        loginBean = MyApplication.application.getLoginBean();
        String ui_tel = loginBean.getData().getUi_tel();
        String ui_nickname = loginBean.getData().getUi_nickname();
        String ui_sex = loginBean.getData().getUi_sex();
        String driving_licence = loginBean.getData().getDriving_licence();

        // A logo value of 1 makes the VIP badge visible; this method never hides it again.
        if (loginBean.getData().getUi_logo() == 1) {
            img_vip.setVisibility(View.VISIBLE);
        }

        tv_phone.setText("" + ui_tel);

        // A blank or whitespace-only nickname leaves the text already set in the layout.
        if (!TextUtils.isEmpty(ui_nickname.trim())) {
            tv_nickname.setText(ui_nickname);
        }

        // "male" shows 男 and "women" shows 女; any other value, such as "female", and a blank value
        // both show 保密.
        if (!TextUtils.isEmpty(ui_sex.trim())) {
            if (loginBean.getData().getUi_sex().equals("male")) {
                tv_sex.setText("男");
            } else if (loginBean.getData().getUi_sex().equals("women")) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("保密");
            }
        } else {
            tv_sex.setText("保密");
        }

        // The licence number is shown only when it is not blank; otherwise the layout text stays.
        if (!TextUtils.isEmpty(driving_licence.trim())) {
            tv_carlicence.setText(""+loginBean.getData().getDriving_licence());
        }

        // The placeholder shows while loading and the error image shows if the load fails; an
        // exception raised while building the request is only logged, and the current image stays.
        try {
            Picasso.with(this).load(loginBean.getData().getUi_avatar()).error(R.mipmap.ic_avatar).placeholder(R.mipmap.ic_avatar).into(portrait);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // One intent serves all four edit rows, and each row sends the same number (200–203) as
        // the "modify" extra and as the request code.
        Intent intent = new Intent(this, ModifyInfo.class);
        switch (view.getId()) {
            case R.id.change_portrait:  //更换头像
                // The callback uploads the first picked photo under its own file name; a failure
                // report is ignored.
                dialogManager = new DialogManager(PersonalInfo.this);
                dialogManager.setOnHanlderResultCallback(new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        // Only the first entry of the result list is used, even when more than one
                        // photo comes back.
                        File file = new File(resultList.get(0).getPhotoPath());
                        uploadPhoto(file.getName(), file);
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {

                    }
                });
                dialogManager.dialog("选择获取头像方式：", "提示", "相册", "相机", true);
                break;
            // Tapping the avatar image does the same as the "change portrait" text.
            case R.id.iv_portrait:   //更换头像
                dialogManager = new DialogManager(PersonalInfo.this);
                dialogManager.setOnHanlderResultCallback(new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        File file = new File(resultList.get(0).getPhotoPath());
                        uploadPhoto(file.getName(), file);
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {

                    }
                });
                dialogManager.dialog("选择获取头像方式：", "提示", "相册", "相机", true);
                break;
            case R.id.rl_change_nickname:  //更改昵称
                intent.putExtra("modify", 200);
                startActivityForResult(intent, 200);
                break;
            case R.id.rl_change_phone:  //更改手机号
                intent.putExtra("modify", 201);
                startActivityForResult(intent, 201);
                break;
            case R.id.rl_change_sex:  //更改性别
                intent.putExtra("modify", 202);
                startActivityForResult(intent, 202);
                break;
            case R.id.rl_carlicence: //行驶证号码
                intent.putExtra("modify", 203);
                startActivityForResult(intent, 203);
                break;
            // Opens the sign-out/exit popup.
            case R.id.rl_login_out:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when both external-storage read and camera permissions are granted; if
     * either is missing it returns false.
     */
    public boolean checkPermission() {  //检测权限
        return ActivityCompat.checkSelfPermission(PersonalInfo.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(PersonalInfo.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED goes on, including custom result codes.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Request 206 only reloads the views from the application bean.
                case 206:
                    getData();
                    break;
                case 400:
                    if (data != null) {
                        Uri uri = data.getData();

                        // A URI with no authority is a plain file URI, so its path is used
                        // directly; one with an authority is resolved through the MediaStore DATA
                        // column below.
                        if (TextUtils.isEmpty(uri.getAuthority())) {
                            String pathStr = uri.getPath();
                            Picasso.with(this).load(pathStr).resize(IMAGE_SIZE,
                                    IMAGE_SIZE).centerCrop().error(R.mipmap.icon).placeholder(R.mipmap.icon).config(Bitmap.Config.RGB_565).into(portrait);

                            File f = new File(pathStr);
                            long length = f.length();
                            Log.e("dev", "length: " + length);
                            // The limit here is 3,000,000 bytes; a 3.5 MB file gets the toast and
                            // is not uploaded, though its preview has already been loaded into the
                            // avatar.
                            if (length > 3000000l) {
                                ToastUtils.ToastMessage(PersonalInfo.this, "图片过大，请从新上传");
                                return;
                            }
                            uploadPhoto(f.getName(), f);
                            Log.e("dev", "getpath: " + pathStr);
                        } else {
                            Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            if (c != null) {
                                int column = c.getColumnIndex(MediaStore.Images.Media.DATA);
                                // imgPath is null when the cursor has no rows or the DATA column
                                // is absent, and that case shows the "not found" toast.
                                String imgPath = c.moveToFirst() && column >= 0 ? c.getString(column) : null;
                                c.close();
                                if (imgPath == null) {
                                    Toast.makeText(PersonalInfo.this, "图片没找到", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                Log.e("dev", "authority: " + imgPath);
                                Picasso.with(this).load(imgPath).resize(IMAGE_SIZE,
                                        IMAGE_SIZE).centerCrop().error(R.mipmap.icon)
                                        .placeholder(R.mipmap.icon).config(Bitmap.Config.RGB_565).into(portrait);

                                File f = new File(imgPath);
                                long length = f.length();
                                Log.e("dev", "length: " + length);
                                // The limit on this branch is 6291456 bytes, which is 6 × 1024 ×
                                // 1024.
                                if (length > 6291456l) {
                                    ToastUtils.ToastMessage(PersonalInfo.this, "图片过大，请从新上传");
                                    return;
                                }
                                uploadPhoto(f.getName(), f);
                            }
                        }
                    } else {
                        Toast.makeText(PersonalInfo.this, "图片没找到", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Request 401 takes the bitmap from the "data" extra and saves it as a PNG named
                // by the current milliseconds in the root of external storage. The file is then
                // size-checked, the bitmap recycled, and the file uploaded.
                case 401:
                    if (data.getExtras() != null) {
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String fileName = System.currentTimeMillis() + ".png";//图片名字  时间命名
                        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File photoFile = savePhotoToSDCard(sdCardPath, fileName, bitmap);
                        // A null result means external storage was not mounted or the write
                        // failed, so nothing is uploaded.
                        if (photoFile == null) {
                            break;
                        }
                        long length = photoFile.length();
                        Log.e("dev", "length: " + length);
                        if (length > 3000000l) {
                            ToastUtils.ToastMessage(PersonalInfo.this, "图片过大，请重新选择");
                            return;
                        }
                        // Only the saved file is uploaded, so the in-memory bitmap is freed first.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        uploadPhoto(photoFile.getName(), photoFile);
                    }
                    break;
            }
        }
    }
    /**
     * 根据图片的长和宽进行缩放
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // Scales each axis on its own to hit the w×h target; a 200x100 bitmap with w=h=100 gets
        // factors 0.5 and 1.0, so its aspect ratio can change.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    /**
     * 将图片保存到sd卡，保存失败时返回null
     */
    public static File savePhotoToSDCard(String path, String photoName, Bitmap photoBitmap) {
        // Works only when external storage is mounted; in every other case it returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir=new File(path);
            if  (!dir.exists()){
                // Creates any missing parent folders so the FileOutputStream below can open the
                // file.
                dir.mkdirs(); //创建文件夹
            }
            File photoFile = new File(path,photoName); // 在指定路径下创建文件
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    // PNG is lossless, so the quality value 100 has no effect; the file is
                    // returned only when compress reports success, and a null bitmap falls through
                    // to null.
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                        fileOutputStream.flush();
                        return photoFile;
                    }
                }
            } catch (FileNotFoundException e) {
                // On a failed open or write the partly written file is deleted, so no incomplete
                // image is left behind.
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, including after the successful return above.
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

    private void showDialog() {
        // The check stops a second tap from showing the popup again while it is already open.
        if (!scalePopup.isShowing()) {
            scalePopup.showPopupWindow();
        }
    }

    @Override
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Sets the alpha of the given activity's window and turns on dimming behind it; the new
        // attributes take effect when setAttributes is called.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void uploadPhoto(String fileName, File file) {
        // Sends a POST with the file as the "avatar" part and the UIID option enabled; only a
        // success listener is set, so other outcomes do nothing here.
        new HttpManager().setPath("https://app.example/v1/change_userinfo.php")
                .setRequestType(HttpManager.REQUESTTYPE_POST)
                .setUIIDEnable(true)
                .setFileParam("avatar", fileName, file).setOnSuccessListener(new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed as a full LoginBean and replaces the application's copy, so
                // getData then shows the server's new avatar URL.
                LoginBean login = new Gson().fromJson(result, LoginBean.class);
                MyApplication.application.setLoginBean(login);
                Toast.makeText(PersonalInfo.this, "修改成功", Toast.LENGTH_SHORT)
                        .show();
                getData();
            }
        }).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The forward happens only after an avatar tap has created a DialogManager; before that,
        // permission results are dropped.
        if (dialogManager != null) {
            dialogManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
