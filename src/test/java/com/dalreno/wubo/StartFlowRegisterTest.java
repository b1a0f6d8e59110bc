/*
 * Registers through RegisterActivity against ParkServer. Asking for a code starts a countdown on
 * the getcode view, the code the server recorded for the number is typed back, the agreement box
 * is ticked and submit leads to NearGarage. It then checks the server's account, the logged-in
 * bean and the remembered password. Last it advances the main looper's clock past the countdown to
 * see the button come back.
 */
package com.dalreno.wubo;

import android.os.Looper;
import android.widget.TextView;

import com.dalreno.wubo.activity.RegisterActivity;
import com.dalreno.wubo.util.MD5Util;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: register on RegisterActivity (opened from Login's link): code, countdown, agreement, reg.php, the map. */
public class StartFlowRegisterTest extends StartFlowTestBase {

    @Test
    public void registersWithTheSmsCodeAndOpensTheMap() {
        RegisterActivity reg = open(RegisterActivity.class);
        TextView getcode = reg.findViewById(R.id.getcode);
        type(reg, R.id.phone, TEL);
        click(reg, "获取验证码");
        await(() -> "验证码已发送".equals(toast()));
        // Right after sending, the text is the full 60s and the view is disabled.
        assertEquals("60s", getcode.getText().toString());
        assertFalse(getcode.isEnabled());

        // lastCodeSentTo reads the code the server generated, so the test types exactly what the
        // SMS would carry.
        type(reg, R.id.et_code, server.store().lastCodeSentTo(TEL));
        type(reg, R.id.et_password, PASSWORD);
        type(reg, R.id.et_repassword, PASSWORD);
        reg.findViewById(R.id.checkbox).performClick();
        // The tick shows only as the image's background, so the test checks which drawable
        // resource it was created from.
        assertEquals(R.drawable.ico_checkbox_selecte, shadowOf(reg.findViewById(R.id.checkbox_img).getBackground()).getCreatedFromResId());
        reg.findViewById(R.id.bt_submit).performClick();
        assertEquals("NearGarage", awaitStarted(reg));

        Map<String, Object> user = server.store().userByTel(TEL);
        // The server must hold the MD5 of the typed password, the same form the login test seeds.
        assertTrue(server.store().passwordMatches(((Number) user.get("ui_id")).intValue(), MD5Util.MD5(PASSWORD)));
        assertEquals(user.get("ui_id"), MyApplication.application.getLoginBean().getData().getUi_id());
        assertTrue(prefs().getBoolean("auto", false) && prefs().getBoolean("remPassword", false));
        // The plain password is what the prefs keep, which is what LoginActivity puts back into
        // its field.
        assertEquals(PASSWORD, prefs().getString("password", ""));

        // 62 s of looper time covers the 60 s countdown with room for its last tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("再次发送", getcode.getText().toString());
        assertTrue(getcode.isEnabled());
    }
}
