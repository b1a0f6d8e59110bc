/*
 * Covers the MyWallet screen against users seeded straight into the server store. user() creates
 * the account with an MD5-hashed password, sets its balance, locked amount and pay_source, and
 * then logs in. open() waits until the balance has loaded from the server. The tests check the
 * displayed figures, the auto-pay switch that forces pay_source 4 and locks the chooser, and the
 * popup that changes the default pay type.
 */
package com.dalreno.wubo;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalreno.wubo.activity.MyWallet;
import com.dalreno.wubo.util.MD5Util;
import com.dalreno.wubo.view.MCheckBox;
import com.dalreno.wubo.view.PayView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import parkserver.CardApi;
import parkserver.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet screen: what it shows, auto-pay, and the default pay type. */
public class PayWalletTest extends PayTestBase {

    /**
     * Balance and locked amounts are in hundredths of a yuan. paySource is the pay-type number
     * that the chooser rows carry as tags.
     */
    private int user(String tel, int balance, int locked, int paySource) {
        Map<String, Object> u = server.store().createUser(tel, MD5Util.MD5("abc123"));
        u.put("ui_vc", balance);
        u.put("lock_expect_money", locked);
        u.put("pay_source", paySource);
        return login(tel, "abc123").getData().getUi_id();
    }

    private MyWallet open() {
        MyWallet screen = Robolectric.buildActivity(MyWallet.class).setup().get();
        // the layout's "0.00" until read_myinfo has answered
        await(() -> !"0.00".equals(text(screen, R.id.wallet)));
        return screen;
    }

    @Test
    public void theWalletShowsBalanceLockedMoneyCardCouponsAndPayType() {
        // Balance 12550 minus 300 locked gives 12250, shown as "122.5". The 300 locked is shown on
        // its own as "3".
        int uiId = user("13700000031", 12550, 300, 5);
        long now = System.currentTimeMillis();
        // Four coupons: one is marked used (upc_state 1) and one expired a second ago, so the
        // count must read ×2.
        WalletApi.issueCoupon(server.store(), uiId, 0, 500, 0, 0, 0, now + 86400000L);
        WalletApi.issueCoupon(server.store(), uiId, 0, 500, 0, 0, 0, now + 86400000L);
        WalletApi.issueCoupon(server.store(), uiId, 0, 500, 0, 0, 0, now + 86400000L).put("upc_state", 1);
        WalletApi.issueCoupon(server.store(), uiId, 0, 500, 0, 0, 0, now - 1000);
        MyWallet screen = open();
        await(() -> "×2".equals(text(screen, R.id.coupon_num)));
        assertEquals("122.5", text(screen, R.id.wallet));
        assertEquals("3", text(screen, R.id.lock_subscribe_money));
        assertEquals("添加银行卡", text(screen, R.id.tv_bank_no));
        // pay_source 5 is shown as 龙支付, and the chooser row stays clickable while auto pay is off.
        assertEquals("龙支付", text(screen, R.id.tv_paytype));
        assertTrue(screen.findViewById(R.id.wallet_select).isClickable());
    }

    @Test
    public void autoPayTurnsOnAndOff() {
        int uiId = user("13700000032", 0, 0, 1);
        server.store().user(uiId).put("bank_no", "6217000010001234569");
        MyWallet screen = open();
        // Only the last three digits of bank_no appear in the label.
        assertEquals("建设银行尾号为 569", text(screen, R.id.tv_bank_no));
        View sw = screen.findViewById(R.id.auto_pay_switch);
        tapSwitch(sw);
        // Turning auto pay on writes ui_autopay 1, switches pay_source to 4 and makes the pay-type
        // row unclickable. The cached login bean is updated as well.
        await(() -> ((Number) server.store().user(uiId).get("ui_autopay")).intValue() == 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString().startsWith("自动支付开启"));
        assertEquals(4, server.store().user(uiId).get("pay_source"));
        assertFalse(screen.findViewById(R.id.wallet_select).isClickable());
        assertEquals("快捷支付", text(screen, R.id.tv_paytype));
        assertEquals(1, MyApplication.application.getLoginBean().getData().getUi_autopay());

        tapSwitch(sw);
        await(() -> ((Number) server.store().user(uiId).get("ui_autopay")).intValue() == 0);
        // Turning it off makes the pay-type row clickable again.
        await(() -> screen.findViewById(R.id.wallet_select).isClickable());
    }

    /**
     * Sends a down event and then an up event 50 ms later at the same point, then advances the
     * main looper 400 ms so any delayed handlers run.
     */
    private static void tapSwitch(View sw) {
        long t = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void choosingTheDefaultPayType() {
        int uiId = user("13700000033", 0, 0, 5);
        MyWallet screen = open();
        screen.findViewById(R.id.wallet_select).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Runs pending main-looper work before reading the popup's rows.
        shadowOf(Looper.getMainLooper()).idle();
        PayView payView = popup.findViewById(R.id.payView);
        MCheckBox current = null;
        MCheckBox alipay = null;
        for (MCheckBox row : payView.views) {
            // Row tags hold pay-type numbers: 5 is the user's current type and 1 is Alipay.
            if ((Integer) row.getTag() == 5) {
                current = row;
            }
            if ((Integer) row.getTag() == 1) {
                alipay = row;
            }
        }
        assertTrue(current.isChecked());
        // tapping the type already chosen keeps it and asks nothing
        current.performClick();
        assertTrue(current.isChecked());
        assertTrue(popup.isShowing());

        // Choosing a different type saves it, closes the popup, toasts and relabels the screen.
        // The previously checked row is then cleared.
        alipay.performClick();
        await(() -> !popup.isShowing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().user(uiId).get("pay_source"));
        assertEquals("支付宝支付", text(screen, R.id.tv_paytype));
        assertFalse(current.isChecked());
    }
}
