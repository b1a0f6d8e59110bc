/*
 * Drives the password-reset, feedback and info screens through their views under Robolectric, and
 * checks both the screens' toasts and the server-side state. The static helpers open, type and
 * click are shared with other tests, which call them through this class. Each test logs in first,
 * so the screens start with a session and a known password.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalreno.wubo.activity.About;
import com.dalreno.wubo.activity.Feedback;
import com.dalreno.wubo.activity.ForgetPass;
import com.dalreno.wubo.activity.Help;
import com.dalreno.wubo.activity.PPActivity;
import com.dalreno.wubo.activity.UserServiceAgreement;
import com.dalreno.wubo.request.UserReqImp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password reset, feedback and the info pages. */
public class AccountPagesTest extends TestSupport {
    static final String TEL = "13900000001";

    /**
     * setup takes the activity through create, start and resume, so its views exist and their
     * listeners are bound.
     */
    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Finds the view by its visible text anywhere in the window, so controls without a handy id
     * can be clicked.
     */
    static void click(Activity a, String text) {
        byText(a.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        login(TEL, "old123");
        ForgetPass a = open(ForgetPass.class);
        type(a, R.id.phone, TEL);
        a.findViewById(R.id.getcode).performClick();
        TextView getcode = a.findViewById(R.id.getcode);
        // The countdown starts only after the send-code reply. Waiting for the trailing s catches
        // its first tick, which must read 60s with the button disabled.
        await(() -> getcode.getText().toString().endsWith("s"));
        assertEquals("60s", getcode.getText().toString());
        assertFalse(getcode.isEnabled());
        // The code is read from the server store, as a user would read it from the text message.
        type(a, R.id.et_code, server.store().lastCodeSentTo(TEL));
        type(a, R.id.et_password, "new456");
        type(a, R.id.et_repassword, "new456");
        a.findViewById(R.id.forget_submit).performClick();
        await(a::isFinishing);
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = a.getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
        // A successful reset also replaces the password saved in the loginInfo preferences.
        assertEquals("new456", prefs.getString("password", ""));

        // The old password is refused with the server's message, while the new one returns a reply
        // that contains the phone number.
        assertEquals("fail:账号或密码错误", call((ok, no) -> UserReqImp.getInstance().reqLogin(TEL, "old123", ok, no, null)));
        assertTrue(call((ok, no) -> UserReqImp.getInstance().reqLogin(TEL, "new456", ok, no, null)).contains(TEL));
    }

    @Test
    public void resetFormRefusesBadFieldsWithoutCallingTheServer() {
        login(TEL, "old123");
        ForgetPass a = open(ForgetPass.class);
        // Send-code checks the phone field first, before any request is made.
        a.findViewById(R.id.getcode).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        String[][] cases = {
                // phone, code, password, repassword, toast
                {"", "1234", "abc123", "abc123", "手机号不能为空"},
                {TEL, "", "abc123", "abc123", "验证码不能为空"},
                {TEL, "1234", "", "abc123", "密码不能为空"},
                {TEL, "1234", "abc123", "", "确认密码不能为空"},
                {"1390000000", "1234", "abc123", "abc123", "请输入合法号码"},
                {"1390000000a", "1234", "abc123", "abc123", "请输入合法号码"},
                {TEL, "1234", "abc12", "abc12", "密码必须大于6位，小于16位"},
                {TEL, "1234", "abcdefgh123456789", "abcdefgh123456789", "密码必须大于6位，小于16位"},
                {TEL, "1234", "abc_123", "abc_123", "密码不能含有特殊字符"},
                {TEL, "1234", "abc123", "abc124", "确认密码输入不一致"},
        };
        // Each row fills all four fields and expects one toast, and only one field is bad per row:
        // empty fields, a 10-digit and a non-digit phone, a 5- and a 17-character password, an
        // underscore, and a repeat that does not match. The assertion message names the phone and
        // password so a failing row can be told apart.
        for (String[] c : cases) {
            type(a, R.id.phone, c[0]);
            type(a, R.id.et_code, c[1]);
            type(a, R.id.et_password, c[2]);
            type(a, R.id.et_repassword, c[3]);
            a.findViewById(R.id.forget_submit).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(c[0] + "/" + c[2], c[4], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(a.isFinishing());
        // Nothing reached the server: the stored hash still matches the old password and no code
        // was sent.
        assertTrue(server.store().passwordMatches(((Number) server.store().userByTel(TEL).get("ui_id")).intValue(),
                com.dalreno.wubo.util.MD5Util.MD5("old123")));
        assertEquals(null, server.store().lastCodeSentTo(TEL));
    }

    @Test
    public void feedbackIsRefusedWhenEmptyOrEmojiAndStoredOtherwise() {
        int uiId = login(TEL, "abc123").getData().getUi_id();
        Feedback a = open(Feedback.class);
        a.findViewById(R.id.btn).performClick();
        assertEquals("请输入你要反馈的信息", ShadowToast.getTextOfLatestToast());
        // The two UTF-16 surrogates form one emoji, which the form refuses before any request.
        type(a, R.id.feedback_msg, "车位很好\uD83D\uDE00");
        a.findViewById(R.id.btn).performClick();
        assertEquals("不能输入emoji表情", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().table("feedback").isEmpty());

        type(a, R.id.feedback_msg, "地图加载慢");
        a.findViewById(R.id.btn).performClick();
        await(a::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The stored row carries the logged-in user's id and the exact text.
        LinkedHashMap<String, Object> row = server.store().table("feedback").get(0);
        assertEquals(uiId, row.get("ui_id"));
        assertEquals("地图加载慢", row.get("content"));

        // Tapping the phone label starts a dial intent, not a direct call.
        click(a, a.getString(R.string.account_feedback_phone));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55501234", dial.getDataString());
    }

    @Test
    public void infoPagesShowTheirContentAndCloseWithBack() {
        login(TEL, "abc123");
        About about = open(About.class);
        assertEquals("version:" + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        Help help = open(Help.class);
        WebView web = help.findViewById(R.id.webView);
        assertEquals("http://www.garage-service.example/help/app-help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        PPActivity pp = open(PPActivity.class);
        assertTrue(byText(pp.getWindow().getDecorView(), pp.getString(R.string.account_pp_text)) != null);
        UserServiceAgreement usa = open(UserServiceAgreement.class);
        // Each page's back control, found by its label, must finish that page.
        for (Activity a : new Activity[] {about, help, pp, usa}) {
            click(a, "返回");
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }
}
