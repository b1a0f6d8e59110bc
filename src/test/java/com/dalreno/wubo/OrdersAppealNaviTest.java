/*
 * Tests for the Appeal and Navigation activities against the in-process server store from
 * OrdersTestBase. The appeal test first builds a paid order: arrival, exit, then wallet payment.
 * It drives the form's two refusals before a valid submission, then checks the activity result,
 * the server's appeals table and the live order row. The navigation test sets a fixed position
 * through the wubo.location system property, which the @After clears.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.widget.EditText;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.dalreno.wubo.activity.Appeal;
import com.dalreno.wubo.activity.Navigation;
import com.dalreno.wubo.bean.OrderBean;
import com.dalreno.wubo.request.OrderReqImp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;

import parkserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Appeal a charge; navigate to a garage. */
public class OrdersAppealNaviTest extends OrdersTestBase {

    @After
    public void noLocation() {
        // Cleared after every test, so a position set here cannot reach other tests in the same
        // JVM.
        System.clearProperty("wubo.location");
    }

    @Test
    public void appealRefusesEmptyAndEmojiThenFilesOnTheServer() {
        loginWithCar(10000);
        LinkedHashMap<String, Object> row = arrive(1.5);
        OrderApi.carAtExit(server.store(), PLATE);
        String myOrder = (String) row.get("my_order");
        // Payment must go through before the appeal; the next lines assert pp_state 1 on the
        // listed order.
        call((ok, no) -> OrderReqImp.getInstance().reqPayOrder(myOrder, "0", "4", ok, no, null));
        OrderBean.DataBean paid = myOrders().getData().get(0);
        assertEquals(1, paid.getPp_state());

        Appeal appeal = open(Appeal.class, "data", paid);
        EditText content = appeal.findViewById(R.id.et_content);
        // An empty content field is refused with a toast before any request is sent.
        appeal.findViewById(R.id.btn).performClick();
        assertEquals("请输入你要反馈的信息", ShadowToast.getTextOfLatestToast());
        // The escaped pair is a surrogate pair, one emoji character, and it is refused with its
        // own toast.
        content.setText("收费不对\uD83D\uDE00");
        appeal.findViewById(R.id.btn).performClick();
        assertEquals("不能输入emoji表情", ShadowToast.getTextOfLatestToast());

        content.setText("只停了一个半小时，收了两小时");
        appeal.findViewById(R.id.btn).performClick();
        // The submission answers asynchronously, so the test waits for the activity to finish
        // itself.
        await(appeal::isFinishing);
        assertEquals("申诉成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(appeal).getResultCode());
        assertEquals(myOrder, shadowOf(appeal).getResultIntent().getStringExtra("rent_order_id"));
        LinkedHashMap<String, Object> filed = server.store().table("appeals").get(0);
        assertEquals("只停了一个半小时，收了两小时", filed.get("content"));
        // The appeal is stored with 2000 in um_money for this 1.5-hour stay.
        assertEquals(2000, filed.get("um_money"));
        // row is the server's own map for the order, so the allege_state the server sets is read
        // straight from it.
        assertEquals(1, row.get("allege_state"));
    }

    @Test
    public void navigationPlansTheRouteFromTheCurrentPositionToTheGarage() {
        // The position is given as "lat,lng".
        System.setProperty("wubo.location", "39.9042,116.4074");
        Navigation navi = open(Navigation.class, "value", new NaviLatLng(39.9352, 116.4548));
        AMapNavi engine = AMapNavi.getInstance(navi);
        // Waits until the engine has planned the route and started navigating from the set
        // position.
        await(() -> engine.isNavigating());
        // great-circle distance from Tiananmen to Sanlitun: about 5.4 km
        int metres = engine.getNaviPath().getAllLength();
        // The bounds leave room around 5.4 km; the failure message shows the measured value.
        assertTrue(String.valueOf(metres), metres > 5200 && metres < 5700);
        AMapNaviView view = navi.findViewById(R.id.navi_view);
        // The route text gives the whole distance in kilometres, so it starts with 5.
        assertTrue(view.getRouteText().startsWith("全程5."));
        // Drawing onto a 480x800 bitmap runs the view's draw code with no screen.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        navi.finish();
    }
}
