/*
 * Robolectric tests for the SearchGarage screen. Each test starts from a fresh database and a
 * logged-in user whose id is kept in uiId. Tests open the screen with the same city extra and type
 * into the search field. They lay out the result RecyclerView by hand so its rows exist, then
 * click rows and check the result code, the result intent and what PosHistoryDao holds. The city
 * test reaches the chooser's PopupWindow by reflection on two private fields.
 */
package com.dalreno.wubo;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dalreno.wubo.activity.SearchGarage;
import com.dalreno.wubo.database.bean.PosHistoryBean;
import com.dalreno.wubo.database.dao.PosHistoryDao;
import com.dalreno.wubo.dialog.basepopup.BasePopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchGarage: input tips, the search history and the city chooser. */
public class MapSearchTest extends TestSupport {
    private int uiId;

    @Before
    public void freshDatabaseAndLogin() throws Exception {
        // The database is reset before logging in, so history left by another test cannot change
        // counts such as the single saved entry expected after picking a tip.
        freshDatabaseHelper();
        uiId = login("13800000001", "secret1").getData().getUi_id();
    }

    /** Opens the screen as NearGarage does, with the located city. */
    private static ActivityController<SearchGarage> open() {
        Intent intent = new Intent(MyApplication.application, SearchGarage.class);
        // A three-string array of code, city name and "0". Tips are looked up in this city until
        // the chooser changes it, as the last test shows.
        intent.putExtra("city", new String[] {"110105", "北京市", "0"});
        // setup() runs the activity through create, start and resume, so its views can be found
        // and clicked at once.
        return Robolectric.buildActivity(SearchGarage.class, intent).setup();
    }

    /** The visible rows of a list: each row's text views, joined. */
    private static List<View> rows(RecyclerView list) {
        // The list is measured at exactly 480 px wide and at most 4000 px high, then laid out, so
        // the RecyclerView attaches children; only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /**
     * The view under id must be a TextView, or the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void type(SearchGarage a, String s) {
        ((EditText) a.findViewById(R.id.et_search)).setText(s);
        // The condition already holds, so await returns after one pass; the rows are read right
        // after this.
        await(() -> true);
    }

    private static ViewGroup history(SearchGarage a) {
        // Row 0 of the result list is the history header; its ll_item group holds one child view
        // per shown history entry.
        return (ViewGroup) rows(a.findViewById(R.id.lv_garagelist)).get(0).findViewById(R.id.ll_item);
    }

    @Test
    public void pickingATipSavesItAndReturnsItsPoint() {
        ActivityController<SearchGarage> c = open();
        SearchGarage a = c.get();
        type(a, "万达");
        List<View> rows = rows(a.findViewById(R.id.lv_garagelist));
        assertEquals(2, rows.size());// the history header and the one tip with a point
        assertEquals("北京万达广场", text(rows.get(1), R.id.name));
        assertEquals("北京市朝阳区建国路93号", text(rows.get(1), R.id.address));
        // The click goes to the row's ll_item, not the row itself, because that inner group
        // carries the listener.
        rows.get(1).findViewById(R.id.ll_item).performClick();
        // Picking a tip finishes the screen with result code 1000 and a serializable ArrayList:
        // the tip's LatLng first, then an endpoint string.
        assertEquals(1000, shadowOf(a).getResultCode());
        ArrayList<?> data = (ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals(new LatLng(39.9081, 116.477), data.get(0));
        assertEquals("https://app.parking.example/v1/read_gpspark.php", data.get(1));
        // Picking a tip also stores it in this user's history.
        List<PosHistoryBean> saved = new PosHistoryDao(a).getDataByUserId(uiId);
        assertEquals(1, saved.size());
        assertEquals("北京万达广场", saved.get(0).getName());
        c.destroy();// leaving without opening the city chooser
    }

    /**
     * Stores one history entry with the name used as both name and address. The 5 ms sleep after
     * each insert gives entries distinct save times, which the newest-first order asserted below
     * relies on.
     */
    private void saved(String name, double lat, double lng) throws InterruptedException {
        PosHistoryBean b = new PosHistoryBean();
        b.setUi_id(uiId);
        b.setName(name);
        b.setAddress(name);
        b.setLat(lat);
        b.setLng(lng);
        new PosHistoryDao(MyApplication.application).add(b);
        Thread.sleep(5);
    }

    @Test
    public void historyShowsTheThreeLatestRefreshesOnTapAndDeletesAfterConfirm() throws Exception {
        // Four entries are saved oldest first, but only the three newest are shown, so 天河城 starts
        // hidden.
        saved("天河城", 23.1325, 113.323);
        saved("国贸商城", 39.9087, 116.4598);
        saved("工人体育场", 39.93, 116.4468);
        saved("三里屯太古里", 39.9334, 116.454);
        SearchGarage a = open().get();
        ViewGroup his = history(a);
        assertEquals(3, his.getChildCount());
        assertEquals("三里屯太古里", text(his.getChildAt(0), R.id.name));
        assertEquals("国贸商城", text(his.getChildAt(2), R.id.name));
        // Sleeping before the tap makes the refreshed time of 国贸商城 later than that of 三里屯太古里.
        Thread.sleep(5);
        his.getChildAt(2).performClick();
        assertEquals(1000, shadowOf(a).getResultCode());
        assertEquals(new LatLng(39.9087, 116.4598),
                ((ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("data")).get(0));

        // A second screen reads the history again, showing the order as refreshed by the tap.
        SearchGarage b = open().get();
        his = history(b);
        assertEquals("国贸商城", text(his.getChildAt(0), R.id.name));// refreshed to the top
        his.getChildAt(0).findViewById(R.id.rl_del).performClick();
        // Tapping rl_del only asks first; the dao still holds all four entries, three shown and
        // one hidden.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, new PosHistoryDao(b).getDataByUserId(uiId).size());// nothing gone before the answer
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete finishes asynchronously, so the test waits until the dao count drops from 4
        // to 3.
        await(() -> new PosHistoryDao(b).getDataByUserId(uiId).size() == 3);
        // With 国贸商城 gone, the hidden 天河城 moves up into the third shown place.
        his = history(b);
        assertEquals("三里屯太古里", text(his.getChildAt(0), R.id.name));
        assertEquals("天河城", text(his.getChildAt(2), R.id.name));
        his.getChildAt(0).performClick();// the shown entry, not the deleted one
        assertEquals(new LatLng(39.9334, 116.454),
                ((ArrayList<?>) shadowOf(b).getResultIntent().getSerializableExtra("data")).get(0));
    }

    /** The window of the screen's city chooser. */
    private static PopupWindow popupOf(SearchGarage a) throws Exception {
        // Reflection on the private fields secMenuPopup and mPopupWindow; renaming either breaks
        // this helper with NoSuchFieldException.
        Field chooser = SearchGarage.class.getDeclaredField("secMenuPopup");
        chooser.setAccessible(true);
        Field window = BasePopupWindow.class.getDeclaredField("mPopupWindow");
        window.setAccessible(true);
        return (PopupWindow) window.get(chooser.get(a));
    }

    @Test
    public void cityChooserListsProvincesAndCitiesAndMovesTheTips() throws Exception {
        SearchGarage a = open().get();
        a.findViewById(R.id.cs_city).performClick();
        PopupWindow popup = popupOf(a);
        assertTrue(popup.isShowing());
        // The content view's first child holds both lists: provinces at index 0, cities at index
        // 1.
        ViewGroup container = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        RecyclerView provinces = (RecyclerView) container.getChildAt(0);
        RecyclerView cities = (RecyclerView) container.getChildAt(1);
        // The adapter holds 34 provinces, but rows() returns only those laid out within 4000 px;
        // 上海市 must be among them or shanghai stays null.
        assertEquals(34, provinces.getAdapter().getItemCount());
        View shanghai = null;
        for (View row : rows(provinces)) {
            if ("上海市".equals(text(row, R.id.tv_province))) {
                shanghai = row;
            }
        }
        // Clicking a province fills the city list; for 上海市 it holds a single city.
        shanghai.performClick();
        List<View> cityRows = rows(cities);
        assertEquals(1, cityRows.size());
        assertEquals("上海市", text(cityRows.get(0), R.id.tv_city));
        cityRows.get(0).performClick();
        // Choosing a city closes the chooser.
        assertTrue(!popup.isShowing());
        // The chosen name shows in one of cs_city's TextView children, so every child is checked.
        ViewGroup spinner = a.findViewById(R.id.cs_city);
        boolean shown = false;
        for (int i = 0; i < spinner.getChildCount(); i++) {
            shown |= spinner.getChildAt(i) instanceof TextView && "上海市".equals(((TextView) spinner.getChildAt(i)).getText().toString());
        }
        assertTrue(shown);
        // The same search now returns a Shanghai tip, so the chooser changed the city used for
        // tips.
        type(a, "万达");
        List<View> rows = rows(a.findViewById(R.id.lv_garagelist));
        assertEquals(2, rows.size());
        assertEquals("五角场万达广场", text(rows.get(1), R.id.name));
    }
}
