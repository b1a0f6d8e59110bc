/*
 * Covers renting a garage space by the month from GarageRent against the server from RentTestBase.
 * Each test funds a renter and opens the screen with a "DataBean" string array. It picks months
 * and a coupon through CustomSpinners, confirms in a dialog, then checks the toast, the balance
 * and the server tables "rentals" and "rent_orders" and the coupon rows. A wallet rent completes
 * only after the screen starts LoopCheckPayResultService and the test runs it by hand, because
 * Robolectric records started services without running them. Other tests go through OrderManage's
 * rent tab to pay, close, appeal and delete orders.
 */
package com.dalreno.wubo;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dalreno.wubo.activity.GarageRent;
import com.dalreno.wubo.activity.OrderManage;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.service.LoopCheckPayResultService;
import com.dalreno.wubo.util.TimeUtil;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.CustomSpinner;
import com.dalreno.wubo.view.stepview.VerticalStepView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import parkserver.OrderApi;
import parkserver.WalletApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: renting a garage space by the month from GarageRent, and paying an unpaid rent order. */
public class RentGarageTest extends RentTestBase {

    /** GarageRent as the map's garage panel (2 entries) or a rent order's "去付款" (6 entries) opens it. */
    private GarageRent open(String... dataBean) {
        // The varargs become the String[] "DataBean" extra. Two entries (pi_id, area_code) come
        // from the map; six come from an order (adding order number, months, plate and coupon id).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarageRent.class).putExtra("DataBean", dataBean);
        GarageRent screen = Robolectric.buildActivity(GarageRent.class, intent).setup().get();
        // An address in the position field means the garage details have loaded.
        await(() -> text(screen, R.id.position).length() > 0);
        return screen;
    }

    private String[] fromMap() {
        return new String[] {str(garage().get("pi_id")), (String) garage().get("area_code")};
    }

    private static String text(GarageRent screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** "租赁" and then "确认" in the dialog that asks. */
    private static void rent(GarageRent screen) {
        // Taps the rent button, then the positive button of the dialog that asks for confirmation.
        screen.findViewById(R.id.btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The wallet path: the screen polls the order (as Android runs its service) and closes on success. */
    private void awaitRented(GarageRent screen) {
        // Waits for the screen to start its polling service, runs that service, then waits for the
        // screen to finish on success.
        await(() -> shadowOf(screen).peekNextStartedService() != null);
        runService(screen, LoopCheckPayResultService.class);
        await(screen::isFinishing);
        assertEquals("租赁成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rentByWallet() {
        int price = num(garage().get("month_price"));
        // Funds three months plus 1, so exactly 1 is left after the wallet pays.
        renter(price * 3 + 1);
        GarageRent screen = open(fromMap());
        assertEquals(garage().get("address_name"), text(screen, R.id.position));
        assertEquals(garage().get("permit_time"), text(screen, R.id.allow_in_time));
        ((CustomSpinner) screen.findViewById(R.id.time)).performOnItemClick(2);
        String today = TimeUtil.getDateTimeFromMillisecond(System.currentTimeMillis(), "yyyy-MM-dd");
        assertEquals(TimeUtil.dateFormat(today, 3), text(screen, R.id.end_time));
        // The count shows cents divided by 100 as a float. For example, a month_price of 30000
        // over 3 months shows "900.0元".
        assertEquals(price * 3 / 100f + "元", text(screen, R.id.count));

        rent(screen);
        awaitRented(screen);
        assertEquals(1, balance());
        List<LinkedHashMap<String, Object>> rentals = server.store().table("rentals");
        assertEquals(1, rentals.size());
        assertEquals(PLATE, rentals.get(0).get("car_code"));
        // The server's endtime must be starttime plus exactly 3 calendar months.
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(((Number) rentals.get(0).get("starttime")).longValue());
        end.add(Calendar.MONTH, 3);
        assertEquals(end.getTimeInMillis(), ((Number) rentals.get(0).get("endtime")).longValue());
    }

    @Test
    public void rentWithTooLittleBalanceIsRefused() {
        int price = num(garage().get("month_price"));
        // One short of a single month, so the wallet refuses the rent.
        renter(price - 1);
        GarageRent screen = open(fromMap());
        rent(screen);
        await(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // A refused rent starts no polling service, leaves the balance untouched and creates no
        // rental.
        assertNull(shadowOf(screen).peekNextStartedService());
        assertEquals(price - 1, balance());
        assertTrue(server.store().table("rentals").isEmpty());
    }

    private LinkedHashMap<String, Object> coupon(int upcType, int money, double discount, int highMoney) {
        int uiId = num(server.store().userByTel(TEL).get("ui_id"));
        // Issues a coupon to the logged-in renter through WalletApi, valid for one more day
        // (86,400,000 ms).
        return WalletApi.issueCoupon(server.store(), uiId, upcType, money, discount, highMoney, 0, System.currentTimeMillis() + 86400_000L);
    }

    @Test
    public void outsidePaymentStaysUnpaidAndTheOrderIsPaidLater() {
        int price = num(garage().get("month_price"));
        renter(price * 2);
        // A cash coupon of 1000 off, capped at 2000, so all 1000 applies.
        LinkedHashMap<String, Object> cash = coupon(0, 1000, 0, 2000);
        GarageRent screen = open(fromMap());
        ((CustomSpinner) screen.findViewById(R.id.time)).performOnItemClick(1);
        ((CustomSpinner) screen.findViewById(R.id.coupon)).performOnItemClick(1);
        // Picks the pay option tagged 1 in head_view instead of the wallet. The order is then
        // saved but answers unpaid, so the screen toasts "支付失败".
        screen.findViewById(R.id.head_view).findViewWithTag(1).performClick();
        rent(screen);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = server.store().table("rent_orders").get(0);
        // The order stays unpaid (pp_state 0) at two months minus 1000. The coupon stays unused
        // and no rental exists.
        assertEquals(0, num(order.get("pp_state")));
        assertEquals(price * 2 - 1000, num(order.get("money")));
        assertEquals(0, num(cash.get("upc_state")));
        assertTrue(server.store().table("rentals").isEmpty());

        // Reopens the screen as the order list does: pi_id, area_code, order number, "2" months,
        // plate and the order's coupon id. The spinner and total come preset from these entries.
        GarageRent again = open(fromMap()[0], fromMap()[1], (String) order.get("my_order"), "2", PLATE, str(order.get("upc_id")));
        assertEquals("2个月", ((TextView) ((CustomSpinner) again.findViewById(R.id.time)).getChildAt(0)).getText().toString());
        assertEquals((price * 2 - 1000) / 100f + "元", text(again, R.id.count));
        rent(again);
        awaitRented(again);
        // Paying reuses the same order row rather than adding one. The balance left is 2×price
        // minus (2×price − 1000) = 1000.
        assertEquals(1, server.store().table("rent_orders").size());
        // order and cash are live server rows, so these reads see the state changed by the
        // payment.
        assertEquals(2, num(order.get("rent_state")));
        assertEquals(1, num(cash.get("upc_state")));
        assertEquals(1000, balance());
    }

    @Test
    public void aRentLeftPendingIsPolledAgainOnReturn() {
        renter(num(garage().get("month_price")));
        GarageRent screen = open(fromMap());
        rent(screen);
        await(() -> shadowOf(screen).peekNextStartedService() != null);
        // Takes the started service off the queue without running it, leaving the order pending.
        shadowOf(screen).getNextStartedService();
        // While the screen is away it does not poll; on return it starts the service again, which
        // awaitRented then runs.
        leaveAndReturn(screen);// polling stops while the screen is away
        awaitRented(screen);
    }

    /** The order list's second tab, "租赁车位订单", once its rows show text. */
    private static View rentTab(OrderManage m, String text) {
        // The pager builds its second page only when needed, so this waits until that page exists
        // and shows the text.
        await(() -> ((ViewPager) m.findViewById(R.id.viewpager)).getChildCount() > 1
                && byText(((ViewPager) m.findViewById(R.id.viewpager)).getChildAt(1), text) != null);
        return ((ViewPager) m.findViewById(R.id.viewpager)).getChildAt(1);
    }

    /** A month ordered for Alipay (pay_source 1), which answers unpaid, or that order paid again from the wallet. */
    private static String payMonth(Map<String, Object> g, String paySource, String orderid) {
        // The month count is "1" and an existing order id may be passed to pay that order again.
        // The call returns the reply, or "fail:" with the server's message.
        return call((ok, no) -> OrderReqImp.getInstance().reqPayRentOrder(str(g.get("pi_id")), paySource, "0", PLATE, Utils.getVersionCode(), "1",
                (String) g.get("rent_info"), (String) g.get("area_code"), (String) g.get("permit_time"), "0", orderid, ok, no, null));
    }

    @Test
    public void theOrderListsRentTabPaysAnUnpaidOrderAndShowsItsApprovedAppeal() {
        int price = num(garage().get("month_price"));
        renter(price);
        Map<String, Object> g = garage();
        // Pay source "1" leaves exactly one unpaid order on the server.
        payMonth(g, "1", null);
        Map<String, Object> order = server.store().table("rent_orders").get(0);
        String id = (String) order.get("my_order");
        OrderManage m = Robolectric.buildActivity(OrderManage.class).setup().get();
        byText(rentTab(m, "订单号：" + id), "去付款").performClick();
        Intent pay = shadowOf(m).peekNextStartedActivity();
        // "去付款" must open GarageRent with six entries: one month and coupon id "0", since no
        // coupon was used.
        assertArrayEquals(new String[] {str(g.get("pi_id")), (String) g.get("area_code"), id, "1", PLATE, "0"}, pay.getStringArrayExtra("DataBean"));
        GarageRent screen = (GarageRent) next(m);
        await(() -> text(screen, R.id.position).length() > 0);
        rent(screen);
        awaitRented(screen);
        assertEquals(2, num(order.get("rent_state")));
        // The renter was funded with one month's price, so paying the month leaves 0.
        assertEquals(0, balance());

        // Appeals the whole price on the paid order with a reason, and the server then approves it
        // with state 2.
        call((ok, no) -> OrderReqImp.getInstance().reqUserMoneyBack(str(g.get("pi_id")), str(price), id, PLATE, "1", (String) g.get("area_code"), "7", "多收了", ok, no, null));
        OrderApi.reviewAppeal(server.store(), id, 2, "已退款");
        // A fresh OrderManage reloads the orders, so the row now offers "申诉状态".
        OrderManage again = Robolectric.buildActivity(OrderManage.class).setup().get();
        byText(rentTab(again, "申诉状态"), "申诉状态").performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.stepview) != null);
        VerticalStepView steps = ShadowDialog.getLatestDialog().findViewById(R.id.stepview);
        // The third step of the step view carries the approval message with the order number.
        assertEquals("您申诉的订单号[" + id + "]已成功通过审核。", ((TextView) steps.getChildAt(2)).getText().toString());
    }

    @Test
    public void anUnpaidRentOrderShowsItsPeriodAndCloses() {
        renter(num(garage().get("month_price")));
        payMonth(garage(), "1", null);
        String id = (String) server.store().table("rent_orders").get(0).get("my_order");
        OrderManage m = Robolectric.buildActivity(OrderManage.class).setup().get();
        View tab = rentTab(m, "订单号：" + id);
        String today = TimeUtil.getDateTimeFromMillisecond(System.currentTimeMillis(), "yyyy-MM-dd");
        // An unpaid one-month order shows its period from today to one month later.
        assertTrue(byText(tab, "生效时间：" + today) != null && byText(tab, "到期时间：" + TimeUtil.dateFormat(today, 1)) != null);
        byText(tab, "关闭订单").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "关闭订单成功".equals(ShadowToast.getTextOfLatestToast()));
        rentTab(Robolectric.buildActivity(OrderManage.class).setup().get(), "没有租赁订单");
        // Once closed, the order cannot be paid again, even from the wallet (source "4").
        assertEquals("fail:订单不可支付", payMonth(garage(), "4", id));
    }

    @Test
    public void totalFollowsTheCouponRules() {
        int price = num(garage().get("month_price"));
        renter(price);
        coupon(0, 1000, 0, 2000);
        coupon(0, 5000, 0, 3000);
        coupon(1, 0, 0.85, price);
        LinkedHashMap<String, Object> capped = coupon(1, 0, 0.5, 10000);
        GarageRent screen = open(fromMap());
        CustomSpinner coupons = screen.findViewById(R.id.coupon);
        // Index 3 is the 0.85 discount coupon, which shows that the spinner lists coupons in issue
        // order after a no-coupon entry at index 0.
        coupons.performOnItemClick(3);
        assertEquals("打折券8.5折", ((TextView) coupons.getChildAt(0)).getText().toString());
        // Expected totals, in cents. Index 0 is the price with no coupon. Index 1 takes 1000 off.
        // Index 2 takes 3000, because 5000 off is capped at 3000. Index 3 is 85% of the price,
        // truncated. Index 4 takes 10000, because half the price is capped at 10000.
        int[] totals = {price, price - 1000, price - 3000, (int) (price * 0.85), price - 10000};
        for (int i = 0; i < totals.length; i++) {
            coupons.performOnItemClick(i);
            assertEquals(totals[i] / 100f + "元", text(screen, R.id.count));
        }
        assertEquals("打折券5折", ((TextView) coupons.getChildAt(0)).getText().toString());

        rent(screen);
        awaitRented(screen);
        // The last pick was the capped half-price coupon, so paying price minus 10000 out of price
        // leaves 10000, and that coupon is marked used.
        assertEquals(10000, balance());
        assertEquals(1, num(capped.get("upc_state")));
    }

    private static View row(RecyclerView list, int i) {
        // A RecyclerView only binds rows near the visible area, so the row is scrolled to and the
        // test waits for its holder.
        list.scrollToPosition(i);
        await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void aRentOrderDeletedInEditModeKeepsTheOtherCheckedOne() {
        // Funds exactly two months for two one-month rentals, producing two rent orders.
        renter(num(garage().get("month_price")) * 2);
        rentByWallet(1);
        rentByWallet(1);
        OrderManage m = Robolectric.buildActivity(OrderManage.class).setup().get();
        RecyclerView list = (RecyclerView) rentTab(m, "删除该订单记录");
        ((ViewPager) m.findViewById(R.id.viewpager)).setCurrentItem(1);
        m.findViewById(R.id.tv_edit).performClick();
        // Ticks row 1, then deletes row 0 with its own button. deleteAll must still remove the row
        // that stayed ticked, so that both orders end up with is_del 1.
        row(list, 1).findViewById(R.id.checkbox).performClick();
        byText(row(list, 0), "删除该订单记录").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
        m.deleteAll(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rentTab(m, "没有租赁订单");
        for (Map<String, Object> order : server.store().table("rent_orders")) {
            assertEquals(1, num(order.get("is_del")));
        }
    }

    @Test
    public void thePayResultServiceRestartedWithoutItsIntentStopsItself() {
        LoopCheckPayResultService service = Robolectric.buildService(LoopCheckPayResultService.class).create().get();
        // A null intent, as Android passes when it restarts a service without redelivering its
        // intent, must make the service stop itself.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
