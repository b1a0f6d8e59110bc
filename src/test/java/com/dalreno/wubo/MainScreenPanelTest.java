/*
 * Follows the garage panel out of NearGarage. The panel for garage 1 starts GarageRent for a
 * result, carrying the garage id and area code, and "导航" passes the garage's coordinates as a
 * NaviLatLng. The search starts SearchGarage for a result carrying the area, city and sort. Each
 * screen is built from the intent it received, and its result is handed back through
 * receiveResult. After the search, the map centres on the chosen place with a pin that has no
 * garage object, and the list shows the garages around that place. The second test picks price
 * sorting in the search popup and expects the cheapest garage first.
 */
package com.dalreno.wubo;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.dalreno.wubo.activity.GarageRent;
import com.dalreno.wubo.activity.NearGarage;
import com.dalreno.wubo.activity.SearchGarage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: from the garage panel to rent and navigation; the search and the place it returns. */
public class MainScreenPanelTest extends MainScreenTestBase {
    @Test
    public void panelRentsNavigatesAndSearchShowsThePickedPlaceWithItsGarages() {
        NearGarage a = openMain();
        tap(a, marker(a, 1));
        // 45 is garage 1's seeded free count, and it shows that the panel loaded before the rent
        // button is used.
        await(() -> "45".equals(text(a, R.id.common_empty_count)));
        a.findViewById(R.id.rent_online).performClick();
        ShadowActivity.IntentForResult rent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1004, rent.requestCode);
        // The pair holds the garage's pi_id and its area code.
        assertArrayEquals(new String[] {"1", "110105"}, rent.intent.getStringArrayExtra("DataBean"));
        GarageRent rentScreen = Robolectric.buildActivity(GarageRent.class, rent.intent).setup().get();
        // The rent screen is built from the very intent NearGarage sent, so the name it shows
        // proves those extras are enough to load the garage.
        await(() -> "车库名称：三里屯太古里北区停车场".equals(text(rentScreen, R.id.tv_pi_name)));

        click(a.getWindow().getDecorView(), "导航");
        NaviLatLng to = (NaviLatLng) next(a).getSerializableExtra("value");
        // Garage 1's stored position, compared with a tolerance of 1e-9.
        assertEquals(39.9352, to.getLatitude(), 1e-9);
        assertEquals(116.4548, to.getLongitude(), 1e-9);

        a.findViewById(R.id.rl_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, search.requestCode);
        assertArrayEquals(new String[] {"110105", "北京市", "0"}, search.intent.getStringArrayExtra("city"));
        SearchGarage s = Robolectric.buildActivity(SearchGarage.class, search.intent).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).setText("国贸");
        RecyclerView tips = s.findViewById(R.id.lv_garagelist);
        // More than one child means the tips for the typed text have arrived.
        await(() -> tips.getChildCount() > 1);
        click(tips, "国贸商城");
        // The search screen's result has to be handed to NearGarage by hand, because the two
        // activities are built by separate controllers.
        shadowOf(a).receiveResult(search.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        LatLng place = new LatLng(39.9087, 116.4598);
        // Two markers are the one garage near 国贸 plus the pin for the place itself.
        await(() -> a.findViewById(R.id.rec_list).isShown() && map(a).getMapScreenMarkers().size() == 2);
        assertEquals(place, map(a).getCameraPosition().target);
        // The pin is found as the only marker without a GarageBean object.
        Marker pin = map(a).getMapScreenMarkers().stream().filter(m -> m.getObject() == null).findFirst().get();
        assertEquals(place, pin.getPosition());
        // row throws when no row matches, so this call is itself the assertion.
        row(a, "国贸商城停车场");// the one garage around the place, listed
        // A tap on the pin must leave the markers alone, because the pin carries no garage.
        tap(a, pin);// the pin is no garage: the map stays as it is
        assertEquals(2, map(a).getMapScreenMarkers().size());

        // The rent screen's "地图" button sets a result, and handing that result back makes
        // NearGarage centre on garage 1.
        click(rentScreen.getWindow().getDecorView(), "地图");// back from the rent screen to its garage on the map
        shadowOf(a).receiveResult(rent.intent, shadowOf(rentScreen).getResultCode(), shadowOf(rentScreen).getResultIntent());
        await(() -> new LatLng(39.9352, 116.4548).equals(map(a).getCameraPosition().target));
    }

    @Test
    public void searchSortedByPriceListsTheCheapestGarageFirst() {
        NearGarage a = openMain();
        a.findViewById(R.id.rl_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        SearchGarage s = Robolectric.buildActivity(SearchGarage.class, search.intent).setup().get();
        s.findViewById(R.id.cs_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ((ViewGroup) sorts.getContentView()).getChildAt(0)).performItemClick(null, 1, 1);// 价格优先
        ((EditText) s.findViewById(R.id.et_search)).setText("三里屯太古里");
        RecyclerView tips = s.findViewById(R.id.lv_garagelist);
        await(() -> tips.getChildCount() > 1);
        click(tips, "三里屯太古里");
        shadowOf(a).receiveResult(search.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        RecyclerView list = a.findViewById(R.id.rec_list);
        await(() -> list.isShown() && list.getChildCount() > 0);
        // Only the first laid-out child is checked: under price order it must be the cheapest
        // garage.
        assertEquals("工体北路路侧停车", ((TextView) list.getChildAt(0).findViewById(R.id.garage_name)).getText().toString());
    }
}
