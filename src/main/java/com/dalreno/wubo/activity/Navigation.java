/*
 * Shows AMap turn-by-turn driving navigation to one destination. init reads the target and
 * registers this screen with the shared AMapNavi instance. The SDK then calls onInitNaviSuccess,
 * which plans a route, and onCalculateRouteSuccess starts GPS navigation. The lifecycle methods
 * are forwarded to the AMapNaviView. onDestroy unregisters the listener and stops navigation,
 * because the AMapNavi instance outlives this screen.
 */
package com.dalreno.wubo.activity;

import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.NaviLatLng;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 导航界面, drives from the current position to the extra "value" (NaviLatLng)
 */
public class Navigation extends BaseActivity implements AMapNaviListener {
    private AMapNaviView naviView;
    private AMapNavi aMapNavi;
    private NaviLatLng end;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_navigation);
    }

    @Override
    protected void find() {
        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        // BaseActivity sets savedInstanceState before find runs, so the view receives the state
        // passed to this onCreate.
        naviView.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        setTitle("导航");
        // Stays null when the "value" extra is missing; onInitNaviSuccess then plans with an empty
        // destination list.
        end = (NaviLatLng) getIntent().getSerializableExtra("value");
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onInitNaviSuccess() {
        List<NaviLatLng> to = new ArrayList<>();
        if (end != null) {
            to.add(end);
        }
        // Passing null as the start points leaves the start to the device's current location. This
        // is why onCalculateRouteFailure reports a location error separately from other failures.
        aMapNavi.calculateDriveRoute(to, null, PathPlanningStrategy.DRIVING_DEFAULT);
    }

    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "导航初始化失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCalculateRouteSuccess() {
        naviView.invalidate();
        aMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        naviView.invalidate();
        // ERROR_NO_LOCATION gets its own message; every other error code shares the general
        // route-failure text.
        Toast.makeText(this, errorInfo == AMapNavi.ERROR_NO_LOCATION ? "定位失败，无法规划路线" : "路线规划失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        // The singleton keeps its listeners, so without this removal it would keep calling back
        // into a destroyed activity.
        aMapNavi.removeAMapNaviListener(this);
        aMapNavi.stopNavi();
    }
}
