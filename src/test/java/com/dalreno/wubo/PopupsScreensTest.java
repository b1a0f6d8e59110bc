/*
 * Walks through the vehicle, profile, sign-out, avatar and settings screens using the server store
 * and SharedPreferences as the source of truth. Plate tests bind a plate through PlateReqImp, then
 * bounce the VehicleManages lifecycle so it reloads the list, and follow the rows into LicenseInfo
 * and VehicleInfo. The profile tests seed the loginInfo preferences so that clearing them on
 * sign-out can be seen. The avatar test passes a temporary image file through a system property
 * and clears it afterwards.
 */
package com.dalreno.wubo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalreno.wubo.activity.LicenseInfo;
import com.dalreno.wubo.activity.LoginActivity;
import com.dalreno.wubo.activity.PersonalInfo;
import com.dalreno.wubo.activity.Setting;
import com.dalreno.wubo.activity.VehicleInfo;
import com.dalreno.wubo.activity.VehicleManages;
import com.dalreno.wubo.request.PlateReqImp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five screens that come in with the start: vehicles list/bind/unbind/details, profile, sign-out, settings. */
public class PopupsScreensTest extends TestSupport {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Measuring and laying out the ListView makes it create its child rows. Without that,
     * getChildAt would return null.
     */
    private static ListView list(VehicleManages a) {
        ListView l = a.findViewById(R.id.lv_vehicle_lists);
        l.measure(0, 0);
        l.layout(0, 0, 480, 2000);
        return l;
    }

    @Test
    public void listBindAndUnbindPlates() {
        login("13800000030", "abc123");
        // Binds a plate through the request API before the screen opens, so the list starts with
        // one row.
        call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", "京A12345", ok, no, null));
        call((ok, no) -> PlateReqImp.getInstance().reqReadBindcar(ok, no, null));
        ActivityController<VehicleManages> c = Robolectric.buildActivity(VehicleManages.class).setup();
        VehicleManages a = c.get();
        // Restarting and resuming makes the screen fetch the plate list again.
        c.pause().stop().restart().start().resume();
        await(() -> list(a).getAdapter().getCount() == 2); // one row and the footer
        assertEquals("京A12345", ((TextView) list(a).getChildAt(0).findViewById(R.id.tv_licence)).getText().toString());

        // The footer row opens LicenseInfo in bind mode, which starts with the "京A" prefix.
        list(a).getChildAt(1).performClick(); // footer
        Intent next = shadowOf(a).getNextStartedActivity();
        LicenseInfo bind = Robolectric.buildActivity(LicenseInfo.class, next).setup().get();
        assertEquals("京A", text(bind, R.id.tv_licence));
        bind.findViewById(R.id.save).performClick();
        // An empty plate number is rejected with a toast.
        assertEquals("车牌输入有误", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.licence_num)).setText("b6789x");
        bind.findViewById(R.id.save).performClick();
        await(bind::isFinishing);
        assertEquals("添加车牌成功", ShadowToast.getTextOfLatestToast());
        c.pause().stop().restart().start().resume();
        // Two plates plus the footer. The new plate is the second row.
        await(() -> list(a).getAdapter().getCount() == 3);
        assertEquals("京AB6789X", ((TextView) list(a).getChildAt(1).findViewById(R.id.tv_licence)).getText().toString());

        // Deleting the first row removes 京A12345 and leaves the new plate as the only car in the
        // store.
        list(a).getChildAt(0).findViewById(R.id.iv_del).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list(a).getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("京AB6789X", server.store().table("cars").get(0).get("car_code"));

        list(a).getChildAt(0).findViewById(R.id.goto_license_info).performClick();
        VehicleInfo info = Robolectric.buildActivity(VehicleInfo.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("京AB6789X", text(info, R.id.tv_plate));
        // A plate with no colour set shows 未定.
        assertEquals("未定", text(info, R.id.tv_color));
        info.findViewById(R.id.rl_plate).performClick();
        Intent update = shadowOf(info).getNextStartedActivity();
        // Opening the plate row passes update=true, so LicenseInfo shows 修改车牌 and pre-fills the
        // number without its prefix.
        assertTrue(update.getBooleanExtra("update", false));
        LicenseInfo upd = Robolectric.buildActivity(LicenseInfo.class, update).setup().get();
        assertEquals("修改车牌", text(upd, R.id.tv_title));
        assertEquals("B6789X", ((EditText) upd.findViewById(R.id.licence_num)).getText().toString());
    }

    @Test
    public void profileAndSignOut() {
        login("13800000031", "abc123");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0);
        // Seeds remembered login values so the sign-out reset below is visible.
        prefs.edit().putBoolean("remPassword", true).putBoolean("auto", true).putString("phone", "13800000031").commit();
        PersonalInfo a = Robolectric.buildActivity(PersonalInfo.class).setup().get();
        assertEquals("13800000031", text(a, R.id.tv_phone));
        assertEquals(View.GONE, a.findViewById(R.id.img_vip).getVisibility());
        a.findViewById(R.id.rl_login_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView rows = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        // Row 0 of the popup list is sign out. It closes the popup, starts LoginActivity and
        // clears the remembered login values.
        rows.performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("remPassword", true));
        assertFalse(prefs.getBoolean("auto", true));
        assertEquals("", prefs.getString("phone", null));
    }

    @Test
    public void changeAvatarFromAlbum() throws Exception {
        login("13800000033", "abc123");
        // Copies a bundled image into a temp file to act as the album pick.
        java.io.File photo = java.io.File.createTempFile("avatar", ".png");
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.mipmap.img_car_default)) {
            java.nio.file.Files.write(photo.toPath(), in.readAllBytes());
        }
        // The path is passed through the GalleryFinal.PHOTO_SETTING system property, and the
        // finally block clears it so other tests do not see it.
        System.setProperty(cn.finalteam.galleryfinal.GalleryFinal.PHOTO_SETTING, photo.getPath());
        try {
            PersonalInfo a = Robolectric.buildActivity(PersonalInfo.class).setup().get();
            a.findViewById(R.id.change_portrait).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 相册
            await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
            String url = (String) server.store().userByTel("13800000033").get("ui_avatar");
            // The stored avatar URL points under /files/, and the cached login bean holds the same
            // URL.
            assertTrue(url.contains("/files/"));
            assertEquals(url, MyApplication.application.getLoginBean().getData().getUi_avatar());
        } finally {
            System.clearProperty(cn.finalteam.galleryfinal.GalleryFinal.PHOTO_SETTING);
        }
    }

    @Test
    public void settingsSwitchesAreSaved() {
        login("13800000032", "abc123");
        Setting a = Robolectric.buildActivity(Setting.class).setup().get();
        // Only a down event is dispatched. After two seconds of looper time, the auto-login
        // preference reads true.
        a.findViewById(R.id.switch_auto_login).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0);
        assertTrue(prefs.getBoolean("auto", false));
    }
}
