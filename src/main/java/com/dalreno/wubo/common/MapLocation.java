/*
 * Ties an AMap MapView to a continuous location client, and onCreate must be called before
 * anything else. It forwards the saved state to the map view, builds the client on the application
 * context with a 2000 ms interval, and starts it. Every fix with error code 0 goes to the optional
 * callback, and the first such fix also moves the camera there at zoom 16. Callers keep driving
 * the map view's other lifecycle calls and reach the client through getLocationClient.
 */
package com.dalreno.wubo.common;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

/**
 * 地图定位：在地图上启动连续定位，每次定位通过回调告知，首次定位时把镜头移到当前位置
 */
public class MapLocation implements AMapLocationListener {
    /**
     * Milliseconds between fixes, as setInterval expects.
     */
    public static final long INTERVAL = 2000;
    public static final float ZOOM = 16;

    private Context context;
    private MapView mapView;
    private AMapLocationClient locationClient;
    private LocationInfoCallBack locationInfoCallBack;
    /**
     * Once set it never resets, so only the first good fix of this object moves the camera.
     */
    private boolean located = false;

    public MapLocation(Context context) {
        this.context = context;
    }

    public void onCreate(MapView mapView, Bundle savedInstanceState) {
        this.mapView = mapView;
        mapView.onCreate(savedInstanceState);
        // Built on the application context so the client does not hold a reference to the
        // activity.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(INTERVAL);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that are null or carry a non-zero error code are dropped without reaching the
        // callback, so the callback only ever sees usable positions.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        if (!located) {// 首次定位：移动镜头，镜头移动结束后才会搜索附近车场
            located = true;
            // moveCamera jumps without animation, straight to the fix at ZOOM.
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), ZOOM));
        }
        // The callback is optional and may be set after onCreate. Fixes that arrive before it is
        // set still move the camera but are not delivered.
        if (locationInfoCallBack != null) {
            locationInfoCallBack.modifyCurPos(aMapLocation);
        }
    }

    public void setLocationInfoCallBack(LocationInfoCallBack locationInfoCallBack) {
        this.locationInfoCallBack = locationInfoCallBack;
    }

    public MapView getMapView() {
        return mapView;
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    public interface LocationInfoCallBack {
        void modifyCurPos(AMapLocation aMapLocation);
    }
}
