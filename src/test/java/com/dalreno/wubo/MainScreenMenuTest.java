/*
 * Checks the side menu of NearGarage. An unread flag is seeded before the screen opens, and the
 * test checks that the messages item then shows its dot. The drawer is opened by stepping the
 * looper in 20 ms frames, and each item is clicked in turn. For each one the test checks the class
 * of the intent it started and builds that screen from the same intent, to prove it comes up
 * without finishing. By the end the dot is gone and the stored flag is false, and both the
 * portrait and the head button open PersonalInfo.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.View;

import com.dalreno.wubo.activity.CarRenewActivity;
import com.dalreno.wubo.activity.Feedback;
import com.dalreno.wubo.activity.MessageCenter;
import com.dalreno.wubo.activity.MyCoupon;
import com.dalreno.wubo.activity.MyWallet;
import com.dalreno.wubo.activity.NearGarage;
import com.dalreno.wubo.activity.OrderManage;
import com.dalreno.wubo.activity.PersonalInfo;
import com.dalreno.wubo.activity.Setting;
import com.dalreno.wubo.activity.VehicleManages;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the side menu opens each screen; the messages item carries the unread dot. */
public class MainScreenMenuTest extends MainScreenTestBase {
    @Test
    public void eachMenuItemOpensItsScreenAndMessagesClearTheUnreadDot() {
        // commit writes synchronously, so the flag is already stored when the screen reads it at
        // creation.
        MyApplication.editor.putBoolean("isMessage", true).commit();// a push came while the app was closed
        NearGarage a = openMain();
        View dot = a.findViewById(R.id.item_5).findViewById(R.id.indicator);
        assertEquals(View.VISIBLE, dot.getVisibility());
        click(a.getWindow().getDecorView(), "菜单");
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Allows at most 40 frames × 20 ms = 800 ms of slide, and calls computeScroll on each step
        // to advance the drawer.
        for (int i = 0; i < 40 && !drawer.isDrawerOpen(GravityCompat.START); i++) {// the frames of the slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("昵称", text(a, R.id.tv_username));
        Object[][] items = {{"我的车辆", VehicleManages.class}, {"停车记录", OrderManage.class},
                {"车辆续租", CarRenewActivity.class}, {"我的钱包", MyWallet.class}, {"优惠券", MyCoupon.class},
                {"消息中心", MessageCenter.class}, {"个人信息", PersonalInfo.class}, {"意见反馈", Feedback.class},
                {"系统设置", Setting.class}};
        for (Object[] item : items) {
            click(a.findViewById(R.id.ll_container), (String) item[0]);
            // next() takes the started intents from a queue in order, so every item must start
            // exactly one screen, or the later items would be compared with the wrong intent.
            Intent opened = next(a);
            // The item's label is the assertion message, so a failure names the menu entry.
            assertEquals(item[0].toString(), ((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) item[1], opened).setup().get();
            await(() -> true);
            assertFalse(item[0].toString(), screen.isFinishing());
        }
        // Checked only after the loop has opened every screen, including MessageCenter.
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(MyApplication.share.getBoolean("isMessage", true));
        a.findViewById(R.id.iv_portrait).performClick();
        assertEquals(PersonalInfo.class.getName(), next(a).getComponent().getClassName());
        click(a.getWindow().getDecorView(), "个人信息");// the drawer head's button
        assertEquals(PersonalInfo.class.getName(), next(a).getComponent().getClassName());
    }
}
