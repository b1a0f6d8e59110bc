/*
 * Shared setup for the order tests: one user logged in with PLATE bound, and orders created
 * through OrderApi as the gate would report them. The order list is read through the app's own
 * request and parsed with Gson, and helpers answer dialogs and start activities under Robolectric.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.content.Intent;

import com.dalreno.wubo.bean.OrderBean;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.request.PlateReqImp;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;

import parkserver.OrderApi;

/** Orders tests: a logged-in user with a bound plate, orders made through the gate's reports. */
public abstract class OrdersTestBase extends TestSupport {
    static final String PLATE = "京A12345";
    static final String AREA = "110105";
    /**
     * One hour in milliseconds, used to backdate entry times.
     */
    static final long HOUR = 3600 * 1000L;

    /**
     * Set by loginWithCar, so that must run before anything reads the user row or the charges by
     * this id.
     */
    protected int uiId;

    /** Logs in, binds PLATE and puts money (cents) in the wallet. */
    protected void loginWithCar(int wallet) {
        uiId = login("13700000001", "abc123").getData().getUi_id();
        call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", PLATE, ok, no, null));
        // Set after binding, so the wallet holds exactly the given amount, in cents.
        server.store().user(uiId).put("ui_vc", wallet);
    }

    /** The gate: PLATE entered garage 1 hoursAgo hours ago; returns the order row. */
    protected LinkedHashMap<String, Object> arrive(double hoursAgo) {
        // The entry time is now minus the stay; for example, 1.5 hours gives 1.5 × 3,600,000 =
        // 5,400,000 ms earlier, and the long cast drops any fraction.
        return OrderApi.carArrives(server.store(), 1, AREA, PLATE, System.currentTimeMillis() - (long) (hoursAgo * HOUR));
    }

    /** The user's orders as the app reads them (my_order.php type 0, first page). */
    protected OrderBean myOrders() {
        return new Gson().fromJson(call((ok, no) -> OrderReqImp.getInstance().reqMyOrder("0", "1", "10", ok, no, null)), OrderBean.class);
    }

    /** Presses the button (DialogInterface.BUTTON_*) of the dialog shown last; returns its message view text. */
    protected static String answerDialog(int which) {
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView msg = d.findViewById(android.R.id.message);
        // The message is read before pressing, since pressing may dismiss the dialog; it is null
        // when the dialog has no message view.
        String text = msg == null ? null : msg.getText().toString();
        d.getButton(which).performClick();
        return text;
    }

    protected static <T extends Activity> T open(Class<T> cls, String key, java.io.Serializable extra) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (key != null) {
            i.putExtra(key, extra);
        }
        // setup() takes the activity through create, start and resume, so it is showing when
        // returned.
        return Robolectric.buildActivity(cls, i).setup().get();
    }
}
