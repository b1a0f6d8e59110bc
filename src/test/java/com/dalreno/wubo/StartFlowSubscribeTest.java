/*
 * Books a parking space on Subscribe the way the map's panel opens it. A user with a set wallet
 * balance and auto-pay flag is created on ParkServer and logged in, and a plate may be bound.
 * Garage 1 is then fetched through the garage search and passed as the DataBean extra. commit taps
 * the submit text and confirms the payment dialog. The tests follow a booking into
 * LoopCheckPayResultService and OrderManage, the refusals for no auto-pay, no plate or a short
 * wallet, and a booking polled again after the screen returns. Balances and order state are read
 * straight from the server's store maps.
 */
package com.dalreno.wubo;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalreno.wubo.activity.Subscribe;
import com.dalreno.wubo.bean.GarageBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.dialog.AutoPay;
import com.dalreno.wubo.request.GarageReqImp;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.service.LoopCheckPayResultService;
import com.dalreno.wubo.util.MD5Util;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: Subscribe opened as NearGarage's panel opens it (extra "DataBean"), after a real login. */
public class StartFlowSubscribeTest extends StartFlowTestBase {
    /**
     * Checked both as text on the panel and as car_code in the server's order row.
     */
    static final String PLATE = "京A12345";

    /**
     * Balance and auto-pay are written into the server's row before login, so the LoginBean the
     * app gets already carries them. The tests read the returned map afterwards to see what the
     * server changed.
     */
    private Map<String, Object> user(int balance, int autopay) {
        Map<String, Object> u = server.store().createUser(TEL, MD5Util.MD5(PASSWORD));
        u.put("ui_vc", balance);
        u.put("ui_autopay", autopay);
        login(TEL, PASSWORD);
        return u;
    }

    private void bindPlate() {
        // The plate is bound, then the list is read back and stored in MyApplication the way login
        // does, so a Subscribe opened afterwards sees it.
        call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", PLATE, ok, no, null));
        String cars = call((ok, no) -> PlateReqImp.getInstance().reqReadBindcar(ok, no, null));
        MyApplication.application.setCurPlateBean(new Gson().fromJson(cars, PlateBean.class));
    }

    /** Garage 1 as the map's search hands it to the panel, opened in Subscribe. */
    private Subscribe open() {
        // The loop keeps the last entry whose pi_id is 1 and leaves garage null if none matches.
        String body = call((ok, no) -> GarageReqImp.getInstance().reqAllGarage("116.4536", "39.9332", "0", "500", "0", "110105", ok, no, null));
        GarageBean.DataBean garage = null;
        for (GarageBean.DataBean g : new Gson().fromJson(body, GarageBean.class).getData()) {
            garage = g.getPi_id() == 1 ? g : garage;
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Subscribe.class).putExtra("DataBean", garage);
        Subscribe s = Robolectric.buildActivity(Subscribe.class, i).setup().get();
        // Waits until timeout_info has text before anything is checked or tapped.
        await(() -> ((TextView) s.findViewById(R.id.timeout_info)).length() > 0);
        return s;
    }

    private static void commit(Subscribe s) {
        s.findViewById(R.id.tv_commit).performClick();
        // The message is checked so that a different latest dialog fails here instead of being
        // confirmed.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认支付？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted before the caller looks at toasts, services or the
        // store.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void reservesASpaceFromTheWalletAndOpensOrders() {
        Map<String, Object> u = user(10000, 1);
        bindPlate();
        Subscribe s = open();
        // Garage 1's details and the bound plate must each be visible as text.
        for (String shown : new String[] {"三里屯太古里北区停车场", "北京市朝阳区三里屯路11号", "预约收费：5元/次", "默认预约时间:30分钟", "10元/小时", PLATE}) {
            assertNotNull(shown, byText(s.getWindow().getDecorView(), shown));
        }
        commit(s);
        // Subscribe starts the payment poll as a service intent once the server takes the booking.
        await(() -> shadowOf(s).peekNextStartedService() != null);
        // While the order waits at expect_state 1, the server holds 500 in lock_expect_money.
        assertEquals(500, u.get("lock_expect_money"));
        Map<String, Object> order = server.store().table("orders").get(0);
        assertEquals(PLATE, order.get("car_code"));
        assertEquals(1, order.get("expect_state"));

        // Robolectric only records started services, so the intent is taken off the queue and the
        // service is run by hand.
        ServiceController<LoopCheckPayResultService> poll =
                Robolectric.buildService(LoopCheckPayResultService.class, shadowOf(s).getNextStartedService()).create().startCommand(0, 1);
        await(() -> "预约成功".equals(toast()));
        // Destroyed here because it is not in services, so stopServer would not end it.
        poll.destroy();
        assertEquals("OrderManage", started(s));
        assertTrue(s.isFinishing());
        // The poll saw the order move from state 1 to 2, and the balance still reads 10000.
        assertEquals(2, order.get("expect_state"));
        assertEquals(10000, u.get("ui_vc"));
    }

    @Test
    public void refusesWithoutAutoPayOrPlateAndSendsAShortWalletToRecharge() {
        // Auto-pay is off and 300 is less than the 500 charge, so each refusal can be reached in
        // turn.
        Map<String, Object> u = user(300, 0);
        Subscribe s = open();
        assertNotNull(byText(s.getWindow().getDecorView(), "没有绑定车辆"));
        commit(s);
        // The missing auto-pay is reported first, before the missing plate.
        assertEquals("请设置自动支付", toast());

        // The await shows this call ends by updating ui_autopay to 1 in the app's LoginBean.
        AutoPay.openAutoPay(null, 1);
        await(() -> MyApplication.application.getLoginBean().getData().getUi_autopay() == 1);
        commit(s);
        assertEquals("请绑定车牌", toast());

        bindPlate();
        // A new Subscribe is opened after binding so that the screen shows the plate.
        Subscribe again = open();
        commit(again);
        Intent recharge = awaitIntent(again);
        assertEquals("com.dalreno.wubo.activity.Recharge", recharge.getComponent().getClassName());
        // Recharge is given the full 500 as expect_money, not only the 200 still missing.
        assertEquals(500, recharge.getIntExtra("expect_money", 0));
        assertEquals("余额不足，请先充值", toast());
        // A short wallet leaves no order and no lock; getOrDefault covers a row that never got the
        // key.
        assertTrue(server.store().table("orders").isEmpty());
        assertEquals(0, ((Number) u.getOrDefault("lock_expect_money", 0)).intValue());
    }

    @Test
    public void aBookingLeftPendingIsPolledAgainOnReturn() {
        user(10000, 1);
        bindPlate();
        Subscribe s = open();
        commit(s);
        await(() -> shadowOf(s).peekNextStartedService() != null);
        // The first poll intent is dropped without running, so the only poll that runs is the one
        // started after the return.
        shadowOf(s).getNextStartedService();
        leaveAndReturn(s);// polling stops while the screen is away
        Intent poll = shadowOf(s).getNextStartedService();
        assertNotNull("polled again", poll);
        // Added to services so that stopServer destroys it after the test.
        services.add(Robolectric.buildService(LoopCheckPayResultService.class, poll).create().startCommand(0, 1));
        await(() -> "预约成功".equals(toast()));
        assertTrue(s.isFinishing());
        // The confirmation dialog must be gone as well as the screen.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Unlike started, which keeps only the name, this hands back the whole intent with its extras,
     * consumed.
     */
    private static Intent awaitIntent(Subscribe s) {
        await(() -> shadowOf(s).peekNextStartedActivity() != null);
        return shadowOf(s).getNextStartedActivity();
    }
}
