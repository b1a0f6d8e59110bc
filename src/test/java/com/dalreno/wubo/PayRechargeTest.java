/*
 * Drives the wallet recharge flow end to end on Robolectric and checks what the in-memory server
 * store records. The recharge helper fills in the Recharge screen, optionally switches the pay
 * type, taps 充值 and accepts the confirmation dialog. Each test then reads the charge rows through
 * PayApi.charges and checks their pay_type, money, type and state. Money goes in as yuan text and
 * is stored in hundredths of a yuan. The balance rises only when PayApi.providerPaid is called, so
 * tests that open an outside payment page expect the balance to stay at 0.
 */
package com.dalreno.wubo;

import android.content.Intent;
import android.widget.EditText;

import com.dalreno.wubo.activity.MyWallet;
import com.dalreno.wubo.activity.Recharge;
import com.dalreno.wubo.common.pay.CCBPayActivity;
import com.dalreno.wubo.view.ChoosePayView;
import com.dalreno.wubo.wxapi.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;

import parkserver.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharging the wallet: the charge request, the outside payment (unpaid here), the provider's notification. */
public class PayRechargeTest extends PayTestBase {

    /**
     * setup() runs create, start and resume, so the returned screen is laid out and clickable.
     */
    private Recharge open(Intent extras) {
        return Robolectric.buildActivity(Recharge.class, extras).setup().get();
    }

    /** Types the amount, picks the pay type (0 keeps the default), taps 充值 and confirms. */
    private void recharge(Recharge screen, String yuan, int payType) {
        ((EditText) screen.findViewById(R.id.et_money)).setText(yuan);
        ChoosePayView choose = screen.findViewById(R.id.choosePayView);
        // A payType of 0 leaves ChoosePayView on its default row, which the second test shows to
        // be pay type 5.
        if (payType != 0) {
            // Taps 查看更多 before searching the rows. Each row's tag holds its pay-type number, and
            // only the row whose tag equals payType is clicked.
            tap(choose, "查看更多");
            for (int i = 0; i < choose.views.size(); i++) {
                if ((Integer) choose.views.get(i).getTag() == payType) {
                    choose.views.get(i).performClick();
                }
            }
        }
        tap(screen.getWindow().getDecorView(), "充值");
        confirm();
    }

    @Test
    public void alipayRechargeFromTheWalletCountsOnlyOnceTheProviderNotifies() {
        // ui_id is the key for this user's charge rows and store record.
        int uiId = login("13700000001", "abc123").getData().getUi_id();
        ActivityController<MyWallet> wallet = Robolectric.buildActivity(MyWallet.class).setup();
        // Waits for the wallet's first load so the later "-0.01" and "50" readings can only come
        // from a reload.
        await(() -> "0".equals(text(wallet.get(), R.id.wallet)));
        tap(wallet.get().getWindow().getDecorView(), "充值");
        // getNextStartedActivity removes the intent from the queue, and the same intent is then
        // used to build Recharge exactly as the wallet started it.
        Intent next = shadowOf(wallet.get()).getNextStartedActivity();
        assertEquals(Recharge.class.getName(), next.getComponent().getClassName());
        // Stopping the wallet here lets restart().resume() below make it fetch its data again.
        wallet.pause().stop();
        ActivityController<Recharge> c = Robolectric.buildActivity(Recharge.class, next).setup();
        recharge(c.get(), "50", 1);
        // The charge is created asynchronously after the confirmation, so the test waits for the
        // row before reading it.
        await(() -> PayApi.charges(server.store(), uiId).size() == 1);
        LinkedHashMap<String, Object> charge = PayApi.charges(server.store(), uiId).get(0);
        assertEquals(1, charge.get("pay_type"));
        // 50 yuan typed is stored as 5000, in hundredths of a yuan.
        assertEquals(5000, charge.get("money"));
        assertEquals("1", charge.get("type"));
        // Alipay (outside) answers unpaid: back on the wallet nothing is credited
        c.pause().stop().destroy();
        // The wallet shows (ui_vc − lock_expect_money) / 100, so with a balance of 0 and 1 locked
        // it must show "-0.01". That value proves the resumed screen re-read the server while
        // nothing was credited.
        server.store().user(uiId).put("lock_expect_money", 1);
        wallet.restart().resume();
        await(() -> "-0.01".equals(text(wallet.get(), R.id.wallet)));
        // The lock is reset so the later "50" reflects the credited balance alone.
        server.store().user(uiId).put("lock_expect_money", 0);
        assertEquals(0, charge.get("state"));

        // The first provider notification credits the charge. The repeated one returns false and
        // must not add the money a second time.
        assertTrue(PayApi.providerPaid(server.store(), (String) charge.get("order_id")));
        assertFalse(PayApi.providerPaid(server.store(), (String) charge.get("order_id")));
        wallet.pause().stop().restart().resume();
        // 5000 credited shows as "50".
        await(() -> "50".equals(text(wallet.get(), R.id.wallet)));
        // Exactly one ledger row after two notifications, which shows the duplicate wrote nothing.
        List<LinkedHashMap<String, Object>> ledger = server.store().table("vc_record");
        assertEquals(1, ledger.size());
        assertEquals(2, ledger.get(0).get("type"));
        assertEquals("支付宝充值", ledger.get(0).get("act_name"));
    }

    @Test
    public void longPayIsTheDefaultAndOpensTheBankPageUnionPayToo() {
        int uiId = login("13700000002", "abc123").getData().getUi_id();
        // An empty intent means no expect_money, so the amount field starts empty.
        Recharge screen = open(new Intent());
        recharge(screen, "20", 0);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CCBPayActivity.class.getName(), page.getComponent().getClassName());
        String charge = (String) PayApi.charges(server.store(), uiId).get(0).get("order_id");
        // pay_type 5 is the default chosen when recharge is given 0.
        assertEquals(5, PayApi.charges(server.store(), uiId).get(0).get("pay_type"));
        String url = page.getStringExtra("payurl");
        // The bank URL carries the new charge's order id and the amount in yuan with one decimal
        // place ("20" becomes "20.0").
        assertTrue(url, url.contains("ORDERID=" + charge + "&PAYMENT=20.0&"));
        assertTrue(url, url.contains("&REMARK1=1&") && url.contains("&MAC="));
        CCBPayActivity bank = Robolectric.buildActivity(CCBPayActivity.class, page).setup().get();
        assertEquals("龙支付", ((android.widget.TextView) bank.findViewById(R.id.tv_title)).getText().toString());

        // The same screen is reused. The second charge is row 1 and uses pay type 3, which sets
        // isByUnion on the bank page intent.
        recharge(screen, "30", 3);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        page = shadowOf(screen).getNextStartedActivity();
        assertTrue(page.getBooleanExtra("isByUnion", false));
        assertEquals(3, PayApi.charges(server.store(), uiId).get(1).get("pay_type"));
        bank = Robolectric.buildActivity(CCBPayActivity.class, page).setup().get();
        assertEquals("银联支付", ((android.widget.TextView) bank.findViewById(R.id.tv_title)).getText().toString());
        // Neither bank page reports a payment, so the balance stays 0.
        assertEquals(0, balance(uiId));
    }

    @Test
    public void weChatRechargeFindsNoWeChat() {
        int uiId = login("13700000003", "abc123").getData().getUi_id();
        Recharge screen = open(new Intent());
        // Pay type 2 hands off to PayActivity, which toasts and finishes at once because no WeChat
        // client is installed under Robolectric.
        recharge(screen, "10", 2);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayActivity wx = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertEquals(2, PayApi.charges(server.store(), uiId).get(0).get("pay_type"));
        // The charge row stays in state 0 because no payment happened.
        assertEquals(0, PayApi.charges(server.store(), uiId).get(0).get("state"));
    }

    @Test
    public void amountChecks() {
        int uiId = login("13700000004", "abc123").getData().getUi_id();
        Recharge screen = open(new Intent());
        // An empty amount and a non-whole amount ("1.5") both give one message. Zero and an
        // oversized amount give another.
        recharge(screen, "", 0);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        recharge(screen, "1.5", 0);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        recharge(screen, "0", 0);
        assertEquals("金额输入错误", ShadowToast.getTextOfLatestToast());
        recharge(screen, "99999999999", 0);
        assertEquals("金额输入错误", ShadowToast.getTextOfLatestToast());
        await(() -> true);
        // None of the rejected amounts may create a charge row or start a payment page.
        assertTrue(PayApi.charges(server.store(), uiId).isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // from a reservation short of 2.50 yuan: whole yuan that cover it
        Recharge fromSubscribe = open(new Intent().putExtra("expect_money", 250));
        assertEquals("3", ((EditText) fromSubscribe.findViewById(R.id.et_money)).getText().toString());
    }
}
