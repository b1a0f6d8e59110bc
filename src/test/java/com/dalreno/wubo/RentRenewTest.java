/*
 * Covers the renter's current rentals in CarRenewActivity, one expandable block per bound plate,
 * along with renewal payment and RenewHistoryActivity, against the server from RentTestBase. Tests
 * create rentals with rentByWallet and sometimes edit the returned live server row (endtime) to
 * make a rental expire. They then drive the rental list, the renewal and pay screens and the
 * history list. A wallet renewal completes only after the test runs the CheckRentPayResultService
 * that the pay screen started. A result screen then shows the outcome.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalreno.wubo.activity.CarRenewActivity;
import com.dalreno.wubo.activity.RenewHistoryActivity;
import com.dalreno.wubo.bean.BaseOrderBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.request.RentReqImp;
import com.dalreno.wubo.view.ExpandableLayout;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalreno.wubo.activity.RenewResultActivity;
import com.dalreno.wubo.adapter.RenewAdapter;
import com.dalreno.wubo.service.CheckRentPayResultService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import parkserver.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: my rentals per plate, deleting an expired one, renewing by wallet, the renewal history. */
public class RentRenewTest extends RentTestBase {

    /** CarRenewActivity as the side menu opens it; the first plate's list loads on resume. Its first row. */
    private View firstRow(Activity screen) {
        ListView list = screen.findViewById(R.id.recycler_view);
        // Waits until the ListView has an adapter holding loaded data and at least one laid-out
        // row.
        await(() -> list.getAdapter() != null && ((RenewAdapter) list.getAdapter()).getData() != null && list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rentalsShowPerPlate() {
        renter(num(garage().get("month_price")));
        rentByWallet(1);
        Activity screen = Robolectric.buildActivity(CarRenewActivity.class).setup().get();
        assertEquals(PLATE, ((TextView) screen.findViewById(R.id.tv_car_code)).getText().toString());
        View row = firstRow(screen);
        assertEquals("租赁中", text(row, R.id.expire));
        // A one-month rental starting today leaves 28 to 31 days, depending on the month's length,
        // and the pattern allows exactly that range.
        assertTrue(text(row, R.id.periodtime), text(row, R.id.periodtime).matches("(2[89]|3[01])天.*"));
        assertEquals(garage().get("pi_name"), text(row, R.id.pi_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_renew).getVisibility());
    }

    @Test
    public void eachPlateHasABlockThatLoadsWhenTapped() {
        renter(0);
        // Binds a second plate and stores the refreshed plate list in the application, so the
        // screen builds one block per plate.
        call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", "京A10002", ok, no, null));
        MyApplication.application.setCurPlateBean(new Gson().fromJson(
                call((ok, no) -> PlateReqImp.getInstance().reqReadBindcar(ok, no, null)), PlateBean.class));
        Activity screen = Robolectric.buildActivity(CarRenewActivity.class).setup().get();
        ViewGroup blocks = screen.findViewById(R.id.li);
        assertEquals(2, blocks.getChildCount());
        View second = blocks.getChildAt(1);
        assertEquals("京A10002", ((TextView) second.findViewById(R.id.tv_car_code)).getText().toString());
        ExpandableLayout container = second.findViewById(R.id.container);
        // Blocks other than the first start collapsed and load their list only when their header
        // is tapped.
        assertFalse(container.isExpanded());
        second.findViewById(R.id.li).performClick();
        await(container::isExpanded);
        // The adapter reports one row while its data is empty, so that single row is not a rental.
        assertEquals(1, ((ListView) second.findViewById(R.id.recycler_view)).getAdapter().getCount());
        assertTrue(((RenewAdapter) ((ListView) second.findViewById(R.id.recycler_view)).getAdapter()).getData().isEmpty());
    }

    @Test
    public void expiredRentalIsDeletedBySwipe() {
        renter(num(garage().get("month_price")));
        LinkedHashMap<String, Object> rental = rentByWallet(1);
        // Moving endtime an hour into the past in the live server row makes the rental expired
        // when the screen loads.
        rental.put("endtime", System.currentTimeMillis() - 3600_000L);
        Activity screen = Robolectric.buildActivity(CarRenewActivity.class).setup().get();
        View row = firstRow(screen);
        assertEquals("已过期", text(row, R.id.expire));
        assertEquals(View.GONE, row.findViewById(R.id.btn_renew).getVisibility());

        View swipe = row.findViewById(R.id.swipeLayout);
        View delete = row.findViewById(R.id.delete);
        // The delete button must already have a width, because the open swipe position is measured
        // against it.
        assertTrue(delete.getWidth() > 0);
        // A synthetic leftward drag from near the right edge, 300 px over 150 ms. It must leave
        // the front layer (child 1) shifted left by exactly the delete button's width.
        long t = SystemClock.uptimeMillis();
        float y = swipe.getHeight() / 2f;
        float x = swipe.getWidth() - 10;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 60, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 300, y, 0));
        assertEquals(-delete.getWidth(), (int) ((android.view.ViewGroup) swipe).getChildAt(1).getTranslationX());

        delete.performClick();
        ListView list = screen.findViewById(R.id.recycler_view);
        await(() -> ((RenewAdapter) list.getAdapter()).getData().isEmpty());
        // Deleting marks the server rental with is_del 1 and empties the list.
        assertEquals(1, num(rental.get("is_del")));
    }

    /** 续租 on the first rental, the month picked in the popup, then the pay screen with this pay type ticked and paid. */
    private ActivityController<? extends Activity> renewScreens(int monthIndex, int payType) {
        Activity screen = Robolectric.buildActivity(CarRenewActivity.class).setup().get();
        firstRow(screen).findViewById(R.id.btn_renew).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity renew = next(screen);
        renew.findViewById(R.id.li_month).performClick();
        pickInPopup(monthIndex);
        assertEquals((monthIndex + 1) + "个月", ((TextView) renew.findViewById(R.id.tv_month)).getText().toString());
        renew.findViewById(R.id.btn_pay).performClick();
        ActivityController<? extends Activity> pay = nextScreen(renew);
        pay.get().findViewById(R.id.choosePayView).findViewWithTag(payType).findViewById(R.id.iv_check_mark).performClick();
        pay.get().findViewById(R.id.btn_pay).performClick();
        return pay;
    }

    @Test
    public void renewByWallet() {
        int price = num(garage().get("month_price"));
        // Three months' funds: one goes to the rental, and a two-month wallet renewal (index 1,
        // pay type 4) takes the other two, leaving 0.
        renter(price * 3);
        LinkedHashMap<String, Object> rental = rentByWallet(1);
        long end = ((Number) rental.get("endtime")).longValue();
        Activity pay = renewScreens(1, 4).get();
        await(() -> shadowOf(pay).peekNextStartedService() != null);
        runService(pay, CheckRentPayResultService.class);
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity result = next(pay);
        assertTrue(result instanceof RenewResultActivity);
        assertEquals("续租成功", ((TextView) result.findViewById(R.id.tv1)).getText().toString());

        // The renewal extends the old endtime by 2 calendar months, counting from the old end
        // rather than from today.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(end);
        c.add(Calendar.MONTH, 2);
        assertEquals(c.getTimeInMillis(), ((Number) rental.get("endtime")).longValue());
        assertEquals(0, balance());
    }

    @Test
    public void renewWithTooLittleBalanceIsRefused() {
        int price = num(garage().get("month_price"));
        // After the one-month rental, price − 1 is left, one short of a one-month renewal, which
        // is therefore refused with no service and no change.
        renter(price * 2 - 1);
        LinkedHashMap<String, Object> rental = rentByWallet(1);
        long end = ((Number) rental.get("endtime")).longValue();
        Activity pay = renewScreens(0, 4).get();
        await(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).peekNextStartedService());
        assertEquals(end, ((Number) rental.get("endtime")).longValue());
        assertEquals(price - 1, balance());
    }

    @Test
    public void outsidePaymentWaitsForTheProviderAndAFailedRenewalShowsWhy() {
        renter(num(garage().get("month_price")));
        LinkedHashMap<String, Object> rental = rentByWallet(1);
        long end = ((Number) rental.get("endtime")).longValue();
        // Pay type 1 sends the renewal to an outside provider. The server records a charge of type
        // "4" and an unpaid renewal, and the endtime stays unchanged.
        ActivityController<? extends Activity> pay = renewScreens(0, 1);
        int uiId = num(server.store().userByTel(TEL).get("ui_id"));
        await(() -> !PayApi.charges(server.store(), uiId).isEmpty());
        Map<String, Object> charge = PayApi.charges(server.store(), uiId).get(0);
        assertEquals("4", charge.get("type"));
        Map<String, Object> renewal = server.store().table("rent_defer_orders").get(0);
        assertEquals(0, num(renewal.get("pay_state")));
        assertEquals(end, ((Number) rental.get("endtime")).longValue());

        // Expiring the rental before the provider reports payment makes the later check fail with
        // "租赁已到期，续租失败".
        rental.put("endtime", System.currentTimeMillis() - 1000);
        PayApi.providerPaid(server.store(), (String) charge.get("order_id"));
        // Back from the payment app: the screen checks the renewal again (once its charge reply is in).
        await(() -> shadowOf(pay.pause().resume().get()).peekNextStartedService() != null);
        runService(pay.get(), CheckRentPayResultService.class);
        await(() -> shadowOf(pay.get()).peekNextStartedActivity() != null);
        Activity result = next(pay.get());
        assertEquals("租赁已到期，续租失败", ((TextView) result.findViewById(R.id.tv1)).getText().toString());
        ((ViewGroup) result.findViewById(R.id.tv1).getParent()).getChildAt(4).performClick();
        assertEquals(RenewHistoryActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** A renewal of the rental through the app's request, paid by this pay source. */
    private void renewal(LinkedHashMap<String, Object> rental, int paySource) {
        // Requests a one-month renewal of this rental at its unit price; only the success callback
        // is passed.
        call((ok, no) -> RentReqImp.getInstance().reqRentGetOrder(num(rental.get("cpr_id")), num(rental.get("pi_id")), 1, PLATE,
                paySource, 1, num(rental.get("unit_price")), ok));
    }

    @Test
    public void renewalHistoryPagesAndAppeals() {
        int price = num(garage().get("month_price"));
        renter(price * 2);
        RenewHistoryActivity none = Robolectric.buildActivity(RenewHistoryActivity.class).setup().get();
        // With no renewals yet, the history screen toasts "无缴费记录"; that screen is then finished
        // before the data is created.
        await(() -> "无缴费记录".equals(ShadowToast.getTextOfLatestToast()));
        none.finish();
        LinkedHashMap<String, Object> rental = rentByWallet(1);
        // One wallet renewal is paid, then 20 renewals with pay source 1 stay unpaid, giving 21
        // records.
        renewal(rental, 4);
        for (int i = 0; i < 20; i++) {
            renewal(rental, 1);
        }

        RenewHistoryActivity history = Robolectric.buildActivity(RenewHistoryActivity.class).setup().get();
        XRecyclerView list = history.findViewById(R.id.recycler_view);
        // The first page holds 20 rows, with the newest (unpaid) first and no appeal button.
        await(() -> list.getAdapter().getItemCount() == 20);
        View unpaid = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("未付款", ((TextView) unpaid.findViewById(R.id.defer_state)).getText().toString());
        assertEquals(View.GONE, unpaid.findViewById(R.id.appeal).getVisibility());
        // Scrolling to the end of the first page loads the next page, which brings the count to 21
        // and the paid renewal to position 20.
        list.smoothScrollToPosition(19);
        await(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        await(() -> list.findViewHolderForAdapterPosition(20) != null);
        View paid = list.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("租赁成功", ((TextView) paid.findViewById(R.id.defer_state)).getText().toString());
        TextView appeal = paid.findViewById(R.id.appeal);
        assertEquals("我要申诉", appeal.getText().toString());

        appeal.performClick();
        // The appeal form is started for a result, carrying an order bean with order_type 3.
        Intent asked = shadowOf(history).peekNextStartedActivityForResult().intent;
        assertEquals(3, ((BaseOrderBean) asked.getSerializableExtra("data")).getOrder_type());
        Activity form = next(history);
        ((EditText) form.findViewById(R.id.et_content)).setText("续租未生效");
        form.findViewById(R.id.btn).performClick();
        await(form::isFinishing);
        // Robolectric does not hand results back on its own, so the form's result intent is
        // delivered to the history screen here.
        shadowOf(history).receiveResult(asked, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        await(() -> "申诉状态".equals(((TextView) list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.appeal)).getText().toString()));
        String id = ((BaseOrderBean) asked.getSerializableExtra("data")).getMy_order();
        // After the server approves the appeal, tapping "申诉状态" opens a dialog whose third step
        // shows the approval message.
        parkserver.OrderApi.reviewAppeal(server.store(), id, 2, "已退款");
        list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.appeal).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup steps = ShadowDialog.getLatestDialog().findViewById(R.id.stepview);
        assertEquals("您申诉的订单号[" + id + "]已成功通过审核。", ((TextView) steps.getChildAt(2)).getText().toString());
    }

    @Test
    public void theRenewalResultServiceRestartedWithoutItsIntentStopsItself() {
        CheckRentPayResultService service = Robolectric.buildService(CheckRentPayResultService.class).create().get();
        // As with the pay result service, a null intent on restart must make the renewal service
        // stop itself.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
