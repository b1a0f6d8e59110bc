/*
 * Drives the whole app on Robolectric as a run rather than a check. It starts ParkServer and
 * publishes its url in the wubo.server property, then loops: settle lets time pass and handles
 * permissions, services and redraws, and the loop then makes at most one change. That change is
 * starting a screen, finishing one or applying one input step. stack and callers are parallel
 * lists of equal length: callers[i] records who started stack[i] for a result, and cover and
 * uncover always change both together. The loop ends when the last screen finishes or the input
 * runs out; the services are then destroyed and the server stopped.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalreno.wubo.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import parkserver.ParkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part only. Starts the backend stand-in, points the app at it,
 * creates LaunchActivity as the launcher does, then does what Android does for the app: keeps its screens
 * as a stack (the one beneath paused and stopped; restarted, resumed and handed its result when the top
 * one finishes), runs the services it starts until they stop, prints each screen that shows with its
 * visible texts, dialogs and popups, and saves a PNG of it. A permission request is answered "allow", as
 * the user would; what the user types and taps may be given in -Dwubo.input (steps split by ";", see act),
 * applied in order, each to the screen that shows at that step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Output directory for the PNGs, overridable with the wubo.screens property; start creates it
     * before the first save.
     */
    private final File screens = new File(System.getProperty("wubo.screens", "target/screens"));
    /**
     * One controller per screen, bottom first; the top screen is the last element.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each screen in the stack: the screen that started it for a result and how, or null. */
    private final List<Object[]> callers = new ArrayList<>();
    /**
     * Running services keyed by class name in start order, so a repeated start reuses the same
     * controller instead of creating a second instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Counts start commands across all services, so each gets a fresh startId counting from 1.
     */
    private int startId;
    /** The bitmap the windows are drawn into while time passes (the screen's refresh). */
    private Bitmap frame;
    /**
     * Screens saved so far, used as the two-digit file prefix so the files sort in the order they
     * showed.
     */
    private int shown;
    /**
     * Toasts already printed; compared with ShadowToast's count so each new toast prints once.
     */
    private int toasts;
    /**
     * getLastRequestedPermission keeps returning the same request, so this identity check stops
     * settle from answering it again on every pass.
     */
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        ParkServer server = ParkServer.start();
        // Set before any activity is built, so anything that reads wubo.server sees the server's
        // url.
        System.setProperty("wubo.server", server.url());
        screens.mkdirs();
        List<String> input = new ArrayList<>();
        // Steps are split on ';' and trimmed, and blanks are dropped; a missing or empty property
        // gives no input, so the run ends after the first settled screen.
        for (String step : System.getProperty("wubo.input", "").split(";")) {
            if (!step.trim().isEmpty()) {
                input.add(step.trim());
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher screen gets a null callers entry, since nothing started it for a result.
        stack.add(Robolectric.buildActivity(LaunchActivity.class, launcher).setup());
        callers.add(null);
        // The first screen is shown before the loop, so changed starts false and that screen isn't
        // shown twice.
        show(top());
        boolean changed = false;
        while (true) {
            settle();
            // A pending start is handled before a finish, and each transition is followed by
            // continue so settle runs again before the next one.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                // Also takes this start off the plain started-activity list, which records it too,
                // so the two records move on together.
                shadowOf(top()).getNextStartedActivity();
                if (next.intent.getComponent() != null) {// else another app's screen (browser, installer): not this app's
                    cover(next);
                    changed = true;
                }
                continue;
            }
            // Only the top is checked here; screens beneath that finished are cleared by uncover
            // when it gets back to them.
            if (top().isFinishing()) {
                uncover();
                // An empty stack means the bottom screen itself finished, which ends the run.
                if (stack.isEmpty()) {
                    break;
                }
                changed = true;
                continue;
            }
            // changed is never cleared once set, so from the first transition or step on, every
            // pass that gets here prints and saves the top screen, once per input step.
            if (changed) {
                show(top());
            }
            if (input.isEmpty()) {
                break;
            }
            // Steps are used up in order, each applied to whatever screen is on top after
            // settling.
            act(top(), input.remove(0), server);
            changed = true;
        }
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        server.stop();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** A new screen covers the top one: that one is paused, the new one shows, then the old one stops (and goes if it finished). */
    private void cover(ShadowActivity.IntentForResult next) throws ClassNotFoundException {
        // The old screen pauses before the new one is set up and stops after it, the order Android
        // uses: pause, new screen resumes, then stop.
        ActivityController<? extends Activity> beneath = stack.get(stack.size() - 1);
        beneath.pause();
        stack.add(Robolectric.buildActivity(classOf(next.intent), next.intent).setup());
        // A negative requestCode means a plain startActivity, so no result goes back; otherwise
        // the caller and the exact intent are kept, because receiveResult takes that intent to
        // identify the request.
        callers.add(next.requestCode >= 0 ? new Object[] {beneath.get(), next.intent} : null);
        beneath.stop();
        // A screen that finished just as it started the next one goes now; its callers entry is
        // removed first, while indexOf can still find it in stack.
        if (beneath.get().isFinishing()) {
            beneath.destroy();
            callers.remove(stack.indexOf(beneath));
            stack.remove(beneath);
        }
    }

    /** The top screen finished: the one beneath (skipping those finished meanwhile) comes back with its result, then the top one goes. */
    private void uncover() {
        // Both lists shrink together; caller says who started the finished screen for a result, or
        // is null.
        ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
        Object[] caller = callers.remove(callers.size() - 1);
        finished.pause();
        // Screens that finished while covered are destroyed without coming back, along with their
        // callers entries.
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.remove(stack.size() - 1).destroy();
            callers.remove(callers.size() - 1);
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            // restart runs onRestart and onStart; the result is handed over after that and before
            // resume, matching where Android calls onActivityResult.
            back.restart();
            // The result goes back only if the screen now on top is the one that asked; if the
            // asker finished and was removed above, the result is dropped.
            if (caller != null && caller[0] == back.get()) {
                ShadowActivity shadow = shadowOf(finished.get());
                shadowOf(back.get()).receiveResult((Intent) caller[1], shadow.getResultCode(), shadow.getResultIntent());
            }
            back.resume().postResume();
        }
        // The finished screen is stopped and destroyed only after the one beneath has resumed.
        finished.stop().destroy();
    }

    /**
     * Runs the app's pending work as time passes, the main looper kept running: answers, delayed messages,
     * permission requests, started services. Waits 2 s, longer while a service runs (30 s at most).
     */
    private void settle() throws Exception {
        long begin = System.currentTimeMillis();
        long last = begin;
        // The limit is checked on each pass, so a service that starts midway stretches the wait
        // from 2 s to 30 s, and one that stops shortens it again.
        while (System.currentTimeMillis() - begin < (services.isEmpty() ? 2000 : 30000)) {
            long now = System.currentTimeMillis();
            // Advances the looper's clock by the real time since the last pass, so delayed
            // messages fire after about their delay in wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            Activity activity = top();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Each new request is answered once: every permission in it is granted and reported as
            // granted to the activity's callback.
            if (request != null && request != answered) {
                answered = request;
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                System.out.println("  (permission " + String.join(", ", request.requestedPermissions) + ": allowed)");
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            runServices(activity);
            for (View window : windows(activity)) {// the screen refreshes: drawing moves drawers, scrollers and view animations on
                // Windows that aren't laid out yet are skipped; the frame is reused while the size
                // stays the same and rebuilt when it changes.
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
                        frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    window.draw(new Canvas(frame));
                }
            }
            // Returns at once when the top screen starts another or finishes, so the loop can
            // handle it; peek leaves the start recorded for the loop to take.
            if (shadowOf(activity).peekNextStartedActivityForResult() != null || activity.isFinishing()) {
                return;
            }
            // 40 ms per pass is about 25 refreshes a second, so each idleFor advances roughly that
            // much.
            Thread.sleep(40);
        }
    }

    /** Creates and starts the services the app starts, as Android does; stops and destroys them on stopService or stopSelf. */
    @SuppressWarnings("unchecked")
    private void runServices(Activity activity) throws ClassNotFoundException {
        // Each started intent is taken off the activity's record; a service that is already
        // running gets another start command instead of a new instance.
        for (Intent i = shadowOf(activity).getNextStartedService(); i != null; i = shadowOf(activity).getNextStartedService()) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> s = services.get(name);
            if (s == null) {
                s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
                services.put(name, s);
            }
            // withIntent sets the intent this start command delivers.
            s.withIntent(i).startCommand(0, ++startId);
        }
        // A stopService destroys the running service; a stop for one that isn't running is
        // ignored.
        for (Intent i = shadowOf(activity).getNextStoppedService(); i != null; i = shadowOf(activity).getNextStoppedService()) {
            ServiceController<? extends Service> s = services.remove(i.getComponent().getClassName());
            if (s != null) {
                s.destroy();
            }
        }
        // Removal goes through the iterator because entries are dropped while the map's values are
        // being walked, which would otherwise throw ConcurrentModificationException.
        for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> s = it.next();
            if (shadowOf(s.get()).isStoppedBySelf()) {
                s.destroy();
                it.remove();
            }
        }
    }

    /**
     * One user step: "text:ID=VALUE" types (VALUE "@sms:TEL" is the code that TEL received), "click:ID or
     * text" taps, "item:ID=N" (or "item:N", the list in front) taps row N of a list, "swipe:ID" turns a
     * page, "back" presses back. Each looks in the screen's dialogs and popups first, then in the screen.
     */
    private void act(Activity activity, String step, ParkServer server) {
        System.out.println("> " + step);
        // Splits only at the first ':' so a label may contain colons; "back" has no second part.
        String[] kv = step.split(":", 2);
        if (kv[0].equals("back")) {
            // Back goes to the front window, so an open dialog or popup gets it before the screen;
            // down then up makes one whole key press.
            View front = windows(activity).get(0);
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        // Only the first '=' splits, so typed text may contain '='; click and swipe steps have no
        // '=', so target[0] holds the whole id or label.
        String[] target = kv[1].split("=", 2);
        if (kv[0].equals("item") && target.length == 1) {
            // "item:N" becomes an empty target with row N, and find reads an empty target as the
            // list in front.
            target = new String[] {"", target[0]};
        }
        View view = find(activity, target[0]);
        if (kv[0].equals("text")) {
            // substring(5) drops the five-character "@sms:" prefix, leaving the number whose last
            // received code is typed.
            String value = target[1].startsWith("@sms:") ? server.store().lastCodeSentTo(target[1].substring(5)) : target[1];
            ((EditText) view).setText(value);
        } else if (kv[0].equals("swipe")) {
            ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1, false);
        } else if (kv[0].equals("item")) {
            // A row that isn't a number throws NumberFormatException.
            int n = Integer.parseInt(target[1]);
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).scrollToPosition(n);
                // Running the looper lays out the scrolled list, so row n has a view holder to
                // tap.
                shadowOf(Looper.getMainLooper()).idle();
                tap(((RecyclerView) view).findViewHolderForAdapterPosition(n).itemView);
            } else {
                ((AdapterView<?>) view).setSelection(n);
                shadowOf(Looper.getMainLooper()).idle();
                // An adapter view only has children for visible rows, so row n is child n minus
                // the first visible position: row 7 with row 5 first is child 2.
                tap(((AdapterView<?>) view).getChildAt(n - ((AdapterView<?>) view).getFirstVisiblePosition()));
            }
        } else {
            // "click", and any kind not matched above, taps the found view.
            tap(view);
        }
    }

    /** The windows that show for the screen, the front one first: its dialogs and popups, then itself. */
    private static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        // getWindowViews lists every attached window root, including those of other screens.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = root.getContext();
            // Unwraps context wrappers, such as a dialog's themed context, until an Activity or a
            // non-wrapper is reached, so each window is matched to the screen that owns it.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == activity && root.isShown()) {
                // Each match goes to the front of the list, which reverses the manager's order.
                roots.add(0, root);
            }
        }
        // The screen's own decor view always ends the list, so callers take the last entry as the
        // screen itself.
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /** The shown view with this id, else with this text (a control before a plain label, an input field last); for no target, the list in front. */
    private static View find(Activity activity, String target) {
        // getIdentifier returns 0 when no id has that name, for example for a label, so the id
        // test below never matches.
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : windows(activity)) {
            // The first pass matches by id, or, for an empty target, any AdapterView or
            // RecyclerView, searching the front window first so a dialog's view wins over the
            // screen's.
            collect(root, v -> id != 0 && v.getId() == id || target.isEmpty() && (v instanceof AdapterView || v instanceof RecyclerView), found);
        }
        if (found.isEmpty()) {
            for (View root : windows(activity)) {
                collect(root, v -> v instanceof TextView && target.contentEquals(((TextView) v).getText()), found);
            }
            // Text matches are ordered clickable first, then plain labels, then input fields; the
            // sort is stable, so ties keep front-window order.
            found.sort(Comparator.comparing(v -> v instanceof EditText ? 2 : v.isClickable() ? 0 : 1));
        }
        if (found.isEmpty()) {
            throw new IllegalStateException("nothing shows " + target);
        }
        return found.get(0);
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        // A hidden view is skipped with its whole subtree; the walk is depth-first, so a parent
        // comes before its children.
        if (!view.isShown()) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), match, found);
        }
    }

    /** A finger down and up on the middle of the view's shown part, sent to its window as the screen sends it. */
    private static void tap(View view) {
        Rect shown = new Rect();
        // If no part of the view shows, it asks its parents to scroll it into view at once, and
        // the looper runs the layout before the rectangle is read again.
        if (!view.getGlobalVisibleRect(shown)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            view.getGlobalVisibleRect(shown);
        }
        long t = SystemClock.uptimeMillis();
        // Both events sit at the centre of the shown part, with the up 50 ms after the down, well
        // inside the long-press timeout, so it counts as a tap.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0);
        // Sent to the root so dispatch passes down through the parents as on a device, including
        // any that intercept.
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void show(Activity activity) throws Exception {
        // Pending work runs first so the printed texts and the picture show the settled layout.
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        List<View> windows = windows(activity);
        // The last window is the screen itself; the rest are dialogs and popups, front first.
        View root = windows.remove(windows.size() - 1);
        System.out.println("   " + String.join(" | ", texts(root)));
        for (View window : windows) {
            // A window is labelled popup if its class name contains "Popup", and dialog otherwise.
            System.out.println("   " + (window.getClass().getSimpleName().contains("Popup") ? "popup: " : "dialog: ")
                    + String.join(" | ", texts(window)));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A screen that isn't laid out yet is drawn at 480×800 so that a picture is still saved.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third screen shown, if it is LoginActivity, is saved as
        // 03-LoginActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shown, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, v -> v instanceof TextView, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            CharSequence text = ((TextView) view).getText();
            // An empty input field prints its hint instead; a password field prints one dot per
            // character so the typed value never appears in the output.
            if (view instanceof EditText && ((EditText) view).length() == 0) {
                text = ((EditText) view).getHint();
            } else if (((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = text.toString().replaceAll(".", "•");
            }
            // Views with neither text nor hint are left out.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        return texts;
    }
}
