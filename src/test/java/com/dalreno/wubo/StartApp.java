package com.dalreno.wubo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalreno.wubo.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import parkserver.ParkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part only. Starts the backend stand-in, points the app at it,
 * creates LaunchActivity as the launcher does, then each activity the app starts in turn, printing the
 * screen and its visible texts and saving a PNG of it. A permission request is answered "allow", as the
 * user would; what the user types and taps may be given in -Dwubo.input (steps split by ";", see act),
 * applied in order, each to the screen that shows at that step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File screens = new File(System.getProperty("wubo.screens", "target/screens"));
    private int shown;
    private int toasts;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        ParkServer server = ParkServer.start();
        System.setProperty("wubo.server", server.url());
        screens.mkdirs();
        List<String> input = new ArrayList<>();
        for (String step : System.getProperty("wubo.input", "").split(";")) {
            if (!step.trim().isEmpty()) {
                input.add(step.trim());
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        show(current);
        boolean acted = false;
        while (true) {
            settle(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                continue;
            } else if (next != null) {
                current = Robolectric.buildActivity(classOf(next), next).setup().get();
                show(current);
            } else {
                if (acted) {
                    show(current);
                }
                if (input.isEmpty()) {
                    break;
                }
                act(current, input.remove(0), server);
                acted = true;
                continue;
            }
            acted = false;
        }
        server.stop();
    }

    /** Runs the app's pending work for a while: answers, delayed messages, permission requests. */
    private void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                System.out.println("  (permission " + String.join(", ", request.requestedPermissions) + ": allowed)");
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Thread.sleep(20);
        }
    }

    /** One user step: "text:ID=VALUE" types (VALUE "@sms:TEL" is the code that TEL received), "click:ID or text", "swipe:ID" turns a page. */
    private void act(Activity activity, String step, ParkServer server) {
        String[] kv = step.split(":", 2);
        String[] target = kv[1].split("=", 2);
        int id = activity.getResources().getIdentifier(target[0], "id", activity.getPackageName());
        View view = id != 0 ? activity.findViewById(id) : null;
        if (view == null) {
            view = TestSupport.byText(activity.getWindow().getDecorView(), target[0]);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = TestSupport.byText(dialog.getWindow().getDecorView(), target[0]);
        }
        System.out.println("> " + step);
        if (kv[0].equals("text")) {
            String value = target[1].startsWith("@sms:") ? server.store().lastCodeSentTo(target[1].substring(5)) : target[1];
            ((EditText) view).setText(value);
        } else if (kv[0].equals("swipe")) {
            ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1, false);
        } else {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("   " + String.join(" | ", texts));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   dialog: " + String.join(" | ", dialogTexts));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shown, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof EditText && ((EditText) view).length() == 0) {
                text = ((EditText) view).getHint();
            } else if (((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = text.toString().replaceAll(".", "•");
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
