/*
 * Drives LoginActivity through its views against the in-process ParkServer. A wrong password
 * leaves the user on the screen with an error toast. The right password opens NearGarage and
 * leaves the login, the plate list and the remember-me flags in MyApplication and the loginInfo
 * preferences, which a second LoginActivity then reads back into its fields. The link test only
 * checks which screen each labelled text opens.
 */
package com.dalreno.wubo;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;

import com.dalreno.wubo.activity.LoginActivity;
import com.dalreno.wubo.util.MD5Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: log in on LoginActivity against the stand-in; the saved login; the links. */
public class StartFlowLoginTest extends StartFlowTestBase {

    @Test
    public void logsInSavesTheLoginAndOpensTheMap() {
        // The server store is seeded with the MD5 of the password, and the ui_id it hands back is
        // what the app must hold after the login.
        int uiId = ((Number) server.store().createUser(TEL, MD5Util.MD5(PASSWORD)).get("ui_id")).intValue();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, TEL);
        type(login, R.id.et_password, "wrong1");
        click(login, "登录");
        await(() -> "账号或密码错误".equals(toast()));
        // A refused login must start no screen, so the next started intent can only come from the
        // second attempt.
        assertNull(started(login));

        type(login, R.id.et_password, PASSWORD);
        click(login, "登录");
        assertEquals("NearGarage", awaitStarted(login));
        assertTrue(login.isFinishing());
        assertEquals(uiId, MyApplication.application.getLoginBean().getData().getUi_id());
        // A fresh account has no plates, so the list fetched after login must be empty rather than
        // null.
        assertTrue(MyApplication.application.getCurPlateBean().getData().isEmpty());
        assertEquals(TEL, prefs().getString("phone", ""));
        assertTrue(prefs().getBoolean("auto", false) && prefs().getBoolean("remPassword", false));
        // The default is true, so this passes only if login wrote false.
        assertTrue(!prefs().getBoolean("isFirstLogin", true));
        // the remembered password is kept out of backups
        assertEquals(0, login.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);

        // A new screen must refill both fields from the preferences written above.
        LoginActivity again = open(LoginActivity.class);
        assertEquals(TEL, ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
        assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // The delete button must empty the phone field and then be INVISIBLE, not GONE.
        again.findViewById(R.id.del_phone).performClick();
        assertEquals("", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.del_phone).getVisibility());
    }

    @Test
    public void linksOpenRegisterResetAndPrivacy() {
        LoginActivity login = open(LoginActivity.class);
        // Each started call consumes its intent, so each check sees only the screen that its own
        // click opened.
        click(login, "注册");
        assertEquals("RegisterActivity", started(login));
        click(login, "忘记密码");
        assertEquals("ForgetPass", started(login));
        click(login, "隐私政策");
        assertEquals("PPActivity", started(login));
    }
}
