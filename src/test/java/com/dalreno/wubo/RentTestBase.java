/*
 * Builds the shared fixtures for the rent tests on top of TestSupport's server and request
 * helpers. It picks a rentable garage from the store's garages table and logs in a renter with a
 * set balance and a bound plate, which is mirrored into MyApplication. It then pays a monthly rent
 * by wallet through OrderReqImp and reads the new record back from the rentals table. rentByWallet
 * pays for PLATE, which renter binds, so a test calls renter first. The other helpers drive
 * Robolectric as Android would: they open the screen or service an activity started last, or tap a
 * row of the latest popup list.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.request.OrderReqImp;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.util.MD5Util;
import com.dalreno.wubo.util.Utils;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the rent tests share: a renter with a bound plate and a balance, a seeded rentable garage, and the host's part. */
abstract class RentTestBase extends TestSupport {
    static final String TEL = "13900000006";
    static final String PLATE = "京A10001";

    /** A garage of the stand-in's seed that takes monthly rents. */
    Map<String, Object> garage() {
        // Returns the first row in table order with a nonzero is_rent and a positive month_price;
        // rows are untyped maps, so num converts the stored Numbers.
        for (Map<String, Object> g : server.store().table("garages")) {
            if (num(g.get("is_rent")) != 0 && num(g.get("month_price")) > 0) {
                return g;
            }
        }
        // fail throws, so the return below is never reached and only satisfies the compiler.
        fail("no rentable garage seeded");
        return null;
    }

    /** Logs in a user holding this balance (cents) who has bound PLATE, as the app holds them after binding. */
    void renter(int balance) {
        // The password is stored as its MD5 hash and ui_vc is written straight into the store, so
        // no top-up request is needed; login then uses the plain password.
        server.store().createUser(TEL, MD5Util.MD5("abc123")).put("ui_vc", balance);
        login(TEL, "abc123");
        // Binds PLATE through the app's own request, then reads the bound cars back and parses
        // that reply into a PlateBean, so the app holds what a real bind leaves.
        call((ok, no) -> PlateReqImp.getInstance().reqBindcar("1", PLATE, ok, no, null));
        String cars = call((ok, no) -> PlateReqImp.getInstance().reqReadBindcar(ok, no, null));
        MyApplication.application.setCurPlateBean(new Gson().fromJson(cars, PlateBean.class));
    }

    /** A paid monthly rent of PLATE by wallet through the app's request; the rental it records. */
    LinkedHashMap<String, Object> rentByWallet(int months) {
        Map<String, Object> g = garage();
        // str turns a numeric pi_id such as 12.0 into "12", and months goes as text, so 3 becomes
        // "3"; the other fixed arguments are passed as they stand.
        call((ok, no) -> OrderReqImp.getInstance().reqPayRentOrder(str(g.get("pi_id")), "4", "0", PLATE,
                Utils.getVersionCode(), months + "", (String) g.get("rent_info"), (String) g.get("area_code"),
                (String) g.get("permit_time"), "0", null, ok, no, null));
        // The newest rental is the last element of the table; an empty table makes get(-1) throw.
        return server.store().table("rentals").get(server.store().table("rentals").size() - 1);
    }

    int balance() {
        // Reads the renter's current ui_vc from the store, in the same units renter set, so a test
        // can compare it before and after a rent.
        return num(server.store().userByTel(TEL).get("ui_vc"));
    }

    /** Opens the screen that `from` started last, with its intent, as Android would. */
    ActivityController<? extends Activity> nextScreen(Activity from) {
        // getNextStartedActivity takes the recorded intent off the list, so a second call returns
        // the following start or null; a null intent here throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded by name from the intent's component and built with that same
            // intent; setup runs it through create, start and resume.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            // Rethrown as AssertionError so the test fails without this helper declaring a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    Activity next(Activity from) {
        return nextScreen(from).get();
    }

    /** Runs the service that `from` started last, as Android would. */
    <S extends Service> S runService(Activity from, Class<S> cls) {
        Intent intent = shadowOf(from).getNextStartedService();
        assertTrue(cls.getName().equals(intent.getComponent().getClassName()));
        // Creates the service and delivers one start command with flags 0 and startId 1; the
        // controller is kept in services.
        ServiceController<S> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    /** Taps row `position` of the list popup on screen (ScalePopup). */
    static void pickInPopup(int position) {
        // Waits until a popup window has been recorded, since it may only appear after pending
        // work runs.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content must be a ViewGroup whose first child is the ListView; any other
        // layout fails these casts.
        ListView list = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        // position is passed as both the row position and its id, with no row view.
        list.performItemClick(null, position, position);
    }

    static int num(Object o) {
        return ((Number) o).intValue();
    }

    static String str(Object o) {
        // Numbers are truncated to int first, so 5.0 gives "5" rather than "5.0"; anything else
        // goes through String.valueOf, which gives "null" for null.
        return o instanceof Number ? String.valueOf(((Number) o).intValue()) : String.valueOf(o);
    }
}
