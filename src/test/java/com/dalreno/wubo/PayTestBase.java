/*
 * Helpers shared by the pay tests on top of TestSupport. tap looks for a visible view whose text
 * matches and clicks it, and fails the test when none exists. confirm presses the positive button
 * of the latest AlertDialog and then drains the main looper. text and balance read a screen's
 * TextView and a user's ui_vc from the server store.
 */
package com.dalreno.wubo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the pay tests share: tapping a clickable text, answering the latest dialog, a user's balance. */
abstract class PayTestBase extends TestSupport {

    /** Taps the clickable view showing this text. */
    static void tap(View root, String text) {
        // Failing here names the missing label, where a null click would only throw a bare
        // NullPointerException.
        View v = find(root, text);
        if (v == null) {
            fail("no clickable \"" + text + "\"");
        }
        v.performClick();
    }

    static View find(View v, String text) {
        return find(v, text, true);
    }

    /** The shown view with this text (clickable ones only, when asked). */
    static View find(View v, String text, boolean clickable) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, including spanned text. When clickable
        // is false, a matching view is returned even if it cannot be clicked.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && (v.isClickable() || !clickable)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first search in child order, so the first match in layout order wins.
                View f = find(((ViewGroup) v).getChildAt(i), text, clickable);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Presses the positive button of the AlertDialog shown last. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the button's listener runs before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    int balance(int uiId) {
        // ui_vc is read as a Number so any numeric type stored under that key converts to int.
        return ((Number) server.store().user(uiId).get("ui_vc")).intValue();
    }
}
