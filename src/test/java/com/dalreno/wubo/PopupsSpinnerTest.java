package com.dalreno.wubo;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
        spinner.setOnItemClickLisener((parent, view, position, id) -> picked.add(position));
        spinner.setData(new String[]{"A", "B"});
        assertEquals("A", ((TextView) spinner.getChildAt(0)).getText().toString());

        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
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
        spinner.setOnItemClickLisener((parent, view, position, id) -> picked.add(position));
        spinner.enableDefault(true, "全部");
        spinner.setData(new String[]{"A"});
        assertEquals("全部", ((TextView) spinner.getChildAt(0)).getText().toString());
        spinner.perFormOnItemClick(-1);
        spinner.perFormOnItemClick(1);
        spinner.perFormOnItemClick(0);
        assertEquals(List.of(0, -1), picked);
        assertEquals("全部", ((TextView) spinner.getChildAt(0)).getText().toString());
    }
}
