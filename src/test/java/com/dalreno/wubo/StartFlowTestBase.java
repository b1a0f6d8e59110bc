/*
 * Gives the start tests Android helpers on top of TestSupport. open builds an activity from the
 * same explicit intent the app would use, type and click act on views by id or by shown text, and
 * started and awaitStarted read the next screen from the activity's queue of started intents.
 * toast and prefs expose the latest toast and the loginInfo preferences. TEL and PASSWORD are the
 * one account every start test uses.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The start tests: screens opened as the app opens them, typing, the next screen, the saved login prefs. */
public abstract class StartFlowTestBase extends TestSupport {
    static final String TEL = "13912345678";
    static final String PASSWORD = "abc123";

    static <T extends Activity> T open(Class<T> cls) {
        // setup carries the screen through create, start and resume, so its startup requests have
        // already been sent when this returns.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /**
     * Sets the whole text in one step, so text watchers see one change rather than single
     * keystrokes.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the shown view with this text (XML onClick handlers included). */
    static void click(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        // Fails with the missing label in the message instead of a NullPointerException.
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        v.performClick();
    }

    /** The simple name of the next screen `a` started (consumed; system intents skipped), or null. */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Intents with no component, such as implicit system ones, are consumed and skipped.
        while (i != null && i.getComponent() == null) {
            i = shadowOf(a).getNextStartedActivity();
        }
        // Drops everything up to the last dot, so com.dalreno.wubo.activity.Recharge or
        // .activity.Recharge both give Recharge.
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** Waits until `a` has started a screen; returns its simple name. */
    static String awaitStarted(Activity a) {
        // peek waits without consuming, so started still finds this intent.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return started(a);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static SharedPreferences prefs() {
        // The phone, password, auto, remPassword and isFirstLogin keys the tests check are read
        // from this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
    }
}
