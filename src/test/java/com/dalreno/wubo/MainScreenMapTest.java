/*
 * Walks NearGarage's map the way a user would. The first location fix centres the camera and fills
 * the address line. A marker tap opens a details panel that refreshes itself when the stored
 * garage row changes, and the zoom and locate buttons move the camera. After that the test checks
 * the nearby list and its rows, the legend popup, and a later fix in another area that searches
 * there. The second test checks that a garage with park_type 2 loses the gate icon when a marker
 * tap reorders the list. Both tests start from openMain, which waits for six markers.
 */
package com.dalreno.wubo;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.amap.api.maps.model.LatLng;
import com.dalreno.wubo.activity.NearGarage;
import com.dalreno.wubo.common.MapLocation;
import com.dalreno.wubo.view.ExpandableLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the map of NearGarage. */
public class MainScreenMapTest extends MainScreenTestBase {
    /**
     * Compared exactly with assertEquals against the camera target, so it must equal the first
     * fix's coordinates, not just lie near them.
     */
    static final LatLng HERE = new LatLng(39.9332, 116.4536);

    @Test
    public void firstFixSearchesMarkerAndRowOpenTheRefreshedPanelControlsMoveTheCamera() {
        NearGarage a = openMain();
        assertEquals(HERE, map(a).getCameraPosition().target);
        assertEquals("三里屯路靠近三里屯太古里", text(a, R.id.cur_position));

        tap(a, marker(a, 5));
        ExpandableLayout panel = a.findViewById(R.id.details);
        // The count comes from a server reply, so the test waits for it rather than reading it at
        // once; 10 is garage 5's seeded number of free spaces.
        await(() -> "10".equals(text(a, R.id.common_empty_count)));
        assertTrue(panel.isExpanded());
        assertEquals("东三环北路停车场", text(a, R.id.tv_name));
        assertEquals("427m", text(a, R.id.distance));
        // The tap also zooms the camera to 18, so the +/- steps below start from that level.
        assertEquals(18f, map(a).getCameraPosition().zoom, 0);
        garage(5).put("carport_space", 7);// a car came in: the open panel re-reads read_park_info
        await(() -> "7".equals(text(a, R.id.common_empty_count)));

        View screen = a.getWindow().getDecorView();
        // Zoom is read after the selection, so the steps are checked relative to it: one "+" and
        // then two "-" give a net of minus one.
        float zoom = map(a).getCameraPosition().zoom;
        click(screen, "+");
        assertEquals(zoom + 1, map(a).getCameraPosition().zoom, 0);
        click(screen, "-");
        click(screen, "-");
        assertEquals(zoom - 1, map(a).getCameraPosition().zoom, 0);
        click(screen, "定位");
        assertEquals(HERE, map(a).getCameraPosition().target);
        // Six markers again shows that "定位" recentred the camera and also ran the nearby search
        // once more.
        await(() -> map(a).getMapScreenMarkers().size() == 6);// searched around the user again

        click(screen, "附近车场列表");
        // The always-true condition is used only as a settling step before the rows are read.
        await(() -> true);
        // texts returns "" for a hidden view, so "245m" also proves that the distance is shown for
        // this partner garage.
        assertEquals("245m", texts(row(a, "三里屯太古里北区停车场").findViewById(R.id.distance)));
        RecyclerView list = a.findViewById(R.id.rec_list);
        // row only finds attached children, so the list has to scroll before the sixth row can be
        // looked up, and scroll back before the first row is clicked.
        list.scrollToPosition(5);// down to the garage that is no partner: no spaces, no distance
        await(() -> true);
        assertEquals(View.GONE, row(a, "幸福村路停车场").findViewById(R.id.distance).getVisibility());
        list.scrollToPosition(0);
        await(() -> true);
        row(a, "三里屯太古里北区停车场").performClick();
        // Name and count are awaited together, because the name changes first and the free count
        // of 45 only arrives with the later reply.
        await(() -> "三里屯太古里北区停车场".equals(text(a, R.id.tv_name)) && "45".equals(text(a, R.id.common_empty_count)));

        a.findViewById(R.id.btn_icoInfo).performClick();
        PopupWindow legend = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(legend.isShowing());
        assertEquals("车位充足 车位紧张 车位已满 车场维修", texts(legend.getContentView()));

        // The property is read as the position of the next fix, and it is cleared right after that
        // fix so that later steps and tests get the default position again.
        System.setProperty("wubo.location", "31.2392,121.5006");// the user is at Lujiazui (Pudong, 310115) now
        // Advancing the main looper by one MapLocation.INTERVAL is what lets the client deliver
        // its next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MapLocation.INTERVAL));// the next fix
        System.clearProperty("wubo.location");
        click(screen, "定位");
        // A single marker means the search used the new area, whose one seeded garage is pi_id 10.
        await(() -> map(a).getMapScreenMarkers().size() == 1);// the garages of the area geocoded there
        tap(a, marker(a, 10));
        await(() -> "陆家嘴中心停车场".equals(text(a, R.id.tv_name)));
    }

    @Test
    public void aGarageWithoutAGateShowsNoGateIconWhenAMarkerTapMovesItDownTheList() {
        NearGarage a = openMain();
        click(a.getWindow().getDecorView(), "附近车场列表");
        await(() -> true);
        tap(a, marker(a, 6));// moves 工体西门 (gated) to the top, 三里屯太古里北区 (park_type 2) into its row
        await(() -> "工体西门停车场".equals(text(a, R.id.tv_name)));
        // A null drawable shows that the reused row had its gate icon cleared and did not keep the
        // one from the gated garage.
        assertNull(((ImageView) row(a, "三里屯太古里北区停车场").findViewById(R.id.tushi_icon)).getDrawable());
    }
}
