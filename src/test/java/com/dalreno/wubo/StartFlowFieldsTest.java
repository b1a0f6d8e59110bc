/*
 * Checks the validation LoginActivity and RegisterActivity do on their own fields before sending
 * anything. Each failed submit is checked through the latest toast, and at the end no next screen
 * may have started. Registration walks a table in which each row gets one check further. It then
 * opens the agreement, ticks it and finally reaches the server, which rejects the code.
 */
package com.dalreno.wubo;

import com.dalreno.wubo.activity.LoginActivity;
import com.dalreno.wubo.activity.RegisterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The checks LoginActivity and RegisterActivity make before they send anything, and the code error. */
public class StartFlowFieldsTest extends StartFlowTestBase {

    @Test
    public void loginRefusesEmptyFieldsAndBadNumbers() {
        LoginActivity login = open(LoginActivity.class);
        click(login, "登录");
        assertEquals("请输入账号", toast());
        type(login, R.id.et_phone, TEL);
        click(login, "登录");
        assertEquals("密码不能为空", toast());
        // A ten-digit number with a password gets past the empty-field checks, so the third toast
        // is the one about the number's format.
        type(login, R.id.et_phone, "1391234567");
        type(login, R.id.et_password, PASSWORD);
        click(login, "登录");
        assertEquals("请输入正确用户名", toast());
        assertNull(started(login));
    }

    @Test
    public void registerChecksEachFieldTheAgreementAndTheCode() {
        RegisterActivity reg = open(RegisterActivity.class);
        click(reg, "获取验证码");
        assertEquals("手机号不能为空", toast());
        // Each row is phone, code, password, confirmation and the expected toast; the checks run
        // in this order, so each row is built to fail exactly at the next one.
        String[][] steps = {
                {"", "", "", "", "手机号不能为空"},
                {TEL, "", "", "", "验证码不能为空"},
                {TEL, "123456", "", "", "密码不能为空"},
                {TEL, "123456", PASSWORD, "", "确认密码不能为空"},
                {"1391234567", "123456", PASSWORD, PASSWORD, "请输入合法号码"},
                {TEL, "123456", "abc12", "abc12", "密码必须6-16位"},
                {TEL, "123456", "abc12#", "abc12#", "密码不能含有特殊字符"},
                {TEL, "123456", PASSWORD, "abc124", "确认密码输入不一致"},
                {TEL, "123456", PASSWORD, PASSWORD, "请阅读并同意用户服务协议"}};
        for (String[] s : steps) {
            type(reg, R.id.phone, s[0]);
            type(reg, R.id.et_code, s[1]);
            type(reg, R.id.et_password, s[2]);
            type(reg, R.id.et_repassword, s[3]);
            reg.findViewById(R.id.bt_submit).performClick();
            assertEquals(s[4], toast());
        }
        click(reg, "《用户服务协议》");
        assertEquals("UserServiceAgreement", started(reg));
        // With the agreement ticked, the last row's fields pass every local check, so this submit
        // reaches the server.
        reg.findViewById(R.id.checkbox).performClick();
        reg.findViewById(R.id.bt_submit).performClick(); // no code was asked for: the server knows no verify_list
        await(() -> "验证码错误".equals(toast()));
        assertNull(started(reg));
    }
}
