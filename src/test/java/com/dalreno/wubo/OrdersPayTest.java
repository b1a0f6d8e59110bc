/*
 * Drives the exit-payment screen CommonPay against the test server's store. Each test logs in with
 * a bound car, has the gate create an order some hours back and moves the car with OrderApi. It
 * then opens the screen and checks both what the screen shows and what the store holds after
 * paying. The store keeps money in cents while the screen shows yuan, so a 20.0元 fee moves ui_vc
 * by 2000. Paying means answering a confirm dialog through answerDialog and then awaiting a toast,
 * because the pay request finishes after the click returns.
 */
package com.dalreno.wubo;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalreno.wubo.activity.CommonPay;
import com.dalreno.wubo.bean.OrderBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import parkserver.OrderApi;
import parkserver.PayApi;
import parkserver.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paying a parking fee or arrears at the exit (CommonPay, read_pay_order, pay_order). */
public class OrdersPayTest extends OrdersTestBase {

    /**
     * Opens CommonPay on the first order of the app's own list, passed in the "data" extra. It
     * then waits until the position text is filled, which shows the screen's order read has come
     * back; reading the fields earlier would see empty views.
     */
    private CommonPay openPay() {
        OrderBean.DataBean order = myOrders().getData().get(0);
        CommonPay pay = open(CommonPay.class, "data", order);
        await(() -> ((TextView) pay.findViewById(R.id.position)).length() > 0);
        return pay;
    }

    private static String text(CommonPay pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    @Test
    public void payTheFeeFromTheWalletAtTheExit() {
        loginWithCar(10000);
        // A 1.5-hour stay is priced at 20.0元 here. With 10000 cents in the wallet the fee is
        // covered, and afterwards the wallet holds 10000 − 2000 = 8000.
        LinkedHashMap<String, Object> row = arrive(1.5);
        OrderApi.carAtExit(server.store(), PLATE);
        CommonPay pay = openPay();
        assertEquals("车库位置：北京市朝阳区三里屯路11号", text(pay, R.id.position));
        assertEquals("车牌：" + PLATE, text(pay, R.id.plate));
        assertEquals("20.0元", text(pay, R.id.count));
        assertEquals("缴费后，请在15分钟之内离场，否则会产生新的费用", text(pay, R.id.tv_notice));
        // The pay button is enabled because the car was reported at the exit first;
        // payingWaitsForTheExitButArrearsArePayable shows the disabled case.
        assertTrue(pay.findViewById(R.id.btn).isEnabled());

        pay.findViewById(R.id.btn).performClick();
        assertEquals("是否确认支付？", answerDialog(DialogInterface.BUTTON_POSITIVE));
        // Waits on the toast rather than the store because the pay request completes after the
        // click; pp_state 1 then marks the order row paid.
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, row.get("pp_state"));
        assertEquals(8000, server.store().user(uiId).get("ui_vc"));
    }

    @Test
    public void aVoucherLowersThePriceAndTooLittleBalanceFails() {
        // Only 1000 cents in the wallet, which is below even the voucher price, so the first
        // attempt must fail.
        loginWithCar(1000);
        LinkedHashMap<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("upc_id", 7);
        coupon.put("ui_id", uiId);
        coupon.put("upc_type", 0);
        coupon.put("send_unit", 0);
        coupon.put("money", 550);
        coupon.put("high_money", 0);// no cap: a voucher takes off its whole money
        coupon.put("discount", 0);
        coupon.put("upc_state", 0);
        coupon.put("is_effect", 1);
        // Added straight into the coupons table rather than through WalletApi.issueCoupon, so
        // every field the price reads is set by hand.
        server.store().table("coupons").add(coupon);
        LinkedHashMap<String, Object> row = arrive(1.5);
        OrderApi.carAtExit(server.store(), PLATE);
        CommonPay pay = openPay();
        // count is the price after the voucher, 20.0 − 550/100 = 14.5元, while tv_money keeps the
        // full fee.
        assertEquals("14.5元", text(pay, R.id.count));
        assertEquals("20.0元", text(pay, R.id.tv_money));

        pay.findViewById(R.id.btn).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment changes nothing: the order stays unpaid, the wallet keeps its 1000 and
        // the voucher stays unused, so the same screen can try again.
        assertEquals(0, row.get("pp_state"));
        assertEquals(1000, server.store().user(uiId).get("ui_vc"));
        assertEquals(0, coupon.get("upc_state"));

        server.store().user(uiId).put("ui_vc", 1500);// topped up: 20元 less the 5.5元 voucher is payable
        // Retried on the same open screen; 1500 − 1450 = 50 cents remain and the voucher is marked
        // used.
        pay.findViewById(R.id.btn).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, server.store().user(uiId).get("ui_vc"));
        assertEquals(1, coupon.get("upc_state"));
    }

    @Test
    public void aDiscountCouponIsOfferedWithItsRateAsTheCouponListShowsIt() {
        loginWithCar(10000);
        // A type 1 coupon with rate 0.8. The first coupon row reads the rate as 8折, and the price
        // becomes 20.0 × 0.8 = 16.0元.
        WalletApi.issueCoupon(server.store(), uiId, 1, 0, 0.8, 10000, 0, System.currentTimeMillis() + 86400000L);
        arrive(1.5);
        OrderApi.carAtExit(server.store(), PLATE);
        CommonPay pay = openPay();
        assertEquals("打折券8折(吾泊专用)", ((TextView) ((ViewGroup) pay.findViewById(R.id.coupon)).getChildAt(0)).getText().toString());
        assertEquals("16.0元", text(pay, R.id.count));
    }

    @Test
    public void payingWaitsForTheExitButArrearsArePayable() {
        loginWithCar(10000);
        // Half an hour in and not yet at the exit, so the screen asks the driver to move to the
        // scanning area and keeps the button disabled.
        arrive(0.5);
        CommonPay pay = openPay();
        assertEquals("请将您的爱车行驶到扫描区域！", text(pay, R.id.tv_notice));
        assertFalse(pay.findViewById(R.id.btn).isEnabled());
        // Closed so that the screen reopened below reads the order again after its state changes.
        pay.finish();

        // Leaving unpaid turns the order into arrears, which the list reports as is_over 3. The
        // reopened screen asks for back payment of 10.0元 and allows it although the car is not at
        // the exit.
        OrderApi.carLeavesUnpaid(server.store(), PLATE);
        assertEquals("欠费", 3, myOrders().getData().get(0).getIs_over());
        pay = openPay();
        assertEquals("请您补缴欠费！", text(pay, R.id.tv_notice));
        assertEquals("10.0元", text(pay, R.id.count));
        assertTrue(pay.findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void otherPayTypesGoThroughAChargeThatTheProviderSettles() {
        // An empty wallet, with pay_source 1 set both in the store and in the app's cached login
        // data, so the screen and the server agree that payment goes through a provider charge
        // instead of the wallet.
        loginWithCar(0);
        server.store().user(uiId).put("pay_source", 1);
        MyApplication.application.getLoginBean().getData().setPay_source(1);
        LinkedHashMap<String, Object> row = arrive(1.5);
        OrderApi.carAtExit(server.store(), PLATE);
        CommonPay pay = openPay();
        pay.findViewById(R.id.btn).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The click yields a charge record, not a paid order; its type, order id, amount in cents
        // (2000 for 20.0元) and pay_type are checked below.
        await(() -> !PayApi.charges(server.store(), uiId).isEmpty());
        LinkedHashMap<String, Object> charge = PayApi.charges(server.store(), uiId).get(0);
        assertEquals("2", charge.get("type"));
        assertEquals(row.get("my_order"), charge.get("orderid"));
        assertEquals(2000, charge.get("money"));
        assertEquals(1, charge.get("pay_type"));
        assertEquals("Alipay answers unpaid", 0, row.get("pp_state"));

        // Only the provider settling that charge marks the order paid, and the wallet stays at 0
        // because it was never drawn on.
        assertTrue(PayApi.providerPaid(server.store(), (String) charge.get("order_id")));
        assertEquals(1, row.get("pp_state"));
        assertEquals(0, server.store().user(uiId).get("ui_vc"));
    }

    @Test
    public void aPayTypeTappedBeforeTheOrderIsReadIsKept() {
        loginWithCar(0);
        LinkedHashMap<String, Object> row = arrive(1.5);
        OrderApi.carAtExit(server.store(), PLATE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonPay.class)
                .putExtra("data", myOrders().getData().get(0));
        // create() alone, unlike setup() in open(), leaves the screen before its order read is
        // answered, so the tap below comes first.
        CommonPay pay = Robolectric.buildActivity(CommonPay.class, i).create().get();// read_pay_order not answered yet
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        pay.getWindow().getDecorView().measure(spec, spec);// laid out as shown: the pay types are listed
        // Picks the pay type tagged 1 before the read arrives; the charge's pay_type of 1 below
        // shows that the later read did not reset the choice.
        pay.findViewById(R.id.head_view).findViewWithTag(1).performClick();
        await(() -> text(pay, R.id.position).length() > 0);
        pay.findViewById(R.id.btn).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> !PayApi.charges(server.store(), uiId).isEmpty());
        assertEquals(1, PayApi.charges(server.store(), uiId).get(0).get("pay_type"));
        assertEquals(row.get("my_order"), PayApi.charges(server.store(), uiId).get(0).get("orderid"));
    }
}
