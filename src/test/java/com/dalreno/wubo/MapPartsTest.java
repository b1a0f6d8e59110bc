/*
 * Tests parts of the map screen on their own, without NearGarage. ChooseCityPro builds a plate
 * prefix, and MarkerList draws coloured pins on a bare MapView. GarageAdapter orders and fills a
 * bare RecyclerView, and the garage requests are checked for sort, area and rent filters.
 * MapLocation's first fix moves the camera, UpdateManager shows its dialogs and downloads the
 * release, and PlateReqImp hands coupons between users. Most tests log in first and run requests
 * through near() or call, which return the body or a "fail:" message once the request finishes.
 */
package com.dalreno.wubo;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dalreno.wubo.activity.ChooseCityPro;
import com.dalreno.wubo.adapter.GarageAdapter;
import com.dalreno.wubo.bean.CheckUpdateBean;
import com.dalreno.wubo.bean.GarageBean;
import com.dalreno.wubo.common.MapLocation;
import com.dalreno.wubo.common.MarkerList;
import com.dalreno.wubo.common.UpdateManager;
import com.dalreno.wubo.request.GarageReqImp;
import com.dalreno.wubo.request.PlateReqImp;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plate prefix, map markers and the nearby list, the first location fix, update check, auto-pay, coupon hand-over. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPartsTest extends TestSupport {
    /** Near the seeded garages 1-6 (area 110105), where the location stand-in puts the device by default. */
    static final LatLng HERE = new LatLng(39.9332, 116.4536);

    /**
     * Sends longitude before latitude, both as strings, with "0" and "500" fixed. type "1" gives
     * ascending money, as garageSearchKeepsToDistanceAreaAndOrder checks, and area filters by area
     * code.
     */
    private static GarageBean near(String path, String type, String area, LatLng at) {
        String body = call((ok, no) -> GarageReqImp.getInstance().reqGarage(path, "" + at.longitude,
                "" + at.latitude, "0", "500", type, area, ok, no, null));
        return new Gson().fromJson(body, GarageBean.class);
    }

    private static void tapCell(GridView grid, int position) {
        // The cell view is built from the adapter so performItemClick has a view, and the position
        // doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void platePrefixIsProvinceThenLetterAndBackStepsUp() {
        ChooseCityPro a = Robolectric.buildActivity(ChooseCityPro.class).setup().get();
        GridView grid = a.findViewById(R.id.gl_choose);
        TextView title = a.findViewById(R.id.tv_title);
        // 31 province cells on the first page, then 26 letter cells once a province is picked.
        assertEquals(31, grid.getAdapter().getCount());
        tapCell(grid, 2);// 粤
        assertEquals("选择城市代号", title.getText().toString());
        assertEquals(26, grid.getAdapter().getCount());
        // back steps from the letters to the provinces and does not finish the screen.
        a.back(null);
        assertEquals("选择省份简称", title.getText().toString());
        assertEquals("京", grid.getAdapter().getItem(0));
        assertFalse(a.isFinishing());
        // The first tap picks 京 and the second picks the first letter, so the result is "京A" with
        // result code 1.
        tapCell(grid, 0);
        tapCell(grid, 0);
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("京A", shadowOf(a).getResultIntent().getStringExtra("head"));
        ChooseCityPro b = Robolectric.buildActivity(ChooseCityPro.class).setup().get();
        // On the province page, back finishes the screen.
        b.back(null);
        assertTrue(b.isFinishing());
    }

    /** The colour at the pin's tip (bottom centre of the marker image). */
    private static int pin(Context c, Marker m) {
        Bitmap b = m.getIcon().getBitmap(c);
        // Reads two pixels above the bottom centre, and the OR sets alpha to 255 so a
        // semi-transparent edge pixel still compares with the opaque colours from parseColor.
        return b.getPixel(b.getWidth() / 2, b.getHeight() - 2) | 0xFF000000;
    }

    /**
     * Unlike the base class helper, this assumes every marker holds a GarageBean, since no place
     * pin is added here.
     */
    private static Marker markerOf(AMap map, int piId) {
        for (Marker m : map.getMapScreenMarkers()) {
            if (((GarageBean.DataBean) m.getObject()).getPi_id() == piId) {
                return m;
            }
        }
        throw new AssertionError("no marker for " + piId);
    }

    @Test
    public void markersAreColouredByFreeSpacesAndTheSelectedPinStandsOut() {
        login("13800000001", "secret1");
        Activity host = hostScreen();
        MapView mapView = new MapView(host);
        host.setContentView(mapView);
        // All six seeded garages of area 110105 lie near HERE.
        GarageBean garages = near("http://api.parking.example/v1/read_gpspark.php", "0", "110105", HERE);
        assertEquals(6, garages.getData().size());
        MarkerList markers = new MarkerList(host, mapView.getMap());
        // setData alone draws nothing; notifyChanged puts the markers on the map.
        markers.setData(garages.getData());
        markers.notifyChanged();
        AMap map = mapView.getMap();
        assertEquals(6, map.getMapScreenMarkers().size());
        assertEquals(Color.parseColor("#1E88E5"), pin(host, markerOf(map, 1)));// 45 free: plain
        assertEquals(Color.parseColor("#1E88E5"), pin(host, markerOf(map, 2)));// on-street: plain
        assertEquals(Color.parseColor("#E53935"), pin(host, markerOf(map, 3)));// full: red
        assertEquals(Color.parseColor("#1E88E5"), pin(host, markerOf(map, 4)));// no partner: plain
        assertEquals(Color.parseColor("#FDD835"), pin(host, markerOf(map, 5)));// 10 free: yellow
        assertEquals(Color.parseColor("#9E9E9E"), pin(host, markerOf(map, 6)));// fault: grey
        // no price bubble for a garage that is no partner
        assertTrue(markerOf(map, 4).getIcon().getBitmap(host).getHeight() < markerOf(map, 1).getIcon().getBitmap(host).getHeight());

        markers.setSelectMarker(5);
        markers.notifyChanged();
        // Still six markers: the selection redraws the markers rather than adding another one.
        assertEquals(6, map.getMapScreenMarkers().size());
        assertEquals(Color.parseColor("#F9A825"), pin(host, markerOf(map, 5)));
        assertEquals(Color.parseColor("#1E88E5"), pin(host, markerOf(map, 1)));
    }

    private static List<String[]> rows(RecyclerView list) {
        // The list is measured and laid out by hand (480 wide, at most 2000 tall) so the
        // RecyclerView creates its rows before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String[]> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.garage_name);
            // The closing space row has no name view and is skipped.
            if (name != null) {
                TextView d = list.getChildAt(i).findViewById(R.id.distance);
                TextView free = list.getChildAt(i).findViewById(R.id.empty_count);
                out.add(new String[] {name.getText().toString(), d.getText().toString(), free.getText().toString()});
            }
        }
        return out;
    }

    @Test
    public void nearbyListPutsPartnersFirstWithDistancesAndTheSelectedOneOnTop() {
        login("13800000001", "secret1");
        Activity host = hostScreen();
        LinearLayout root = new LinearLayout(host);
        RecyclerView list = new RecyclerView(host);
        root.addView(list);
        host.setContentView(root);
        list.setLayoutManager(new LinearLayoutManager(host));
        GarageAdapter adapter = new GarageAdapter(host);
        list.setAdapter(adapter);
        adapter.setList(list);
        adapter.setLocation(HERE);
        adapter.addNewData(near("http://api.parking.example/v1/read_gpspark.php", "0", "110105", HERE).getData());
        // Six garages plus one closing row.
        assertEquals(7, adapter.getItemCount());// six garages and the closing space row
        List<String[]> rows = rows(list);
        assertEquals("三里屯太古里北区停车场", rows.get(0)[0]);
        assertEquals("245m", rows.get(0)[1]);
        assertEquals("45", rows.get(0)[2]);
        // Index 4, after the partners nearer to HERE, with its 427m distance.
        assertEquals("东三环北路停车场", rows.get(4)[0]);
        assertEquals("427m", rows.get(4)[1]);
        assertEquals("幸福村路停车场", rows.get(5)[0]);// the one that is no partner comes last
        assertEquals("工体西门停车场", rows.get(1)[0]);
        // A garage under repair shows "未知" in place of a free count.
        assertEquals("未知", rows.get(1)[2]);// under repair

        // Selecting garage 5 moves it to the top row and colours its name.
        adapter.selectGarage(5);
        rows = rows(list);
        assertEquals("东三环北路停车场", rows.get(0)[0]);
        assertEquals(Color.parseColor("#ff2501"), ((TextView) list.getChildAt(0).findViewById(R.id.garage_name)).getCurrentTextColor());
    }

    @Test
    public void garageSearchKeepsToDistanceAreaAndOrder() {
        login("13800000001", "secret1");
        String path = "http://api.parking.example/v1/read_gpspark.php";
        List<GarageBean.DataBean> byPrice = near(path, "1", "110105", HERE).getData();
        for (int i = 1; i < byPrice.size(); i++) {
            // Price order means each garage's money is no more than the next one's.
            assertTrue(byPrice.get(i - 1).getMoney() <= byPrice.get(i).getMoney());
        }
        // The area filter applies even though the position is the same.
        assertEquals(0, near(path, "0", "110101", HERE).getData().size());// nothing of that area here
        GarageBean rent = near("http://api.parking.example/v1/read_gpspark_rent.php", "0", "110105", HERE);
        assertEquals(4, rent.getData().size());// the four that rent out spaces
        String info = call((ok, no) -> GarageReqImp.getInstance().reqReadPark("3", "110105", ok, no, null));
        // Garage 3 is full, so its stored carport_space is 0; the body is the assertion message.
        assertTrue(info, info.contains("\"carport_space\":0"));
        // The same garage asked for under another area code is reported as missing.
        assertEquals("fail:停车场不存在", call((ok, no) -> GarageReqImp.getInstance().reqReadPark("3", "310115", ok, no, null)));
    }

    @Test
    public void firstLocationFixMovesTheCameraThere() {
        Activity host = hostScreen();
        MapView mapView = new MapView(host);
        host.setContentView(mapView);
        List<CameraPosition> moves = new ArrayList<>();
        // Only finished camera moves are recorded.
        mapView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                moves.add(position);
            }
        });
        List<AMapLocation> fixes = new ArrayList<>();
        MapLocation location = new MapLocation(host);
        location.onCreate(mapView, null);
        // The callback is set after onCreate, so the await waits for both a camera move and a fix
        // before anything is checked.
        location.setLocationInfoCallBack(fixes::add);
        await(() -> !moves.isEmpty() && !fixes.isEmpty());
        assertEquals(HERE, moves.get(0).target);
        assertEquals(HERE, mapView.getMap().getCameraPosition().target);
        assertEquals("110105", fixes.get(0).getAdCode());
        assertEquals("北京市", fixes.get(0).getCity());
        assertEquals("三里屯太古里", fixes.get(0).getPoiName());
        // The client keeps running after the first fix; it is stopped here by hand, since no
        // activity lifecycle stops it.
        assertTrue(location.getLocationClient().isStarted());
        location.getLocationClient().stopLocation();
        assertFalse(location.getLocationClient().isStarted());
    }

    /**
     * Forced status is set before the URL and content, and the dialog is shown only when update is
     * 1; the first parsed answer is returned either way.
     */
    private static CheckUpdateBean checkUpdate(UpdateManager um, Activity host) {
        List<CheckUpdateBean> answer = new ArrayList<>();
        // as Setting and NearGarage handle the answer
        um.checkNewVersion(response -> {
            CheckUpdateBean bean = new Gson().fromJson(response, CheckUpdateBean.class);
            answer.add(bean);
            if (bean.getData().getUpdate() == 1) {
                if (bean.getData().getIs_forced() == 1) {
                    um.setForceUpdate();
                }
                um.setApkUrl(bean.getData().getUrl()).setVersionContent(bean.getData().getContent()).commit(host).show();
            }
        });
        await(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @Test
    public void newerVersionDownloadsAndOffersTheInstall() throws Exception {
        login("13800000001", "secret1");
        Activity host = hostScreen();
        checkUpdate(new UpdateManager(), host);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.优化附近车场搜索\n2.修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A non-forced update offers 忽略 as its negative button.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);// 忽略
        // The positive button starts the download; the completion notification marks its end.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && "文件下载已完成".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText()));
        // The downloaded file must match the served release byte for byte.
        File apk = new File(Environment.getExternalStorageDirectory(), "WUBO.apk");
        try (InputStream served = getClass().getResourceAsStream("/parkserver/WUBO-2.2.4.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // The installAPK broadcast starts a VIEW intent on the downloaded file from the
        // application context.
        new InstallAPKBroadcastReceiver().onReceive(host, new Intent("installAPK"));
        Intent install = shadowOf(MyApplication.application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void updateIsForcedAfterASkippedMandatoryReleaseAndAbsentWhenCurrent() {
        login("13800000001", "secret1");
        Activity host = hostScreen();
        // Every release is marked forced, so any newer one forces the update.
        for (LinkedHashMap<String, Object> rel : server.store().table("releases")) {
            rel.put("forced", 1);
        }
        assertEquals(1, checkUpdate(new UpdateManager(), host).getData().getIs_forced());
        Dialog forced = ShadowDialog.getLatestDialog();
        // A forced dialog cannot be cancelled and hides the negative button.
        assertFalse(shadowOf(forced).isCancelable());
        assertTrue(((AlertDialog) forced).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
        forced.dismiss();

        // Once releases above versioncode 19 are removed, the check answers update 0.
        server.store().table("releases").removeIf(rel -> ((Number) rel.get("versioncode")).intValue() > 19);
        assertEquals(0, checkUpdate(new UpdateManager(), host).getData().getUpdate());
        // The latest dialog is still the dismissed forced one, so no new dialog was shown.
        assertTrue(ShadowDialog.getLatestDialog() == forced);// no new dialog
    }

    /**
     * Adds the row straight to the store; is_effect follows the end time, so end = now - 1000
     * gives 0.
     */
    private Map<String, Object> coupon(int owner, int state, long end) {
        LinkedHashMap<String, Object> c = new LinkedHashMap<>();
        c.put("upc_id", server.store().nextId("upc"));
        c.put("ui_id", owner);
        c.put("upc_state", state);
        c.put("is_effect", end > System.currentTimeMillis() ? 1 : 0);
        c.put("end_time", end);
        server.store().table("coupons").add(c);
        return c;
    }

    @Test
    public void scannedCouponMovesOnlyWhenUnusedValidAndSomeoneElses() {
        int giver = ((Number) server.store().createUser("13800000002", "x").get("ui_id")).intValue();
        int other = ((Number) server.store().createUser("13800000003", "x").get("ui_id")).intValue();
        int me = login("13800000001", "secret1").getData().getUi_id();
        long later = System.currentTimeMillis() + 86400000L;
        Map<String, Object> good = coupon(giver, 0, later);
        Map<String, Object> used = coupon(giver, 1, later);
        Map<String, Object> expired = coupon(giver, 0, System.currentTimeMillis() - 1000);
        Map<String, Object> mine = coupon(me, 0, later);
        // Each refusal has its own message: used, expired, own coupon, and a coupon given by
        // someone who does not hold it.
        assertEquals("fail:优惠券已使用", give(giver, used));
        assertEquals("fail:优惠券已过期", give(giver, expired));
        assertEquals("fail:不能领取自己的优惠券", give(me, mine));
        assertEquals("fail:优惠券不存在", give(other, good));// not the owner's QR
        assertTrue(give(giver, good).contains("领取成功"));
        assertEquals(me, good.get("ui_id"));
        // After the hand-over the giver no longer owns the coupon, so a second give fails.
        assertEquals("fail:优惠券不存在", give(giver, good));// it is no longer the giver's
    }

    private static String give(int from, Map<String, Object> coupon) {
        // Both ids are sent as strings.
        return call((ok, no) -> PlateReqImp.getInstance().reqGiveCoupon("" + from, "" + coupon.get("upc_id"), ok, no, null));
    }
}
