package com.dalreno.wubo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalreno.wubo.activity.ModifyLicenseInfo;
import com.dalreno.wubo.activity.UpdateRunCode;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.dialog.DialogManager;
import com.dalreno.wubo.request.PlateReqImp;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle leaves: brand/colour (ModifyLicenseInfo), licence number and photo (UpdateRunCode, DialogManager). */
public class PopupsVehicleTest extends TestSupport {

    @After
    public void clearPhoto() {
        System.clearProperty(GalleryFinal.PHOTO_SETTING);
    }

    private PlateBean.DataBean boundCar() {
        login("13800000010", "abc123");
        call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", "京A12345", ok, no, null));
        String cars = call((ok, no) -> PlateReqImp.getInstance().reqReadBindcar(ok, no, null));
        return new Gson().fromJson(cars, PlateBean.class).getData().get(0);
    }

    private LinkedHashMap<String, Object> serverCar() {
        return server.store().table("cars").get(0);
    }

    static void clickText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> cls, PlateBean.DataBean car, int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("curLicense", car).putExtra("action", action);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static PlateBean.DataBean returned(Activity a) {
        assertEquals(301, shadowOf(a).getResultCode());
        return (PlateBean.DataBean) shadowOf(a).getResultIntent().getSerializableExtra("retCurLicense");
    }

    private File picture() throws Exception {
        File f = File.createTempFile("licence", ".png");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.mipmap.img_car_default)) {
            Files.write(f.toPath(), in.readAllBytes());
        }
        System.setProperty(GalleryFinal.PHOTO_SETTING, f.getPath());
        return f;
    }

    @Test
    public void changeBrand() {
        PlateBean.DataBean car = boundCar();
        ModifyLicenseInfo a = open(ModifyLicenseInfo.class, car, 0);
        assertEquals("修改品牌", ((TextView) a.findViewById(R.id.title)).getText().toString());
        clickText(a, "保存");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_input)).setText("大众");
        clickText(a, "保存");
        await(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("大众", returned(a).getCar_brand());
        assertEquals("大众", serverCar().get("car_brand"));
    }

    @Test
    public void changeColour() {
        PlateBean.DataBean car = boundCar();
        ModifyLicenseInfo a = open(ModifyLicenseInfo.class, car, 1);
        RadioGroup colours = a.findViewById(R.id.radio_color);
        assertEquals(11, colours.getChildCount());
        clickText(a, "保存");
        assertEquals("请选择一种颜色", ShadowToast.getTextOfLatestToast());
        clickText(a, "白色");
        clickText(a, "保存");
        await(a::isFinishing);
        assertEquals(2, returned(a).getUc_color());
        assertEquals(2, serverCar().get("uc_color"));
    }

    @Test
    public void changeRunCodeAndPhotoFromAlbum() throws Exception {
        PlateBean.DataBean car = boundCar();
        File photo = picture();
        UpdateRunCode a = open(UpdateRunCode.class, car, 0);
        clickText(a, "保存");
        assertEquals("请选择驶照片", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rl_car_licence).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 相册
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickText(a, "保存");
        assertEquals("请输入行驶证号", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.tv_car_code)).setText("110101199001011234");
        clickText(a, "保存");
        await(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        PlateBean.DataBean back = returned(a);
        assertEquals("110101199001011234", back.getRun_code());
        assertEquals("110101199001011234", serverCar().get("run_code"));
        String url = (String) serverCar().get("run_url");
        assertEquals(url, back.getRun_url());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store().file(url.substring(url.indexOf("/files/") + 7)).bytes);
    }

    @Test
    public void cameraAsksPermissionThenTakesThePicture() throws Exception {
        File photo = picture();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager manager = new DialogManager(host);
        List<String> got = new ArrayList<>();
        manager.setOnHanlderResultCallback(new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                got.add(requestCode + ":" + resultList.get(0).getPhotoPath());
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                got.add("fail:" + errorMsg);
            }
        });
        manager.dialog("选择获取头像方式：", "提示", "相册", "相机", false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        assertEquals(1111, shadowOf(host).getLastRequestedPermission().requestCode);

        manager.onRequestPermissionsResult(1111, null, new int[]{-1, 0, 0});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        manager.onRequestPermissionsResult(1111, null, new int[]{0, 0, 0});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("1000:" + photo.getPath()), got);
    }
}
