/*
 * Covers LaunchActivity's startup paths. Each permission request is answered in turn, and denying
 * one brings up the permission dialog. The intro pages lead on to login, and auto login chooses
 * between the map and the login screen. Permission answers are given by hand through answer, which
 * only works once the activity has recorded its request. Time-based behaviour is checked by
 * advancing the main looper with wait rather than by sleeping.
 */
package com.dalreno.wubo;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalreno.wubo.activity.LaunchActivity;
import com.dalreno.wubo.activity.LoginActivity;
import com.dalreno.wubo.activity.ProduceActivity;
import com.dalreno.wubo.util.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: LaunchActivity as the launcher starts it: permissions, the intro on first launch, auto login. */
public class StartFlowLaunchTest extends StartFlowTestBase {
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

    /** Answers the permission request `a` made last; returns the permission asked for. */
    static String answer(LaunchActivity a, boolean allow) {
        // Only the latest request is answered; calling this before the activity has asked leaves r
        // null and throws.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (allow) {
            shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        }
        // A single result is sent, which matches each request asking for one permission, as the
        // first test expects.
        int[] results = {allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED};
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        return r.requestedPermissions[0];
    }

    static LaunchActivity launch() {
        return open(LaunchActivity.class);
    }

    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstLaunchAsksEachPermissionThenTheIntroLeadsToLogin() {
        LaunchActivity launch = launch();
        // Each answer lets LaunchActivity ask for the next permission, so the three calls read the
        // three requests back in order.
        String[] asked = {answer(launch, true), answer(launch, true), answer(launch, true)};
        assertArrayEquals(PERMISSIONS, asked);
        assertEquals("ProduceActivity", started(launch));

        ProduceActivity intro = open(ProduceActivity.class);
        ViewPager pages = intro.findViewById(R.id.viewpager);
        View start = intro.findViewById(R.id.btn_start);
        assertEquals(View.GONE, start.getVisibility());
        // The start button stays hidden until the pager reaches its last page.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        click(intro, "立即体验");
        assertEquals("LoginActivity", started(intro));
    }

    @Test
    public void deniedPermissionShowsThePermissionDialog() {
        LaunchActivity launch = launch();
        answer(launch, true);
        answer(launch, false);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(byText(d.getWindow().getDecorView(), "需要权限") != null);
        assertNull(started(launch));
    }

    @Test
    public void savedAutoLoginOpensTheMapOtherwiseLogin() {
        // Granting every permission up front means LaunchActivity has nothing to ask, so the test
        // reaches the login decision directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        server.store().createUser(TEL, MD5Util.MD5(PASSWORD));
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, TEL);
        type(login, R.id.et_password, PASSWORD);
        click(login, "登录");
        assertEquals("NearGarage", awaitStarted(login));
        // Clearing the login bean in memory makes the next launch depend on what logging in saved,
        // not on what MyApplication still holds.
        MyApplication.application.setLoginBean(null);

        LaunchActivity auto = launch();
        assertEquals("NearGarage", awaitStarted(auto));
        assertEquals(TEL, MyApplication.application.getLoginBean().getData().getUi_tel());

        // A new stored password hash makes the saved credentials fail, so the launch falls back to
        // the login screen with a failure toast.
        server.store().setPassword(((Number) server.store().userByTel(TEL).get("ui_id")).intValue(), MD5Util.MD5("other1"));
        LaunchActivity refused = launch();
        assertEquals("LoginActivity", awaitStarted(refused));
        assertEquals("登录失败", toast());

        // With auto login off, nothing has started after 900 ms and login has started by 1100 ms.
        prefs().edit().putBoolean("auto", false).commit();
        LaunchActivity manual = launch();
        wait(900);
        assertNull(started(manual));
        wait(200);
        assertEquals("LoginActivity", started(manual));
    }
}
