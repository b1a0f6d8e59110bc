/*
 * Runs every test under Robolectric with a fresh ParkServer, publishes its URL in the wubo.server
 * system property and clears the app's activity list and login before each test. Requests run on
 * OkHttpUtils' client threads while their callbacks land on the main looper, so await keeps idling
 * that looper until a condition holds or 10 seconds pass. call turns one listener-style request
 * into its answer string, and login uses it to log an account in through UserReqImp and
 * PlateReqImp. stopServer destroys the recorded services and drains outstanding answers before it
 * stops the server.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.database.DatabaseHelper;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.request.UserReqImp;
import com.dalreno.wubo.util.MD5Util;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import parkserver.ParkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in, points the app at it, and waits on the main looper for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    /**
     * Replaced in every startServer, so a test sees only the accounts and orders it made itself.
     */
    protected ParkServer server;
    /** The services the test ran; Android destroys them once they stop themselves. */
    protected final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void startServer() {
        server = ParkServer.start();
        System.setProperty("wubo.server", server.url());
        // MyApplication's static state outlives a test, so the previous test's screens and login
        // are dropped here.
        MyApplication.activities.clear();
        MyApplication.application.setLoginBean(null);
    }

    /** Lets the answers still on their way land in this test, so that none reaches the app while the next one starts. */
    @After
    public void stopServer() {
        for (ServiceController<?> s : services) {
            // Destroying first lets a polling service stop before the final drain.
            s.destroy();
        }
        // Drained before stop so that no request still in flight reaches a stopped server.
        awaitAnswers();
        server.stop();
        System.clearProperty("wubo.server");
    }

    /** Idles the main looper until every request sent so far is answered and its answer applied. */
    protected static void awaitAnswers() {
        // Both must hold: no OkHttp call still running and nothing queued on the main looper,
        // since a finished call may still have its callback waiting to run.
        await(() -> OkHttpUtils.client().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Idles the main looper until cond holds (10 s at most). */
    protected static void await(BooleanSupplier cond) {
        // A wall-clock deadline, because the answers come from real threads and not from looper
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the callbacks already posted, then checks the condition; the 10 ms sleep gives
            // the network threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("no answer in time");
    }

    /** The database helper is a process-wide singleton: drops the one a previous test opened on its own files. */
    protected static void freshDatabaseHelper() throws Exception {
        // Setting the private static field to null drops the shared helper; the name must match
        // DatabaseHelper's field.
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Waits for one request's answer: the success body, or "fail:" and the server's errormsg. */
    protected static String call(java.util.function.BiConsumer<HttpManager.OnSuccessListener, HttpManager.OnFailListener> request) {
        AtomicReference<String> answer = new AtomicReference<>();
        // A failure is prefixed so it is never null and still ends the wait, e.g. errormsg x gives
        // fail:x.
        request.accept(answer::set, msg -> answer.set("fail:" + msg));
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** The shown TextView in v's tree whose text is text (for controls without an id). */
    protected static View byText(View v, String text) {
        // contentEquals compares characters only, so styled text matches as well.
        if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Depth-first in child order, first match wins; isShown also checks ancestors, so views
        // under a hidden parent never match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user leaves the screen for another app and comes back: paused and stopped, then restarted. */
    protected static void leaveAndReturn(Activity a) {
        android.app.Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        // onRestart runs only on the way back from stopped, so the order matters for code hooked
        // there.
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
    }

    /** A screen for HttpManager to work for, when a test calls the request layer directly. */
    protected static Activity hostScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered in MyApplication.activities, where HttpManager looks for a screen.
        MyApplication.activities.add(activity);
        return activity;
    }

    /** An account on the server (as registered), logged in through the app's own calls as LoginActivity does. */
    protected LoginBean login(String tel, String password) {
        // Reuses an account made earlier, e.g. by user() with its balance set, instead of creating
        // a second one.
        if (server.store().userByTel(tel) == null) {
            server.store().createUser(tel, MD5Util.MD5(password));
        }
        if (MyApplication.activities.isEmpty()) {
            hostScreen();
        }
        String body = call((ok, no) -> UserReqImp.getInstance().reqLogin(tel, password, ok, no, null));
        LoginBean loginBean = new Gson().fromJson(body, LoginBean.class);
        MyApplication.application.setLoginBean(loginBean);
        // Requested after setLoginBean; reqReadBindcar takes no user argument, so it reads the
        // plates of the account just logged in.
        String cars = call((ok, no) -> PlateReqImp.getInstance().reqReadBindcar(ok, no, null));
        MyApplication.application.setCurPlateBean(new Gson().fromJson(cars, PlateBean.class));
        return loginBean;
    }
}
