/*
 * Drives the vehicle edit screens ModifyLicenseInfo and UpdateRunCode against the server from
 * TestSupport. Each test logs in, binds one plate, reads it back as a PlateBean.DataBean and opens
 * the screen with it as the "curLicense" extra. It then checks the toast, the bean returned under
 * result code 301 and the row in the server's "cars" table. Photo picks are fed through a system
 * property that names a temporary image file, and the @After hook clears that property after every
 * test.
 */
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
import com.dalreno.wubo.request.PlateReqImp;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import cn.finalteam.galleryfinal.GalleryFinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle leaves: brand/colour (ModifyLicenseInfo), licence number and photo (UpdateRunCode, DialogManager). */
public class PopupsVehicleTest extends TestSupport {

    @After
    public void clearPhoto() {
        // Removes the photo path set by picture(), so a later test does not find a picture it
        // never chose.
        System.clearProperty(GalleryFinal.PHOTO_SETTING);
    }

    /**
     * Logs in with a fixed phone and password, binds "京A12345" and returns the first car in the
     * read-back list. The tests rely on this being the only car, so that serverCar() and this bean
     * describe the same row.
     */
    private PlateBean.DataBean boundCar() {
        login("13800000010", "abc123");
        call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", "京A12345", ok, no, null));
        String cars = call((ok, no) -> PlateReqImp.getInstance().reqReadBindcar(ok, no, null));
        return new Gson().fromJson(cars, PlateBean.class).getData().get(0);
    }

    /**
     * The first row of the server's "cars" table, read after a save to see what actually reached
     * the server.
     */
    private LinkedHashMap<String, Object> serverCar() {
        return server.store().table("cars").get(0);
    }

    /**
     * Searches the whole decor view for a shown TextView with exactly this text and clicks it. If
     * none is found, it fails with the text as the message.
     */
    static void clickText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    /**
     * Depth-first, in child order, returning the first match or null. The isShown check skips
     * hidden views that carry the same label.
     */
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

    /**
     * The action extra selects the mode: 0 edits the brand and 1 the colour in ModifyLicenseInfo,
     * as the tests below use it. setup() takes the activity through create, start and resume.
     */
    private <T extends Activity> T open(Class<T> cls, PlateBean.DataBean car, int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("curLicense", car).putExtra("action", action);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Result code 301 is the success result these screens set; the edited bean comes back under
     * "retCurLicense".
     */
    private static PlateBean.DataBean returned(Activity a) {
        assertEquals(301, shadowOf(a).getResultCode());
        return (PlateBean.DataBean) shadowOf(a).getResultIntent().getSerializableExtra("retCurLicense");
    }

    /**
     * Copies the app's img_car_default resource into a temporary png and points
     * GalleryFinal.PHOTO_SETTING at it. The returned file lets the caller compare the uploaded
     * bytes with the original.
     */
    private File picture() throws Exception {
        File f = File.createTempFile("licence", ".png");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.mipmap.img_car_default)) {
            Files.write(f.toPath(), in.readAllBytes());
        }
        System.setProperty(GalleryFinal.PHOTO_SETTING, f.getPath());
        return f;
    }

    @Test
    public void bindRefusesBadFormatAndDuplicates() {
        boundCar();
        // call yields "fail:" followed by the server's message when a request fails. A too-short
        // plate is refused for its format, and the same plate again is refused as already bound;
        // neither adds a row.
        assertEquals("fail:车牌格式有误", call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", "京A12", ok, no, null)));
        assertEquals("fail:该车辆已绑定", call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", "京A12345", ok, no, null)));
        assertEquals(1, server.store().table("cars").size());
    }

    @Test
    public void changeBrand() {
        PlateBean.DataBean car = boundCar();
        ModifyLicenseInfo a = open(ModifyLicenseInfo.class, car, 0);
        assertEquals("修改品牌", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // Saving with empty input only shows a toast; the screen stays open until a brand is
        // typed.
        clickText(a, "保存");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_input)).setText("大众");
        clickText(a, "保存");
        // Waits until the save request has returned and the screen has finished itself.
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
        // Ticking the radio labelled "白色" is saved as uc_color 2, both in the returned bean and on
        // the server.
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
        // With no photo chosen, saving is refused before the licence number is even checked.
        assertEquals("请选择驶照片", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.rl_car_licence).performClick();
        // Tapping the licence area opens an AlertDialog: its positive button is the album, its
        // negative one the camera.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 相册
        // Idling lets the album pick run; it reads the temporary file named by the system
        // property.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickText(a, "保存");
        // Now that a photo is set, the next missing field reported is the licence number.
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
        // run_url holds "/files/" followed by the stored name, and the +7 skips the 7 characters
        // of "/files/". The server file under that name must match the temporary image byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store().file(url.substring(url.indexOf("/files/") + 7)).bytes);
    }

    @Test
    public void cameraAsksPermissionThenTakesThePicture() throws Exception {
        PlateBean.DataBean car = boundCar();
        // Gives the bean an old picture URL, so the later empty run_url shows that a denied camera
        // sends neither a new picture nor the old URL.
        car.setRun_url("http://127.0.0.1:1/old.png");
        picture();
        UpdateRunCode a = open(UpdateRunCode.class, car, 0);
        a.findViewById(R.id.rl_car_licence).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 相机
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1111, asked.requestCode);

        // A grant result of -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED. Denying the first
        // of the three permissions is enough for no picture to be taken.
        a.onRequestPermissionsResult(1111, asked.requestedPermissions, new int[]{-1, 0, 0});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.tv_car_code)).setText("A1");
        clickText(a, "保存");
        await(a::isFinishing);
        assertEquals("A1", serverCar().get("run_code"));
        assertEquals("", serverCar().get("run_url")); // denied: no picture taken, none sent

        // Reopens with the same bean and reuses the first request's permission list, this time all
        // granted, so a picture is uploaded and run_url points under "/files/".
        a = open(UpdateRunCode.class, car, 0);
        a.findViewById(R.id.rl_car_licence).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        a.onRequestPermissionsResult(1111, asked.requestedPermissions, new int[]{0, 0, 0});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickText(a, "保存");
        await(a::isFinishing);
        assertTrue(((String) serverCar().get("run_url")).contains("/files/"));
    }
}
