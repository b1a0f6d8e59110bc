/*
 * Gives the NearGarage tests a shared start and a set of user-level helpers. openMain logs in and
 * builds NearGarage from an intent based on the login activity, then waits until the six seeded
 * garages are on the map; closeMain tears the screen down after each test. The other helpers read
 * text, click by visible text, find markers and list rows, and turn a marker's position into a
 * screen point for a real touch. garage() returns a live row of the test server's store, so a
 * change to it shows up in the next reply.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dalreno.wubo.activity.NearGarage;
import com.dalreno.wubo.bean.GarageBean;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** NearGarage opened as LoginActivity opens it, after a real login; taps on its map as a user makes them. */
public abstract class MainScreenTestBase extends TestSupport {
    /**
     * The logged-in user's id, set by openMain; tests compare coupon owners with it.
     */
    protected int uiId;
    /**
     * Null when a test never called openMain, which is why closeMain checks it first.
     */
    private ActivityController<NearGarage> controller;

    protected NearGarage openMain() {
        System.clearProperty("wubo.location");// the device stands by the seeded garages
        // The login has to come first, because the new screen reads the logged-in session; the
        // first recorded activity then serves as the context for the intent.
        uiId = login("13800000001", "secret1").getData().getUi_id();
        Activity login = MyApplication.activities.get(0);
        controller = Robolectric.buildActivity(NearGarage.class, new Intent(login, NearGarage.class)).setup();
        NearGarage main = controller.get();
        // Six markers means both the first fix and the nearby search have finished.
        await(() -> map(main).getMapScreenMarkers().size() == 6);// the first fix moved the camera, the search answered
        return main;
    }

    /** Leaves the screen, which stops its panel refresh timer and the location client. */
    @After
    public void closeMain() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    protected static AMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts a view shows, space-separated. */
    protected static String texts(View v) {
        // A hidden view gives "". A view with no parent, such as a popup's content view passed in
        // directly, is still read.
        if (!v.isShown() && v.getParent() != null) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        // The instanceof check in the loop condition makes a view that is neither text nor a group
        // yield "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // A space is added only between non-empty parts, so hidden children leave no double
            // spaces.
            out.append(out.length() > 0 && !t.isEmpty() ? " " : "").append(t);
        }
        return out.toString();
    }

    /** A tap on the shown text: its view, or the clickable view around it, takes it. */
    protected static void click(View v, String text) {
        View found = byText(v, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // Climbs to the nearest clickable ancestor, such as the row around a label; if none is
        // clickable, the top view is clicked.
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    protected static Marker marker(Activity a, int piId) {
        for (Marker m : map(a).getMapScreenMarkers()) {
            // Markers with a null object, such as a searched place's pin, are skipped.
            if (m.getObject() != null && ((GarageBean.DataBean) m.getObject()).getPi_id() == piId) {
                return m;
            }
        }
        throw new AssertionError("no marker for " + piId);
    }

    /**
     * World-pixel coordinates in Web Mercator at the given zoom, where size = 256·2^zoom. For
     * example, longitude 0 gives x = size/2, and latitude 0 gives sin 0 and log 1 = 0, so y =
     * size/2.
     */
    private static double[] world(LatLng p, float zoom) {
        double size = 256 * Math.pow(2, zoom), sin = Math.sin(Math.toRadians(p.latitude));
        return new double[] {(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    /** A finger on the middle of a marker's picture. */
    protected static void tap(Activity a, Marker m) {
        MapView v = a.findViewById(R.id.map);
        CameraPosition c = v.getMap().getCameraPosition();
        Bitmap b = m.getIcon().getBitmap(a);
        double[] p = world(m.getPosition(), c.zoom), o = world(c.target, c.zoom);
        // View centre, plus the marker's world offset from the camera target, plus a shift from
        // the anchor point to the centre of the picture. With anchorV 1 (the bottom), y moves up
        // by half the image height.
        float x = (float) (v.getWidth() / 2.0 + p[0] - o[0] + b.getWidth() * (0.5 - m.getAnchorU()));
        float y = (float) (v.getHeight() / 2.0 + p[1] - o[1] + b.getHeight() * (0.5 - m.getAnchorV()));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart are read as a tap, not a drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The list row showing a garage. */
    protected static View row(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.rec_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.garage_name);
            // getText is a CharSequence, so contentEquals compares the content rather than the
            // object.
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    protected Map<String, Object> garage(int piId) {
        // get() throws when no garage has this pi_id. The map it returns is the store's own row,
        // so a put() on it changes what the server serves.
        return server.store().table("garages").stream()
                .filter(g -> ((Number) g.get("pi_id")).intValue() == piId).findFirst().get();
    }

    protected static Intent next(Activity a) {
        // Each call takes one intent from the queue of started activities.
        return shadowOf(a).getNextStartedActivity();
    }
}
