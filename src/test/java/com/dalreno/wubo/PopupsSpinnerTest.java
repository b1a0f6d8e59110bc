/*
 * Exercises two popup widgets under Robolectric: a CustomSpinner whose tap opens a list in a
 * popup, and a SecMenuPopup that passes main-list picks to a listener and closes only on taps
 * outside its container. Each test builds a bare Activity and drives views with performClick.
 * Where a popup is shown, it idles the main looper so the posted show has run before it reads the
 * latest popup window back from the application shadow.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalreno.wubo.adapter.LeftAdapter;
import com.dalreno.wubo.bean.ProvinceBean;
import com.dalreno.wubo.dialog.popup.SecMenuPopup;
import com.dalreno.wubo.view.CustomSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CustomSpinner over ScalePopup: a tap opens the list, a row picks and closes; the default entry reports -1. */
public class PopupsSpinnerTest extends TestSupport {

    @Test
    public void pickFromList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSpinner spinner = new CustomSpinner(activity);
        activity.setContentView(spinner);
        List<Integer> picked = new ArrayList<>();
        // Positions are collected in order, so the test can check both what was reported and how
        // many times.
        spinner.setOnItemClickListener((parent, view, position, id) -> picked.add(position));
        spinner.setData(new String[]{"A", "B"});
        // After setData the spinner's first child shows the first entry, so index 0 is the
        // starting selection.
        assertEquals("A", ((TextView) spinner.getChildAt(0)).getText().toString());

        spinner.performClick();
        // Idling lets the popup show that was queued on the main looper run before the window is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The list is taken as the first child of the popup's content view, so the test depends on
        // that layout.
        ListView list = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Picking position 1 ("B") must close the popup, relabel the spinner, set getCurItem to 1
        // and report exactly one pick.
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("B", ((TextView) spinner.getChildAt(0)).getText().toString());
        assertEquals(1, spinner.getCurItem());
        assertEquals(List.of(1), picked);
    }

    @Test
    public void defaultEntryReportsMinusOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSpinner spinner = new CustomSpinner(activity);
        List<Integer> picked = new ArrayList<>();
        spinner.setOnItemClickListener((parent, view, position, id) -> picked.add(position));
        // With the default entry on, setData shows "全部" before any data row, so "A" no longer sits
        // at index 0.
        spinner.enableDefault(true, "全部");
        spinner.setData(new String[]{"A"});
        assertEquals("全部", ((TextView) spinner.getChildAt(0)).getText().toString());
        // The default entry shifts the rows by one. Index -1 reports nothing, index 1 is "A" and
        // is reported as 0, and index 0 is the default entry and is reported as -1. That gives [0,
        // -1], and the label ends back at "全部".
        spinner.performOnItemClick(-1);
        spinner.performOnItemClick(1);
        spinner.performOnItemClick(0);
        assertEquals(List.of(0, -1), picked);
        assertEquals("全部", ((TextView) spinner.getChildAt(0)).getText().toString());
    }

    @Test
    public void secMenuForwardsPicksAndClosesOnTheMargin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecMenuPopup popup = new SecMenuPopup(activity);
        LeftAdapter left = new LeftAdapter(activity);
        ProvinceBean p = new ProvinceBean();
        p.setProvince("北京");
        // A mutable ArrayList copy is handed over, because List.of itself rejects changes.
        left.setList(new ArrayList<>(List.of(p)));
        popup.setMainAdapter(left);
        List<Integer> picked = new ArrayList<>();
        popup.setOnMainItemListener(picked::add);
        popup.showPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        // The content view nests as root, then container, then RecyclerView; root is the margin
        // around the container.
        android.view.ViewGroup root = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.view.ViewGroup container = (android.view.ViewGroup) root.getChildAt(0);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) container.getChildAt(0);
        // A RecyclerView creates no rows until it has been measured and laid out, so a 500x1000
        // box gives row 0 a view to click.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        list.getChildAt(0).performClick();
        assertEquals(List.of(0), picked);
        // A tap inside the container leaves the popup open; only the margin (root) dismisses it.
        container.performClick();
        assertTrue(popup.isShowing());
        root.performClick();
        assertFalse(popup.isShowing());
    }
}
