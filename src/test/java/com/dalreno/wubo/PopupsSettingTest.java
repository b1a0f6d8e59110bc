/*
 * Drives the Settings screen with a fresh database and a logged-in user whose loginInfo
 * preferences hold remembered credentials. The before method seeds those values so the tests can
 * see when they are reset. The tests check the update check with its release-note dialog and its
 * "already latest" toast, a background download whose failure appears as a notification, clear
 * cache, exit, the About and Help rows, and restoring the screen from a bundle that has gone
 * through a Parcel. press() acts on the latest dialog and drains the main looper so the button's
 * listener finishes before any assertion.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalreno.wubo.activity.About;
import com.dalreno.wubo.activity.Help;
import com.dalreno.wubo.activity.LoginActivity;
import com.dalreno.wubo.activity.Setting;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.database.bean.PosHistoryBean;
import com.dalreno.wubo.database.dao.MessageDao;
import com.dalreno.wubo.database.dao.PosHistoryDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10 job 12: the Settings screen's update check, clear cache, exit, About and Help rows. */
public class PopupsSettingTest extends TestSupport {
    private SharedPreferences prefs;

    @Before
    public void freshDatabaseAndLogin() throws Exception {
        // Starts each test with an empty database so the row counts in the clear-cache test hold.
        freshDatabaseHelper();
        login("13800000040", "abc123");
        prefs = MyApplication.application.getSharedPreferences("loginInfo", 0);
        prefs.edit().putBoolean("isFirstLogin", false).putBoolean("remPassword", true).putBoolean("auto", true)
                .putString("phone", "13800000040").putString("password", "abc123").commit();
    }

    /** As NearGarage's side menu opens it. */
    private static Setting open() {
        return Robolectric.buildActivity(Setting.class, new Intent(MyApplication.application, Setting.class)).setup().get();
    }

    /** Presses a button of the dialog on top (the press reaches its listener through the main looper). */
    private static void press(int which) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails early if the expected dialog was never shown.
        assertTrue(d.isShowing());
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLoginCleared() {
        assertFalse(prefs.getBoolean("auto", true));
        assertFalse(prefs.getBoolean("remPassword", true));
        assertEquals("", prefs.getString("phone", null));
        assertEquals("", prefs.getString("password", null));
    }

    @Test
    public void checkNewVersionOffersTheUpdateOrSaysLatest() {
        Setting a = open();
        a.findViewById(R.id.check_new).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the newest release's notes. 忽略 closes it and does nothing else.
        assertEquals("1.优化附近车场搜索\n2.修复已知问题", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE); // 忽略
        assertFalse(d.isShowing());

        // With releases above versioncode 19 removed, the check finds nothing newer, so it only
        // toasts. The latest dialog is still the old one, which shows no new dialog was opened.
        server.store().table("releases").removeIf(rel -> ((Number) rel.get("versioncode")).intValue() > 19);
        a.findViewById(R.id.check_new).performClick();
        await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() == d);
    }

    @Test
    public void aBackgroundDownloadThatFailsAtOnceIsNotified() {
        // Every release URL points at a file the server does not have, so the download fails as
        // soon as it starts.
        server.store().table("releases").forEach(rel -> rel.put("url", server.url() + "/files/gone"));
        Setting a = open();
        a.findViewById(R.id.check_new).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        press(DialogInterface.BUTTON_POSITIVE); // 更新
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure is reported through a notification with the text 文件下载失败.
        await(() -> shadowOf(nm).size() > 0);
        assertEquals("文件下载失败", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void clearCacheResetsLoginAndDeletesThisUsersRows() {
        int me = MyApplication.application.getLoginBean().getData().getUi_id();
        MessageDao messages = new MessageDao(MyApplication.application);
        PosHistoryDao history = new PosHistoryDao(MyApplication.application);
        // One message row and one history row for this user and for a second user, so the test can
        // show that only this user's rows are deleted.
        for (int uiId : new int[] {me, me + 1}) {
            MessageBean m = new MessageBean();
            m.setUi_id(uiId);
            m.setTitle("消息");
            m.setDate(String.valueOf(System.currentTimeMillis()));
            messages.add(m);
            PosHistoryBean p = new PosHistoryBean();
            p.setUi_id(uiId);
            p.setName("三里屯");
            history.add(p);
        }
        Setting a = open();
        a.findViewById(R.id.rl_clear_cache).performClick();
        // Cancelling leaves both the preferences and the rows untouched.
        press(DialogInterface.BUTTON_NEGATIVE); // 取消: nothing changes
        assertTrue(prefs.getBoolean("auto", false));
        assertEquals(1, messages.getDataByUserId(me).size());

        a.findViewById(R.id.rl_clear_cache).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertLoginCleared();
        // Clearing resets the remembered login and sets isFirstLogin back to true.
        assertTrue(prefs.getBoolean("isFirstLogin", false));
        // The message DAO returns null when no rows remain. The history DAO may return null or an
        // empty list, so both are accepted.
        assertNull(messages.getDataByUserId(me));
        assertEquals(1, messages.getDataByUserId(me + 1).size());
        assertTrue(history.getDataByUserId(me) == null || history.getDataByUserId(me).isEmpty());
        assertEquals(1, history.getDataByUserId(me + 1).size());
    }

    @Test
    public void exitClearsTheLoginAndReturnsToTheLoginScreen() {
        // The first entry in MyApplication.activities is the screen below Setting. Exiting must
        // finish that screen as well.
        Activity below = MyApplication.activities.get(0); // the screen Setting was opened from
        Setting a = open();
        AccountPagesTest.click(a, a.getString(R.string.popups_exit));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(below.isFinishing());
        assertTrue(a.isFinishing());
        // After exit, the login bean is gone and the remembered values are cleared.
        assertNull(MyApplication.application.getLoginBean());
        assertLoginCleared();
    }

    @Test
    public void aboutAndHelpRowsOpenTheirScreens() {
        Setting a = open();
        a.findViewById(R.id.about).performClick();
        assertEquals(About.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.help).performClick();
        assertEquals(Help.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScreenComesBackFromItsParceledStateAndItsSwitchStillWorks() {
        Bundle saved = new Bundle();
        // Builds the screen, saves its state while paused and then stops it, as happens before the
        // process is killed.
        Robolectric.buildActivity(Setting.class, new Intent(MyApplication.application, Setting.class)).setup().pause().saveInstanceState(saved).stop();
        // Writing the bundle to a Parcel and reading it back with Setting's class loader means any
        // state that cannot be parcelled fails here.
        Parcel parcel = Parcel.obtain(); // the process is killed in the background: the state lives on parceled
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(Setting.class.getClassLoader());
        parcel.recycle();
        Setting a = Robolectric.buildActivity(Setting.class, new Intent(MyApplication.application, Setting.class)).setup(restored).get();
        a.findViewById(R.id.switch_auto_login).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // auto starts as true in the before method, so the touch on the restored screen switching
        // it to false shows the switch still works.
        assertFalse(prefs.getBoolean("auto", true));
    }
}
