/*
 * Opens ModifyInfo for one fixed logged-in user, with the modify extra selecting which field is
 * edited. 200 is the nickname, 202 the sex and 203 the driving licence. After 保存 the test checks
 * the server row and the cached login bean. saved() waits for the screen to finish with result
 * code 206 and the success toast. The checks cover an empty nickname, no sex chosen, a licence of
 * the wrong length, and an X as the check letter.
 */
package com.dalreno.wubo;

import android.content.Intent;
import android.widget.EditText;

import com.dalreno.wubo.activity.ModifyInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** ModifyInfo: nickname, sex and driving licence through change_userinfo.php, with the checks it makes. */
public class PopupsProfileTest extends TestSupport {

    /**
     * Every call logs in the same phone number, so serverField always reads that user's row.
     */
    private ModifyInfo open(int modify) {
        login("13800000020", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyInfo.class).putExtra("modify", modify);
        return Robolectric.buildActivity(ModifyInfo.class, intent).setup().get();
    }

    private Object serverField(String key) {
        return server.store().userByTel("13800000020").get(key);
    }

    private void saved(ModifyInfo a) {
        await(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Result code 206 is what the calling screen receives after a successful save.
        assertEquals(206, shadowOf(a).getResultCode());
    }

    @Test
    public void changeNickname() {
        ModifyInfo a = open(200);
        PopupsVehicleTest.clickText(a, "保存");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_input)).setText("小明");
        PopupsVehicleTest.clickText(a, "保存");
        saved(a);
        assertEquals("小明", serverField("ui_nickname"));
        assertEquals("小明", MyApplication.application.getLoginBean().getData().getUi_nickname());
    }

    @Test
    public void changeSex() {
        ModifyInfo a = open(202);
        PopupsVehicleTest.clickText(a, "保存");
        assertEquals("没有选择哦", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_male).performClick();
        // Clicking male and then female leaves female selected, which is stored as "women".
        a.findViewById(R.id.rl_famale).performClick();
        PopupsVehicleTest.clickText(a, "保存");
        saved(a);
        assertEquals("women", serverField("ui_sex"));
        assertEquals("women", MyApplication.application.getLoginBean().getData().getUi_sex());
    }

    @Test
    public void drivingLicenceNeedsEighteenDigits() {
        ModifyInfo a = open(203);
        EditText input = a.findViewById(R.id.et_input);
        // 17 digits are rejected with a toast and the screen stays open.
        input.setText("11010119900101123");
        PopupsVehicleTest.clickText(a, "保存");
        assertEquals("驾驶证号位数有误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The 19 characters typed are cut to 18 by the field itself, so the first 18 are what gets
        // saved.
        input.setText("1101011990010112345");
        assertEquals(18, input.getText().length());
        PopupsVehicleTest.clickText(a, "保存");
        saved(a);
        assertEquals("110101199001011234", serverField("driving_licence"));
    }

    @Test
    public void drivingLicenceTakesTheCheckLetterX() {
        ModifyInfo a = open(203);
        ((EditText) a.findViewById(R.id.et_input)).getText().append("11010119900101123X");// as typed: through the key listener
        PopupsVehicleTest.clickText(a, "保存");
        saved(a);
        assertEquals("11010119900101123X", serverField("driving_licence"));
    }
}
