/*
 * Robolectric tests for the OrderManage order list and its CommonAdapter, using orders created in
 * the server store through OrdersTestBase helpers. The helpers find the RecyclerView in the
 * ViewPager's first page and scroll a row into place. They idle the main looper so the row's view
 * holder exists, and search the window by text. Pages, deletes and cancels answer asynchronously,
 * so most tests wait on the adapter count. A cancel hands off to LoopCheckPayResultService, which
 * the tests start by hand from the recorded intent.
 */
package com.dalreno.wubo;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.dalreno.wubo.activity.Appeal;
import com.dalreno.wubo.activity.CommonPay;
import com.dalreno.wubo.activity.Navigation;
import com.dalreno.wubo.activity.OrderManage;
import com.dalreno.wubo.adapter.CommonAdapter;
import com.dalreno.wubo.bean.OrderBean;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.service.LoopCheckPayResultService;
import com.dalreno.wubo.view.stepview.VerticalStepView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import parkserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list (OrderManage, CommonAdapter): paging, cancel, delete, appeal progress, navigate. */
public class OrdersListTest extends OrdersTestBase {

    static RecyclerView list(OrderManage m) {
        // The ViewPager's first child must itself be the RecyclerView, or the cast throws.
        return (RecyclerView) ((ViewPager) m.findViewById(R.id.viewpager)).getChildAt(0);
    }

    static View row(OrderManage m, int i) {
        RecyclerView rv = list(m);
        // scrollToPosition only asks for a scroll; idling the main looper runs the layout, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        rv.scrollToPosition(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static boolean shows(OrderManage m, String text) {
        // Searches the activity's whole window, so a match can be in any row or in the empty view.
        return byText(m.getWindow().getDecorView(), text) != null;
    }

    private OrderManage openList() {
        OrderManage m = Robolectric.buildActivity(OrderManage.class).setup().get();
        // the empty row shows until the first page is answered
        awaitAnswers();
        return m;
    }

    /** A paid order: in through the gate, to the exit, paid from the wallet. */
    private LinkedHashMap<String, Object> paidOrder(double hours) {
        // Returns the server's live row, so later changes such as is_del can be read from it.
        LinkedHashMap<String, Object> row = arrive(hours);
        OrderApi.carAtExit(server.store(), PLATE);
        call((ok, no) -> OrderReqImp.getInstance().reqPayOrder((String) row.get("my_order"), "0", "4", ok, no, null));
        return row;
    }

    @Test
    public void listsTenAPageAndLoadsMoreAtTheEnd() {
        loginWithCar(0);
        OrderManage empty = openList();
        assertTrue(shows(empty, "没有临停和预约订单"));
        empty.finish();

        // Twelve unpaid departures, two more than one page of ten.
        for (int i = 0; i < 12; i++) {
            arrive(1);
            OrderApi.carLeavesUnpaid(server.store(), PLATE);
        }
        OrderManage m = openList();
        RecyclerView rv = list(m);
        await(() -> rv.getAdapter().getItemCount() == 10);
        // Unpaid departures show as arrears, with the arrears payment button.
        assertTrue(shows(m, "欠费"));
        assertTrue(shows(m, "欠费补缴"));
        assertTrue(shows(m, "三里屯太古里北区停车场"));
        // Scrolling to the last row, then reporting an idle scroll state, asks for the next page:
        // 10 rows plus 2 gives 12.
        rv.scrollToPosition(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void cancelAReservationReleasesTheLockedMoney() throws Exception {
        loginWithCar(10000);
        server.store().user(uiId).put("ui_autopay", 1);
        // The reservation's "500" is locked on the user, as the next assertion shows.
        String made = call((ok, no) -> OrderReqImp.getInstance().reqExpectOrder("1", "0", PLATE, "1", "预约提示信息", "500", "30", AREA, ok, no, null, null));
        assertTrue(made, made.contains("my_order"));
        assertEquals(500, server.store().user(uiId).get("lock_expect_money"));
        Thread.sleep(1100); // the gate answers the reservation
        OrderManage m = openList();
        assertTrue(shows(m, "预约成功"));

        byText(m.getWindow().getDecorView(), "取消订单").performClick();
        // answerDialog presses the button and returns the dialog's message, checked here against
        // the confirm text.
        assertEquals("确认取消订单？", answerDialog(DialogInterface.BUTTON_POSITIVE));
        // After the cancel request the activity starts the poll service; the test waits until that
        // start is recorded.
        await(() -> shadowOf(m).peekNextStartedService() != null);
        Intent poll = shadowOf(m).getNextStartedService();
        assertEquals(LoopCheckPayResultService.class.getName(), poll.getComponent().getClassName());
        // expect_state 4 is the pending cancel that the label table below shows as 取消预约中.
        assertEquals(4, server.store().table("orders").get(0).get("expect_state"));
        // Robolectric does not run the service on its own, so it is built and started here with
        // the recorded intent.
        org.robolectric.android.controller.ServiceController<LoopCheckPayResultService> service =
                Robolectric.buildService(LoopCheckPayResultService.class, poll).create().startCommand(0, 1);
        await(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
        service.destroy();
        // Once the cancel succeeds the list refreshes to the empty view, the lock drops to 0 and
        // ui_vc is back at 10000.
        await(() -> shows(m, "没有临停和预约订单"));
        assertEquals(0, server.store().user(uiId).get("lock_expect_money"));
        assertEquals(10000, server.store().user(uiId).get("ui_vc"));
    }

    @Test
    public void aCancelLeftPendingIsPolledAgainWhenTheListReturns() throws Exception {
        loginWithCar(10000);
        server.store().user(uiId).put("ui_autopay", 1);
        call((ok, no) -> OrderReqImp.getInstance().reqExpectOrder("1", "0", PLATE, "1", "预约提示信息", "500", "30", AREA, ok, no, null, null));
        Thread.sleep(1100); // the gate answers the reservation
        ActivityController<OrderManage> c = Robolectric.buildActivity(OrderManage.class).setup();
        OrderManage m = c.get();
        await(() -> shows(m, "取消订单"));
        byText(m.getWindow().getDecorView(), "取消订单").performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> shadowOf(m).peekNextStartedService() != null);
        Intent poll = shadowOf(m).getNextStartedService();
        c.pause().stop();// the user leaves; the poll's answer comes while the list is away
        ServiceController<LoopCheckPayResultService> first =
                Robolectric.buildService(LoopCheckPayResultService.class, poll).create().startCommand(0, 1);
        services.add(first);
        // The poll stops itself once it has its answer, which comes while the list is stopped.
        await(() -> shadowOf(first.get()).isStoppedBySelf());
        c.restart().resume();
        // On return the list starts the poll again; with no new start the intent is null and the
        // assertion fails.
        Intent again = shadowOf(m).getNextStartedService();
        assertNotNull("polled again", again);
        // The second start uses startId 2.
        services.add(Robolectric.buildService(LoopCheckPayResultService.class, again).create().startCommand(0, 2));
        await(() -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteFinishedOrdersOneByOneOrSelectedInEditMode() {
        loginWithCar(10000);
        LinkedHashMap<String, Object> first = paidOrder(1);
        LinkedHashMap<String, Object> second = paidOrder(2);
        LinkedHashMap<String, Object> open = arrive(0.5);
        OrderManage m = openList();
        await(() -> list(m).getAdapter().getItemCount() == 3);

        // newest first: the open order, then second, then first; the first row is expanded
        byText(row(m, 1), "删除订单").performClick();
        assertEquals("确认删除？", answerDialog(DialogInterface.BUTTON_POSITIVE));
        await(() -> list(m).getAdapter().getItemCount() == 2);
        // second is the server's live row, so the single delete shows there as is_del 1.
        assertEquals(1, second.get("is_del"));

        // tv_edit switches to edit mode, and its label turns to 取消.
        m.findViewById(R.id.tv_edit).performClick();
        assertEquals("取消", ((TextView) m.findViewById(R.id.tv_edit)).getText().toString());
        // selectAll and deleteAll are called directly with a null View.
        m.selectAll(null);
        m.deleteAll(null);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> list(m).getAdapter().getItemCount() == 1);
        assertEquals(1, first.get("is_del"));
        assertEquals(0, open.get("is_del"));
        // select all leaves out the open order, whose checkbox is hidden: no delete is sent for it
        awaitAnswers();
        // No refusal toast shows, because no delete was sent for the open order.
        assertFalse(ShadowToast.showedToast("未完成的订单不能删除"));
    }

    @Test
    public void rowActionsOpenPayAppealNavigationAndTheAppealProgress() {
        loginWithCar(10000);
        LinkedHashMap<String, Object> appealed = paidOrder(1);
        String id = (String) appealed.get("my_order");
        OrderBean.DataBean bean = myOrders().getData().get(0);
        // An appeal is filed on the first paid order, then reviewed on the server with state 2 and
        // a note.
        call((ok, no) -> OrderReqImp.getInstance().reqUserMoneyBack("1", "1000", id, PLATE, "0", AREA, "7", "多收了", ok, no, null));
        OrderApi.reviewAppeal(server.store(), id, 2, "已退款");
        // Two more orders follow, a paid one and one waiting at the exit, so newest first gives
        // exit, paid, appealed.
        paidOrder(1);
        arrive(0.2);
        OrderApi.carAtExit(server.store(), PLATE);
        OrderManage m = openList();
        await(() -> list(m).getAdapter().getItemCount() == 3);
        View top = row(m, 0);

        byText(top, "缴费出库").performClick();
        Intent pay = shadowOf(m).getNextStartedActivity();
        assertEquals(CommonPay.class.getName(), pay.getComponent().getClassName());
        // The intent carries the row's bean; orders index 2 is the third order created, the one at
        // the exit.
        assertEquals(((OrderBean.DataBean) pay.getSerializableExtra("data")).getMy_order(), server.store().table("orders").get(2).get("my_order"));

        // lv_navi starts Navigation with the garage point as a NaviLatLng under "value".
        top.findViewById(R.id.lv_navi).performClick();
        NaviLatLng to = (NaviLatLng) shadowOf(m).getNextStartedActivity().getSerializableExtra("value");
        assertEquals(39.9352, to.getLatitude(), 1e-9);
        assertEquals(116.4548, to.getLongitude(), 1e-9);

        // A paid row with no appeal offers 申诉; the appealed row offers 申诉状态 instead.
        byText(row(m, 1), "申诉").performClick();
        Intent appeal = shadowOf(m).getNextStartedActivity();
        assertEquals(Appeal.class.getName(), appeal.getComponent().getClassName());

        byText(row(m, 2), "申诉状态").performClick();
        // The progress dialog appears only after its data is fetched, so the test waits until its
        // step view exists.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.stepview) != null);
        VerticalStepView steps = ShadowDialog.getLatestDialog().findViewById(R.id.stepview);
        // The third child holds the approval message with the order id, and step 2 is marked
        // complete.
        assertEquals("您申诉的订单号[" + id + "]已成功通过审核。", ((TextView) steps.getChildAt(2)).getText().toString());
        assertTrue(steps.isCompleted(2));
        // The step view gets a manual 600x600 layout before drawing, since it is not laid out on
        // screen.
        steps.layout(0, 0, 600, 600);
        steps.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 600, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void stateLabelsAndButtonsFollowTheOrder() {
        loginWithCar(0);
        // order_type, pp_state, expect_state, park_type, arrived after creation, is_over -> label, button
        Object[][] cases = {
                {0, 0, 0, 0, true, 0, "已到达", "缴费出库"},
                {0, 1, 0, 0, true, 0, "已完成", "删除订单"},
                {1, 0, 2, 0, false, 0, "预约成功", "取消订单"},
                {1, 1, 2, 0, false, 0, "超时已扣费", "删除订单"},
                {1, 0, 2, 0, true, 0, "已到达停车场", "缴费出库"},
                {1, 0, 1, 0, false, 0, "预约中", "预约中"},
                {1, 0, 3, 0, false, 0, "预约失败", "删除"},
                {1, 0, 4, 0, false, 0, "取消预约中", "取消预约中"},
                {1, 0, 6, 0, false, 0, "取消预约失败", "取消预约失败"},
                {1, 0, 1, 1, false, 0, "预约成功", "取消订单"},
                {2, 1, 0, 0, true, 0, "已完成", "删除订单"},
                {0, 0, 0, 0, true, 3, "欠费", "欠费补缴"},
        };
        List<OrderBean.DataBean> beans = new ArrayList<>();
        for (Object[] c : cases) {
            // The arrival row is copied so the overrides below do not change the server's own row.
            LinkedHashMap<String, Object> row = new LinkedHashMap<>(arrive(1));
            row.put("order_type", c[0]);
            row.put("pp_state", c[1]);
            row.put("expect_state", c[2]);
            row.put("park_type", c[3]);
            // ctime 1 puts creation long before arrival; otherwise ctime equals arrive_time, so
            // arrival is not after creation.
            row.put("ctime", (Boolean) c[4] ? 1L : row.get("arrive_time"));
            row.put("is_over", c[5]);
            // Each case goes through Gson, from map to JSON to DataBean, to build the bean the
            // adapter binds.
            beans.add(new Gson().fromJson(new Gson().toJson(row), OrderBean.DataBean.class));
        }
        OrderManage m = Robolectric.buildActivity(OrderManage.class).setup().get();
        // A new adapter is bound straight into new holders with no list or network; the
        // FrameLayout serves only as the inflate parent.
        CommonAdapter adapter = new CommonAdapter(m);
        adapter.setData(beans);
        FrameLayout parent = new FrameLayout(m);
        for (int i = 0; i < cases.length; i++) {
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(parent, CommonAdapter.TYPE_ORDER);
            adapter.onBindViewHolder(h, i);
            assertEquals("row " + i, cases[i][6], ((TextView) h.itemView.findViewById(R.id.tv_state)).getText().toString());
            TextView btn = h.itemView.findViewById(R.id.btn);
            assertEquals("row " + i, cases[i][7], btn.getText().toString());
            // The button is disabled exactly when its text equals the label, as in the 预约中, 取消预约中
            // and 取消预约失败 rows.
            boolean disabled = cases[i][7].equals(cases[i][6]);
            assertEquals("row " + i, !disabled, btn.isEnabled());
        }
    }

    @Test
    public void aRowDeletedInEditModeKeepsTheCheckedOrderAndAPushStillFindsItsRow() throws Exception {
        loginWithCar(10000);
        LinkedHashMap<String, Object> owed = arrive(3);
        OrderApi.carLeavesUnpaid(server.store(), PLATE);
        LinkedHashMap<String, Object> checked = paidOrder(2);
        LinkedHashMap<String, Object> single = paidOrder(1);
        ActivityController<OrderManage> screen = Robolectric.buildActivity(OrderManage.class).setup();
        OrderManage m = screen.get();
        await(() -> list(m).getAdapter().getItemCount() == 3);

        // newest first: single, checked, owed; check the second row, delete the first on its own
        m.findViewById(R.id.tv_edit).performClick();
        // Row 1 is checked, then row 0 is deleted on its own; the check must stay with that order
        // after the row removal shifts positions.
        row(m, 1).findViewById(R.id.checkbox).performClick();
        byText(row(m, 0), "删除订单").performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> list(m).getAdapter().getItemCount() == 2);
        // deleteAll removes only the checked order; the unpaid one stays.
        m.deleteAll(null);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> list(m).getAdapter().getItemCount() == 1);
        assertEquals(1, single.get("is_del"));
        assertEquals(1, checked.get("is_del"));
        assertEquals(0, owed.get("is_del"));

        // the arrears are paid, and the push service brings the order as it now stands
        call((ok, no) -> OrderReqImp.getInstance().reqPayOrder((String) owed.get("my_order"), "0", "4", ok, no, null));
        freshDatabaseHelper();
        // A push of type 3 whose data is the order as myOrders now returns it, after the arrears
        // were paid.
        MyApplication.application.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.dalreno.wubo")
                .putExtra(JPushInterface.EXTRA_TITLE, "缴费成功").putExtra(JPushInterface.EXTRA_MESSAGE, "欠费已补缴")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":3,\"data\":" + new Gson().toJson(myOrders().getData().get(0)) + "}"));
        // The row is updated in place from the push: it shows 已完成 and no longer shows 欠费.
        await(() -> shows(m, "已完成") && !shows(m, "欠费"));
        screen.pause().stop().destroy();
    }
}
