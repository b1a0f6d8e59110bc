/*
 * Main map screen of the app: it tracks the user's location and shows parking lots near the point
 * the map camera stops on. Each time the camera settles, its centre is reverse-geocoded; the
 * result's area code and point drive searchNearGarage, whose response becomes map markers (via
 * MarkerList) and the rows of the sliding list. Tapping a marker or a row stores the lot in
 * curDataBean, fetches its detail with readGarage and opens the detail panel. While the panel is
 * open, a Timer re-reads that lot every REFRESH_DELAY ms, and onPause stops the timer. Around this
 * sit the drawer menu, a popup menu, QR scanning, startup update and ad checks, and coupon dialogs
 * pushed over EventBus.
 */
package com.dalreno.wubo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.GarageAdapter;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.ActBean;
import com.dalreno.wubo.bean.CheckUpdateBean;
import com.dalreno.wubo.bean.GarageBean;
import com.dalreno.wubo.bean.LoginBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.common.MapLocation;
import com.dalreno.wubo.common.MarkerBuilder;
import com.dalreno.wubo.common.MarkerList;
import com.dalreno.wubo.common.UpdateManager;
import com.dalreno.wubo.database.bean.MessageBean;
import com.dalreno.wubo.dialog.AutoPay;
import com.dalreno.wubo.dialog.utils.ToastUtils;
import com.dalreno.wubo.request.GarageReqImp;
import com.dalreno.wubo.request.PlateReqImp;
import com.dalreno.wubo.util.MetricUtil;
import com.dalreno.wubo.util.Utils;
import com.dalreno.wubo.view.ExpandableLayout;
import com.dalreno.wubo.view.MenuItemView;
import com.dalreno.wubo.wxapi.WxShareActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.umeng.analytics.MobclickAgent;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NearGarage extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private LinearLayout rent_online;
    private ImageView img_rent_online;
    private TextView tv_rent_online;
    private ImageView tushi_icon;
    private ImageView tushi_z;
    private LinearLayout subscribe_online;
    private ImageView img_subscribe_online;
    private TextView tv_subscribe_online;
    private ExpandableLayout el_list;
    private ExpandableLayout details;
    private FrameLayout fr_gotoSearch;
    private MapView mapView;
    private MapLocation mapLocation;
    private TextView curPos;
    private TextView title;
    private TextView distance;
    private TextView common_count;
    private TextView common_empty_count;
    private TextView rent_count;
    private TextView rent_empty_count;
    private TextView common_info;
    private TextView rent_info;
    private TextView subscribe_info;
    private TextView garage_type;
    private TextView tv_name;

    private LoginBean curLoginBean;
    private DrawerLayout drawerLayout;
    private RecyclerView rec_list;
    private GarageAdapter adapter;
    private TextView tv_have_no_garage;
    /**
     * Latest nearby-search response; replaced on every searchNearGarage success and read by
     * showMarker and openList.
     */
    private GarageBean curGarageBean;
    /**
     * Lot currently selected; overwritten by marker and row taps and by every readGarage response,
     * and read by subscribe, rent, navigation and the refresh timer.
     */
    private GarageBean.DataBean curDataBean;

    /**
     * Only one search pin exists at a time: the old pin is destroyed before a new one is added.
     */
    private Marker posMarker;//选定的marker

    /**
     * Owns the lot markers and their selected state; created in init from the map, so it is null
     * before init.
     */
    private MarkerList markerList;
    private GeocodeSearch geocoderSearch;

    //头像、用户名
    private CircleImageView portrait;
    private TextView tv_username;

    private LinearLayout ll_container;
    private MenuItemView item_5;

    private RelativeLayout rl_toolbar;
    private RelativeLayout rl_search;
    private PopupWindow menuPopupWindow;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private ImageView img_vip,btn_icoInfo;

    private LinearLayout refresh_indicator;
    private TextView refresh_text;
    private ImageView refresh_image;
    private TextView tv_fault;

    //是否显示refresh_listIndicator
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        // True when the visible extent plus scroll offset reaches the total range, i.e. the last
        // pixel is on screen; e.g. extent 800 + offset 400 >= range 1200 gives true. A null view
        // counts as not at the bottom.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    //改变refresh_listHint
    public void refreshListIndicator(int type) {
        // Any type other than 0 selects the second hint text and the push_up arrow.
        if (type == 0) {
            refresh_text.setText("向下滑动");
            refresh_image.setImageResource(R.mipmap.push_down);
        } else {
            refresh_text.setText("向上滑动");
            refresh_image.setImageResource(R.mipmap.push_up);
        }
    }

    /**
     * Inflates the screen layout; find() depends on it because every lookup there reads views from
     * this layout.
     */
    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_near_garage);
    }

    /**
     * Looks up every view used later; init and setListener dereference these fields, so they must
     * run after this method.
     */
    @Override
    protected void find() {
        img_vip= (ImageView) findViewById(R.id.img_vip);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        mapView = (MapView) findViewById(R.id.map);
        curPos = (TextView) findViewById(R.id.cur_position);
        details = (ExpandableLayout) findViewById(R.id.details);
        title = (TextView) findViewById(R.id.title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        distance = (TextView) findViewById(R.id.distance);
        common_count = (TextView) findViewById(R.id.common_count);
        common_empty_count = (TextView) findViewById(R.id.common_empty_count);
        rent_count = (TextView) findViewById(R.id.rent_count);
        rent_empty_count = (TextView) findViewById(R.id.rent_empty_count);
        common_info = (TextView) findViewById(R.id.common_info);
        rent_info = (TextView) findViewById(R.id.rent_info);
        subscribe_info = (TextView) findViewById(R.id.subscribe_info);
        garage_type = (TextView) findViewById(R.id.garage_type);
        tushi_icon = (ImageView) findViewById(R.id.tushi_icon);
        tushi_z = (ImageView) findViewById(R.id.tushi_z);
        subscribe_online = (LinearLayout) findViewById(R.id.subscribe_online);
        rent_online = (LinearLayout) findViewById(R.id.rent_online);
        img_rent_online = (ImageView) findViewById(R.id.img_rent_online);
        tv_rent_online = (TextView) findViewById(R.id.tv_rent_online);
        img_subscribe_online = (ImageView) findViewById(R.id.img_subscribe_online);
        tv_subscribe_online = (TextView) findViewById(R.id.tv_subscribe_online);
        el_list = (ExpandableLayout) findViewById(R.id.ll_list);
        rec_list = (RecyclerView) findViewById(R.id.rec_list);
        tv_have_no_garage = (TextView) findViewById(R.id.tv_have_no_garage);
        // cehua must be assigned before the two lookups below, because the avatar and user name
        // are searched inside it.
        cehua = (RelativeLayout) findViewById(R.id.cehua);
        portrait = (CircleImageView) cehua.findViewById(R.id.iv_portrait);
        tv_username = (TextView) cehua.findViewById(R.id.tv_username);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        item_5 = (MenuItemView) findViewById(R.id.item_5);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        btn_icoInfo = (ImageView) findViewById(R.id.btn_icoInfo);
        refresh_indicator = (LinearLayout) findViewById(R.id.refreh_indicator);
        refresh_text = (TextView) findViewById(R.id.refreh_txet);
        refresh_image = (ImageView) findViewById(R.id.refreh_imge);
        tv_fault = (TextView) findViewById(R.id.tv_fault);

        // Swaps the scroll hint on every scroll event: the "slide up" arrow once the list bottom
        // is visible, otherwise the "slide down" arrow.
        rec_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)) {
                    refreshListIndicator(1);//向上滑动
                } else {
                    refreshListIndicator(0);//向下滑动
                }
            }
        });

        // Reverse-geocode results from getAddress are delivered to this activity's
        // onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Creates the helpers the listeners and callbacks need; setListener uses mapLocation and
     * adapter, so it must run after this.
     */
    @Override
    protected void init() {
        // Assigned before the requests are sent because onUpdateListener calls methods on this
        // field when the response arrives.
        updateManager = new UpdateManager();
        //检查更新
        updateManager.checkNewVersion(onUpdateListener);
        //检查广告
        updateManager.checkAct(onActListener);

        refreshHead();
        mapLocation = new MapLocation(this);
        mapLocation.onCreate(mapView, savedInstanceState);
        // Needs the map from mapView; showMarker and closeWindow use it for marker data and
        // selection.
        markerList = new MarkerList(this, mapView.getMap());
        //隐藏定位按钮和缩放控件
        UiSettings uiSettings = mapView.getMap().getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        // Builds the marker options for the search pin placed in onActivityResult.
        markerBuilder = new MarkerBuilder(this, mapView.getMap());
        rec_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GarageAdapter(this);
        rec_list.setAdapter(adapter);
        // Hands the RecyclerView to the adapter after it has been set as the view's adapter.
        adapter.setList(rec_list);//给Adapter设置List
        introAnimPrepare();
        // Stored unread-message flag, defaulting to false, which lights the message-centre
        // indicator.
        boolean isMessage = MyApplication.share.getBoolean("isMessage", false);
        item_5.openIndicator(isMessage);
    }

    /**
     * Wires location, camera, map-tap, list-row and menu callbacks; these create the loop in which
     * camera moves lead to geocoding, then searching, then markers.
     */
    @Override
    protected void setListener() {
        // Every location fix updates the area code, the static curLatitude and curLongitude,
        // nowlatLng and data; until the first fix data stays null, so gotoSearch does nothing.
        mapLocation.setLocationInfoCallBack(new MapLocation.LocationInfoCallBack() {
            @Override
            public void modifyCurPos(AMapLocation aMapLocation) {
                String city = aMapLocation.getCity();
                String street = aMapLocation.getStreet();
                String poiName = aMapLocation.getPoiName();
                curAdCode = aMapLocation.getAdCode();
                curLongitude = aMapLocation.getLongitude();
                curLatitude = aMapLocation.getLatitude();
                nowlatLng = new LatLng(curLatitude, curLongitude);
                // The array handed to the search page: area code, city name and the common search
                // mode.
                data = new String[]{curAdCode, city, COMMON_SEARCH};
                curPos.setText(street + "靠近" + poiName);
            }
        });

        // Only the finish callback acts, so a drag or animation triggers one reverse geocode when
        // the camera stops, not one per frame.
        mapView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The camera centre is kept in curCamLat and curCamLong and geocoded; the lot
                // search then runs around this point, not around the user's own location.
                LatLng mTarget = mapView.getMap().getCameraPosition().target;
                curCamLat = mTarget.latitude;
                curCamLong = mTarget.longitude;
                getAddress(new LatLonPoint(curCamLat, curCamLong));
            }
        });

        // A tap on empty map closes both the detail panel and the list.
        mapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                closeWindow();
                closeList();
            }
        });

        // A list row tap selects the lot, moves the camera to it, highlights its marker and
        // fetches fresh detail that refreshes and opens the panel.
        adapter.setOnItemClickListener(new GarageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GarageBean.DataBean data, int position) {
                curDataBean = data;
                focus();
                if (markerList != null) {
                    markerList.setSelectMarker(curDataBean.getPi_id());
                }
                readGarage(data.getPi_id(), curDataBean.getArea_code());
            }
        });

        portrait.setOnClickListener(this);
        // Every direct child of the drawer's item container gets this activity as its click
        // listener, so onClick dispatches drawer items by view id.
        int childCount = ll_container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //viewGroup.getChildAt(i)这个View的id只有布局的id
            View view = ll_container.getChildAt(i);
            view.setOnClickListener(this);
        }
    }

    /**
     * Hides the toolbar above the screen and the search bar to the left, using sizes only known
     * after layout, then slides them back in.
     */
    private void introAnimPrepare() {
        //移动工具栏和搜索 1.隐藏工具栏和搜索栏 2.宽度和高度需要提前
        //保证界面绘制完成
        rl_toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on first call, so later frames do not push the bars off screen again
                // after they have animated in.
                rl_toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                rl_toolbar.setTranslationY(-rl_toolbar.getHeight());
                rl_search.setTranslationX(-rl_search.getWidth());
                // Returning false cancels this drawing pass.
                return false;
            }
        });

        rl_toolbar.post(new Runnable() {
            @Override
            public void run() {
                animIntroduce();
            }
        });
    }

    /**
     * Animates both bars back to offset 0, toolbar first for 500 ms and then the search bar for
     * 300 ms. The map view is made visible only when the whole set ends.
     */
    private void animIntroduce() {
        ObjectAnimator animToolbar = ObjectAnimator.ofFloat(rl_toolbar,
                "TranslationY", 0);
        ObjectAnimator animSearchbar = ObjectAnimator.ofFloat(rl_search,
                "TranslationX", 0);
        animToolbar.setDuration(500);
        animSearchbar.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animToolbar, animSearchbar);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mapView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Reads the login data from the application object; the avatar is loaded only when its URL is
     * non-empty, with the default icon as placeholder and error image. An empty nickname is
     * replaced by the default placeholder text. Called from init and onRestart, so profile changes
     * made elsewhere show on return.
     */
    private void refreshHead() {
        curLoginBean = MyApplication.application.getLoginBean();
        if (!TextUtils.isEmpty(curLoginBean.getData().getUi_avatar()))
            Picasso.with(this).load(curLoginBean.getData().getUi_avatar()).error(R.mipmap.ic_avatar).placeholder(R.mipmap.ic_avatar).into(portrait);
        String name = curLoginBean.getData().getUi_nickname();
        if (name.length() <= 0)
            name = "昵称";
        tv_username.setText(name);
    }

    /**
     * Opens the detail panel only when it is closed, then animates the camera to the selected lot
     * at zoom 18.
     */
    private void focus() {
        if (!isDetailShown) openWindow();
        moveCam(curDataBean.getLat(), curDataBean.getLng());
    }

    /**
     * Request codes: 0 is the QR scanner, 100 is the search page, 1004 is the subscribe and rent
     * pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0 && resultCode == RESULT_OK) {//扫码返回
            Bundle bundle = intent.getExtras();
            //显示扫描到的内容
            String data = bundle.getString("result");
            // Only codes containing both keys are handled; any other scan result is ignored.
            if (data.indexOf("Rcode@ui_id=") != -1 && data.indexOf("upc_id=") != -1) {//是我们的二维码
                // For "Rcode@ui_id=12&upc_id=34", ui_id is the text between the prefix and the
                // first '&' ("12"), and upc_id is everything after "&upc_id=" ("34").
                String ui_id = data.substring("Rcode@ui_id=".length(), data.indexOf("&"));
                String upc_id = data.substring(data.indexOf("&upc_id=") + "&upc_id=".length(), data.length());

                // The server's errormsg field is shown as a toast whatever the outcome; a
                // malformed response is only logged.
                PlateReqImp.getInstance().reqGiveCoupon(ui_id, upc_id, new HttpManager.OnSuccessListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Utils.toast(NearGarage.this, jsonObject.getString("errormsg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null, null);

            }
        } else if ((requestCode == 100 || requestCode == 1004) && intent != null && intent.getExtras() != null) {//请求的是搜索
            ArrayList<Object> arrayList = (ArrayList<Object>) intent.getSerializableExtra("data");
            LatLng latLng = (LatLng) arrayList.get(0);
            path = (String) arrayList.get(1);
            if (arrayList.size() > 2)//搜索页返回的排序方式
                type = (String) arrayList.get(2);
            // Jumps the camera to the chosen point and replaces the search pin there.
            mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            if (posMarker != null)
                posMarker.destroy();
            posMarker = mapView.getMap().addMarker(
                    markerBuilder.getMarkerOptions(latLng.latitude, latLng.longitude, R.mipmap.ic_map_position));

            curCamLat = latLng.latitude;
            curCamLong = latLng.longitude;
            // One-shot flag: the next successful searchNearGarage opens the list and clears it.
            isShowWin = true;
            // The animated move finishes with onCameraChangeFinish, which geocodes this point and
            // starts the new search.
            moveCam(latLng);
            closeWindow();
        }
    }

    /**
     * Dispatches drawer items and the avatar by view id; unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_personalInfo://登录按钮
            case R.id.item_3:
                intentTo(PersonalInfo.class);
                break;
            case R.id.item_1://我的车辆

                intentTo(VehicleManages.class);
                break;
            case R.id.item_2://我的停车记录


                intentTo(OrderManage.class);

                break;
            case R.id.item_4://我的钱包
                intentTo(MyWallet.class);


                break;
            case R.id.item_6://优惠券
                intentTo(MyCoupon.class);

                break;
            case R.id.item_7://意见反馈
                intentTo(Feedback.class);
                break;
            case R.id.item_8://系统设置
                intentTo(Setting.class);
                break;
            case R.id.item_5://消息中心
                intentTo(MessageCenter.class);
                //打开消息界面修改消息提示

                item_5.setIndicator(false);
                break;
            case R.id.item_9://车辆续租
                intentTo(CarRenewActivity.class);
                break;
            case R.id.iv_portrait://头像
                intentTo(PersonalInfo.class);
            default:
                break;
        }
    }

    /**
     * Sends the current path, coordinates as strings, parkType, searchDistance, sort type and area
     * code. A success replaces curGarageBean and redraws all markers.
     */
    public void searchNearGarage(final double lng, final double lat, String adcode) {
        GarageReqImp.getInstance().reqGarage(path, "" + lng, "" + lat, parkType, searchDistance, type, adcode, new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(final String response) {
                curGarageBean = new Gson().fromJson(response, GarageBean.class);
                showMarker();
                //从搜索返回时打开列表
                if (isShowWin) {
                    isShowWin = false;
                    openList();
                }
            }
        }, null, null);
    }

    /**
     * Parses only the response's "data" object into curDataBean. isRefresh redraws the panel and
     * isOpenWindow expands it. The timer calls it with (true, false) so polling refreshes without
     * reopening. On a JSON error the previous curDataBean stays and nothing is redrawn.
     */
    public void readGarage(int id, final boolean isRefresh, final boolean isOpenWindow, String adCode) {
        GarageReqImp.getInstance().reqReadPark("" + id, adCode, new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    curDataBean = new Gson().fromJson(dataObject.toString(), GarageBean.DataBean.class);
                    if (isRefresh)
                        refreshDetail(curDataBean);
                    if (isOpenWindow)
                        openWindow();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null, null);
    }

    /**
     * Version used by taps: refreshes the panel and opens it.
     */
    public void readGarage(int id, String adCode) {
        readGarage(id, true, true, adCode);
    }

    /**
     * Passes the latest lot list to markerList, installs the click handler again and redraws.
     */
    private void showMarker() {
        markerList.setData(curGarageBean.getData());
        markerList.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false lets the map apply its default marker handling; true means this
                // handler consumed the tap.
                boolean handled = false;
                // Markers with no attached object, such as the search pin, are not lots, so the
                // tap is left to the map.
                if (null == marker.getObject())//搜索位置的图钉不是车场
                    return handled;
                curDataBean = (GarageBean.DataBean) marker.getObject();
                if (adapter != null)
                    adapter.selectGarage(curDataBean.getPi_id());
                markerList.setSelectMarker(curDataBean.getPi_id());//是因为选中会改变图片大小
                markerList.notifyChanged();//如果不通过这个方法刷新Marker 则选中的Marker图片大小会一直保持不变

                if (null != curDataBean) {
                    focus();
                    readGarage(curDataBean.getPi_id(), curDataBean.getArea_code());
                    handled = true;
                }

                return handled;
            }
        });
        markerList.notifyChanged();
    }

    //刷新窗口显示
    private void refreshDetail(GarageBean.DataBean data) {
        // Fills the detail panel. Later blocks override earlier ones: defaults first, then rent
        // and subscribe rules, then the capacity block, and last the fault block, which wins. Rent
        // is enabled only when park_type is not 1, is_rent is not 0 and time_car_num_space > 0.
        // For example, park_type 0, is_rent 1 and 3 free spaces give a blue enabled button and the
        // lot's rent text.
        if (data != null) {
            rent_info.setText("租赁：未开启");
            rent_info.setText(Html.fromHtml("<font   color='#555555'>租赁：</font><font   color='#222222'>未开启</font>"));
            subscribe_info.setText("预约：未开启");
            subscribe_info.setText(Html.fromHtml("<font   color='#555555'>预约：</font><font   color='#222222'>未开启</font>"));
            if (data.getPark_type() == 1) {
                rent_online.setEnabled(false);
                tv_rent_online.setTextColor(getResources().getColor(R.color.text_gray));
                img_rent_online.setImageResource(R.mipmap.zl_0);
            } else {
                if (data.getIs_rent() == 0) {
                    rent_online.setEnabled(false);
                    tv_rent_online.setTextColor(getResources().getColor(R.color.text_gray));
                    img_rent_online.setImageResource(R.mipmap.zl_0);
                } else {
                    if (data.getTime_car_num_space() <= 0) {
                        rent_online.setEnabled(false);
                        tv_rent_online.setTextColor(getResources().getColor(R.color.text_gray));
                        img_rent_online.setImageResource(R.mipmap.zl_0);
                    } else {
                        rent_online.setEnabled(true);
                        tv_rent_online.setTextColor(getResources().getColor(R.color.blue));
                        img_rent_online.setImageResource(R.mipmap.zl_1);
                        rent_info.setText("租赁：" + data.getRent_info());
                        rent_info.setText(Html.fromHtml("<font   color='#555555'>租赁：</font><font   color='#222222'>" + data.getRent_info() + "</font>"));

                    }
                }
            }
            title.setText("地址：" + data.getAddress_name());
            // is_zl is true when the lot has no regular spaces (carport_total < 1); it hides the
            // second type icon.
            boolean is_zl = false;
            if (data.getCarport_total() < 1) {
                is_zl = true;
            }
            int park_type_detail = data.getPark_type();
            // park_type 2 clears the type icon; 1 shows one icon and every other value the other.
            if (!"2".equals(park_type_detail + "")) {
                if ("1".equals(park_type_detail + "")) {//赞到
                    tushi_icon.setImageResource(R.mipmap.ptype_zandao);
                } else {
                    tushi_icon.setImageResource(R.mipmap.ptype_daoza);
                }
            } else {
                tushi_icon.setImageResource(0);//清空图片
            }
            if (is_zl) {
                tushi_z.setImageResource(0);//清空图片
                tushi_z.setVisibility(View.GONE);
            } else {
                tushi_z.setVisibility(View.VISIBLE);
                tushi_z.setImageResource(R.mipmap.ptype_v);
            }

            tv_name.setText(TextUtils.isEmpty(data.getPi_name()) ? "无" : data.getPi_name());
            common_count.setText(data.getCarport_total() + "");
            common_empty_count.setText(data.getCarport_space() + "");
            rent_count.setText(data.getTime_car_num() + "");
            rent_empty_count.setText(data.getTime_car_num_space() + "");
            common_info.setText(Html.fromHtml("<font   color='#555555'>临停：</font><font   color='#222222'>" + data.getTimeout_info() + "</font>"));

            // Straight-line metres from the last located position to the lot. Above 500 m it is
            // shown in km rounded half-up to two decimals, e.g. 1234 gives "1.23km"; 500 or less
            // is shown in metres, e.g. "500m".
            int dis = calculateDistance();
            if (dis > 500) {//精确到两位小数
                float f = new BigDecimal(dis / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                distance.setText(f + "km");
            } else {
                distance.setText(dis + "m");
            }

            // Subscribing is enabled only when is_expect is non-zero and carport_space > 0; the
            // price is expect_money divided by 100, e.g. 250 becomes 2.5 before formatting.
            if (data.getIs_expect() == 0) {//不能预约
                subscribe_online.setEnabled(false);
                img_subscribe_online.setImageResource(R.mipmap.yy_0);
                tv_subscribe_online.setTextColor(getResources().getColor(R.color.text_gray));
            } else {
                if (data.getCarport_space() <= 0) {//没有车位
                    subscribe_online.setEnabled(false);
                    img_subscribe_online.setImageResource(R.mipmap.yy_0);
                    tv_subscribe_online.setTextColor(getResources().getColor(R.color.text_gray));
                } else {//能预约
                    subscribe_online.setEnabled(true);
                    img_subscribe_online.setImageResource(R.mipmap.yy_1);
                    tv_subscribe_online.setTextColor(getResources().getColor(R.color.blue));
                    subscribe_info.setText(Html.fromHtml("<font   color='#555555'>预约：</font><font   color='#222222'>" + Utils.num2Str1(data.getExpect_money() / 100f) + "元/次</font>"));

                }
            }

            // Rent and subscribe rows show only for lots with regular spaces whose park_type is
            // not 1; otherwise both buttons are forced off even if enabled above.
            if (data.getCarport_total() >= 1 && !"1".equals(park_type_detail + "")) {//有车位且不是赞到
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.VISIBLE);
                rent_info.setVisibility(View.VISIBLE);
                subscribe_info.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) common_info.getLayoutParams();
                layout.setMargins(0, (int) getResources().getDimension(R.dimen.margin_little), 0, 0);
            } else {
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
                rent_info.setVisibility(View.GONE);
                subscribe_info.setVisibility(View.GONE);
                subscribe_online.setEnabled(false);
                img_subscribe_online.setImageResource(R.mipmap.yy_0);
                tv_subscribe_online.setTextColor(getResources().getColor(R.color.text_gray));
                rent_online.setEnabled(false);
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) common_info.getLayoutParams();
                layout.setMargins(0, 0, 0, 0);
                tv_rent_online.setTextColor(getResources().getColor(R.color.text_gray));
                img_rent_online.setImageResource(R.mipmap.zl_0);
            }
            // The fault notice is hidden by default each refresh, so it disappears when a lot
            // stops reporting a fault.
            tv_fault.setVisibility(View.GONE);
            // is_fault == 1 replaces all counts with the unknown text and disables both buttons;
            // the notice is shown unless park_type is 1.
            if (data.getIs_fault() == 1) {//有故障
                common_count.setText("未知");
                rent_count.setText("未知");
                if(!"1".equals(park_type_detail + "")) {//如果赞到，不显示停车场正在维修公告
                    tv_fault.setVisibility(View.VISIBLE);
                }
                common_empty_count.setText("未知");
                rent_empty_count.setText("未知");
                rent_info.setText(Html.fromHtml("<font   color='#555555'>租赁：</font><font   color='#222222'>未开启</font>"));
                subscribe_info.setText(Html.fromHtml("<font   color='#555555'>预约：</font><font   color='#222222'>未开启</font>"));

                rent_online.setEnabled(false);
                tv_rent_online.setTextColor(getResources().getColor(R.color.text_gray));
                img_rent_online.setImageResource(R.mipmap.zl_0);

                subscribe_online.setEnabled(false);
                img_subscribe_online.setImageResource(R.mipmap.yy_0);
                tv_subscribe_online.setTextColor(getResources().getColor(R.color.text_gray));

            }
        }
    }

    /**
     * Does nothing until a lot is selected. With auto-pay already on it opens Subscribe directly;
     * otherwise it asks first and opens Subscribe only when the dialog reports status 1. The
     * result comes back under request code 1004.
     */
    public void gotoSubscribe(View view) {
        if (curDataBean != null) {
            if (AutoPay.isOpenAutoPay()) {
                Intent intent = new Intent(this, Subscribe.class);
                intent.putExtra("DataBean", curDataBean);
                startActivityForResult(intent, 1004);
            } else {
                AutoPay.showSubscribeAutoPayDialog(this, null, new AutoPay.OpenAutoPayStatus() {
                    @Override
                    public void openAutoPay(int status) {
                        if (status == 1) {
                            Intent intent = new Intent(NearGarage.this, Subscribe.class);
                            intent.putExtra(
                                    "DataBean", curDataBean);
                            startActivityForResult(intent, 1004);
                        }
                    }
                }, 1);
            }


        }
    }

    /**
     * Passes the lot as a two-element string array, id then area code, and uses request code 1004
     * like subscribing.
     */
    public void gotoRent(View view) {
        if (curDataBean != null) {
            Intent intent = new Intent(this, GarageRent.class);
            String[] DataBeans = {curDataBean.getPi_id() + "", curDataBean.getArea_code()};
            intent.putExtra("DataBean", DataBeans);
            startActivityForResult(intent, 1004);
        }
    }

    //检测更新
    private UpdateManager updateManager;
    /**
     * Acts only when the response's update flag is 1; the forced flag is applied before the dialog
     * is built and shown.
     */
    HttpManager.OnSuccessListener onUpdateListener = new HttpManager.OnSuccessListener() {
        @Override
        public void onSuccess(String response) {
            CheckUpdateBean bean = new Gson().fromJson(response, CheckUpdateBean.class);
            if (bean.getData().getUpdate() == 1) {
                if (bean.getData().getIs_forced() == 1) {//强制更新
                    updateManager.setForceUpdate();
                }
                updateManager.setApkUrl(bean.getData().getUrl()).setVersionContent(bean.getData().getContent()).commit(NearGarage.this).show();
            }
        }
    };
    //检查广告
    HttpManager.OnSuccessListener onActListener = new HttpManager.OnSuccessListener() {
        // Shows the ad dialog only when errorno is "0" and data is present. The image and web view
        // are sized to the screen width minus 80 dp, with height = width × 1.5551724, e.g. 1000 px
        // wide gives 1555 px high.
        @Override
        public void onSuccess(String response) {
            Log.e("=======>", "onActListener");
            Log.e("response=======>", response);
            final WebView webView;
            ActBean bean = new Gson().fromJson(response, ActBean.class);
            if (bean.getErrorno().equals("0")) {
                final ActBean.DataBean data = bean.getData();
                if (data != null) {
                    View view = getLayoutInflater().inflate(R.layout.dialog_activity, null);
                    actDialog = new Dialog(NearGarage.this, R.style.dialog);
                    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    webView = (WebView) view.findViewById(R.id.webView);
                    Display disp = getWindowManager().getDefaultDisplay();
                    int dispW = disp.getWidth();
                    int dispH = disp.getHeight();

                    int width = dispW - MetricUtil.dip2px(NearGarage.this, 80);
                    int height = (int) (width * 1.5551724f);

                    // A layout-parameter failure is reported in a toast and the dialog is still
                    // shown.
                    try {
                        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        imageParams.width = width;
                        imageParams.height = height;

                        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                        webParams.width = width;
                        webParams.height = height;
                        imageView.setLayoutParams(imageParams);
                        webView.setLayoutParams(webParams);

                    } catch (Exception e) {
                        ToastUtils.ToastMessage(NearGarage.this, e.getMessage());
                    }

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dispW, dispH);
                    actDialog.setContentView(view, params);
                    Picasso picasso = Picasso.with(NearGarage.this);

                    // The image loads only for a non-empty URL, with the same drawable as
                    // placeholder and error image.
                    if (!data.getImg().equals("")) {
                        RequestCreator requestCreator = picasso.load(data.getImg());
                        requestCreator.placeholder(R.drawable.hdzw).error(R.drawable.hdzw).into(imageView);
                    }

                    // The tap handler is attached only when a jump URL exists. A tap records an
                    // analytics event, reveals the web view with JavaScript enabled, loads the
                    // page and exposes a JavaScriptinterface named "android".
                    if (!data.getImg_jump_url().equals("")) {//如果有跳转链接
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("click_activity", "2147483647");
                                MobclickAgent.onEventValue(NearGarage.this, "click_activity", map, Integer.MAX_VALUE);

                                webView.setVisibility(View.VISIBLE);
                                webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadUrl(data.getImg_jump_url());
                                String url = data.getImg_jump_url();
                                webView.loadUrl(url);
                                webView.addJavascriptInterface(new JavaScriptinterface(NearGarage.this, url), "android");
                            }
                        });
                    }

                    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actDialog.dismiss();
                        }
                    });
                    actDialog.show();

                }
            }
        }
    };

    /**
     * The current ad dialog, kept so the cancel button can dismiss it.
     */
    private Dialog actDialog = null;//广告内容

    /**
     * Object exposed to the ad page's script. share opens WxShareActivity with the ad page URL
     * plus the title and image URL the script supplies.
     */
    public class JavaScriptinterface {

        Context context;
        String url;

        public JavaScriptinterface(Context c, String url) {
            context = c;
            this.url = url;
        }

        @JavascriptInterface
        public void share(String title, String imgUrl) {

            Intent intent = new Intent(context
                    , WxShareActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("imgUrl", imgUrl);
            startActivity(intent);
        }

    }

    private Intent intent;
    /**
     * Search parameters sent by searchNearGarage; type is replaced by the sort order the search
     * page returns.
     */
    private String searchDistance = "500";
    private String parkType = "0";
    private String type = "0";
    public static final String COMMON_SEARCH = "0";
    public static final String RENT_SEARCH = "1";

    /**
     * Request target for the nearby search; replaced by the value the search page returns.
     */
    private String path = "https://api.parking.example/v1/read_gpspark.php";

    /**
     * Area code, city and search mode from the latest location fix; null until the first fix.
     */
    private String[] data;
    /**
     * Centre of the map when the camera last stopped; also set directly when returning from
     * search.
     */
    private double curCamLat, curCamLong;
    private String curAdCode;
    private RelativeLayout cehua;

    // 反地理位置查询
    public void getAddress(final LatLonPoint latLonPoint) {
        // The geocoder reports to onRegeocodeSearched, which continues into searchNearGarage.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * Closes the popup menu first; the tap is ignored until a location fix has filled data.
     */
    public void gotoSearch(View view) {
        dismissMenuePopupWindow();
        if (data == null || data.length < 1)
            return;
        intent = new Intent(this, SearchGarage.class);
        intent.putExtra("city", data);

        startActivityForResult(intent, 100);

    }

    /**
     * User's last located position; the list gets it for distances and mapLocation returns to it.
     */
    public LatLng nowlatLng;
    /**
     * Truncates straight-line metres to int. It reads the static last fix, which stays 0,0 until
     * the first fix arrives.
     */
    private int calculateDistance() {
        LatLng startLatlng = new LatLng(curLatitude, curLongitude);
        LatLng endLatlng = new LatLng(curDataBean.getLat(), curDataBean.getLng());
        return (int) AMapUtils.calculateLineDistance(startLatlng, endLatlng);
    }

    /**
     * Slides the drawer in from the start edge.
     */
    public void openMenu(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * 开始导航
     *
     * @param view
     */
    public void startNav(View view) {
        // Does nothing until a lot is selected; the lot's coordinates become the navigation
        // target.
        if (curDataBean != null) {
            Intent intent = new Intent(this, Navigation.class);
            intent.putExtra("value", new NaviLatLng(curDataBean.getLat(), curDataBean.getLng()));
            startActivity(intent);
        }
    }

    /**
     * Polling period in milliseconds: the open panel is re-read every 2 s.
     */
    public static final int REFRESH_DELAY = 2000;

    /**
     * isDetailShown keeps focus from reopening an open panel; isRefreshTimerOn keeps a second
     * timer from starting.
     */
    private Boolean isDetailShown = false;
    private Boolean isListShown = false;
    private Boolean isRefreshTimerOn = false;
    Timer timer;


    /**
     * Toggles the list according to isListShown.
     */
    public void switchWindow(View view) {
        if (isListShown)
            closeList();
        else
            openList();
    }

    /**
     * Gives the adapter the user's position, then the latest results. The empty-state text shows
     * when there are no results, and the scroll hint only above three rows.
     */
    private void openList() {
        adapter.setLocation(nowlatLng);
        isListShown = true;
        if (curGarageBean != null) {
            adapter.addNewData(curGarageBean.getData());
        }

        if (curGarageBean != null && curGarageBean.getData() != null && curGarageBean.getData().size() > 0) {
            tv_have_no_garage.setVisibility(View.GONE);
        } else {
            tv_have_no_garage.setVisibility(View.VISIBLE);
        }

        if (adapter.getItemCount() > 3) {
            refresh_indicator.setVisibility(View.VISIBLE);
            refreshListIndicator(0);
        } else {
            refresh_indicator.setVisibility(View.GONE);
        }
        el_list.expand(true);
    }

    private void closeList() {
        closeList(true);
    }

    /**
     * Collapses the list and clears the flag; the no-argument version animates.
     */
    private void closeList(boolean animate) {
        el_list.collapse(animate);
        isListShown = false;
    }

    /**
     * The flag is set before startRefreshTimer because that method only starts when the panel is
     * shown.
     */
    private void openWindow() {
        details.expand(true);
        isDetailShown = true;
        startRefreshTimer();
    }

    /**
     * Clears the list highlight (0) and marker selection (-1), redraws markers, collapses the
     * panel and stops polling.
     */
    private void closeWindow() {
        if (adapter != null) {
            adapter.selectGarage(0);
            if (markerList != null) {
                markerList.setSelectMarker(-1);
                markerList.notifyChanged();//如果不通过这个方法刷新Marker 则选中的Marker图片大小会一直保持不变
            }
        }
        details.collapse(true);
        isDetailShown = false;
        cancelRefreshTimer();
    }

    /**
     * Starts only with the panel open, a lot selected and no timer running. The first read runs at
     * once, then every REFRESH_DELAY, on the Timer's own thread. curDataBean is read again on each
     * tick, so selecting another lot changes what is polled.
     */
    private void startRefreshTimer() {
        if (isDetailShown && curDataBean != null && !isRefreshTimerOn) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (curDataBean != null)
                        readGarage(curDataBean.getPi_id(), true, false, curDataBean.getArea_code());

                }
            }, 0, REFRESH_DELAY);
            isRefreshTimerOn = true;
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, so startRefreshTimer always creates a new one.
     */
    private void cancelRefreshTimer() {
        if (isRefreshTimerOn && timer != null) {
            timer.cancel();
            isRefreshTimerOn = false;
        }
    }

    /**
     * 打开自动支付
     */
    public void openAutoPay(View v) {
        // Closes the popup menu, then opens the auto-pay dialog in mode 0 when auto-pay is on and
        // mode 1 when it is off.
        dismissMenuePopupWindow();
        if (AutoPay.isOpenAutoPay()) {//如果开启了自动支付
            AutoPay.showAutoPayDialog(this, 0);
        } else {
            AutoPay.showAutoPayDialog(this, 1);
        }
    }

    /**
     * isShowWin opens the list after a search return; showicoInfo limits the legend popup to the
     * first focus.
     */
    boolean isShowWin = false;
    boolean showicoInfo = false;

    /**
     * Animates to zoom 18 with no tilt or bearing. When the move ends, the camera-change listener
     * triggers a new nearby search.
     */
    private void moveCam(LatLng latLng) {
        CameraPosition camPosition = new CameraPosition(latLng, 18, 0,
                0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camPosition);
        mapView.getMap().animateCamera(cameraUpdate);
    }

    //地图镜头动画：放大、缩小
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // Same animation path with a fixed 500 ms duration; used by the zoom buttons.
        mapView.getMap().animateCamera(update, 500, callback);
    }

    //地图控制，　回定位点
    public void mapLocation(View view) {
        // Returns to the last fix; does nothing before the first one.
        if (nowlatLng != null) {
            moveCam(nowlatLng);
        }
    }

    //地图放大
    public void mapZoomjia(View v) {
        changeCamera(CameraUpdateFactory.zoomIn(), null);
    }

    //地图缩小
    public void mapZoomjian(View v) {
        changeCamera(CameraUpdateFactory.zoomOut(), null);
    }
    /**
     * Places the legend popup under the tapped view. x is measured from the right edge because of
     * RIGHT gravity: window 1080, view at x 1000 and 60 wide, and 1 dp = 3 px give 1080 - 1000 -
     * 60 - 3 = 17. y is the view's bottom minus 4 dp.
     */
    public void icoInfo(View v){
        int[] location=new int[2];
        v.getLocationOnScreen(location);
        int popWindowX=MetricUtil.getWindowWidth(NearGarage.this)-location[0]-v.getWidth()-MetricUtil.dip2px(NearGarage.this,1);
        int popWindowY=location[1]+v.getHeight()-MetricUtil.dip2px(NearGarage.this,4);
        View popview=getLayoutInflater().inflate(R.layout.pop_ico_info,null);

        final PopupWindow popupWindow = new PopupWindow(popview,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //ColorDrawable 可以为popwindo设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, popWindowX, popWindowY);
        popupWindow.showAsDropDown(v);

    }
    /**
     * Request code 0 routes the scan result to the QR branch of onActivityResult.
     */
    public void openScanner(View view) {
        dismissMenuePopupWindow();
        intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Positions the menu like icoInfo but 12 dp in from the view's right edge. The auto-pay label
     * shows the action opposite to the current state. The window is kept in menuPopupWindow so
     * later actions can dismiss it.
     */
    public void openMenuePopupWindow(View v) {
        int[] location=new int[2];
        v.getLocationOnScreen(location);
        int popWindowX=MetricUtil.getWindowWidth(NearGarage.this)-location[0]-v.getWidth()-MetricUtil.dip2px(NearGarage.this,12);
        int popWindowY=location[1]+v.getHeight()-MetricUtil.dip2px(NearGarage.this,4);

        View popview=getLayoutInflater().inflate(R.layout.pop_main,null);

        menuPopupWindow = new PopupWindow(popview,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final View view = menuPopupWindow.getContentView();
        TextView tv_AutoPay = (TextView) view.findViewById(R.id.tv_AutoPay);
        ImageView view1 = (ImageView) view.findViewById(R.id.img_AutoPay);
        if (AutoPay.isOpenAutoPay()) {
            tv_AutoPay.setText("关闭自动支付");
        } else {
            tv_AutoPay.setText("开启自动支付");
        }


        //ColorDrawable 可以为popwindo设置背景颜色
        menuPopupWindow.setBackgroundDrawable(new ColorDrawable());

        menuPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, popWindowX, popWindowY);

    }

    /**
     * Does nothing when no menu was created or it is already closed.
     */
    public void dismissMenuePopupWindow() {
        if (menuPopupWindow != null) {
            if (menuPopupWindow.isShowing()) {
                menuPopupWindow.dismiss();
            }
        }
    }

    private void moveCam(double lat, double lng) {
        moveCam(new LatLng(lat, lng));

    }

    /**
     * The isRegistered check matters because onStart runs on every return, and EventBus rejects
     * registering the same subscriber twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Forwards the lifecycle to the MapView and restarts location updates if stopped. Shows the
     * VIP badge when ui_logo is 1, syncs the message indicator, and restarts polling when the
     * panel was left open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapLocation.getMapView().onResume();
        if (!mapLocation.getLocationClient().isStarted())
            mapLocation.getLocationClient().startLocation();
        boolean isMessage = MyApplication.share.getBoolean("isMessage", false);
        if (MyApplication.application.getLoginBean().getData().getUi_logo() == 1) {
            img_vip.setVisibility(View.VISIBLE);
        }
        if (isMessage) {
            item_5.setIndicator(true);
        } else {
            item_5.setIndicator(false);
        }
        startRefreshTimer();
    }

    /**
     * Reloads avatar and nickname when the user comes back from another screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!mapLocation.getLocationClient().isStarted())
            mapLocation.getLocationClient().startLocation();
        refreshHead();
    }

    /**
     * Stops location and polling so nothing runs while the screen is hidden; onResume restarts
     * both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapLocation.getLocationClient().stopLocation();
        mapLocation.getMapView().onPause();
        cancelRefreshTimer();
    }

    /**
     * The MapView keeps its own state and needs the bundle forwarded.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapLocation.getMapView().onSaveInstanceState(savedInstanceState);
    }

    //首次获得焦点时弹出图示说明
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On the first focus gain only, simulates a tap on the legend button to show its popup.
        if (hasFocus && !showicoInfo) {
            btn_icoInfo.performClick();
            showicoInfo = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Destroys the MapView and unregisters from EventBus, matching the registration in onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapLocation.getMapView().onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Static and written by the location callback; calculateDistance reads them.
     */
    public static double curLatitude;
    public static double curLongitude;

    private MarkerBuilder markerBuilder;
    private List<Marker> markers = new ArrayList<>();

    /**
     * Dialog width is the screen width minus 90 dp with wrap-content height; a tap outside or on
     * the button closes it.
     */
    public void showCouponDialog(String text) {
        final Dialog couponDialog = new Dialog(this, R.style.dialog2);

        couponDialog.setCanceledOnTouchOutside(true);
        Display disp = getWindowManager().getDefaultDisplay();
        int dispW = disp.getWidth();
        int width = dispW - MetricUtil.dip2px(this, 90);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        couponDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_coupon, null), params);
        Button btnCancel = (Button) couponDialog.getWindow().findViewById(R.id.btnCancel);
        TextView info = (TextView) couponDialog.getWindow().findViewById(R.id.info);

        info.setText(text);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                couponDialog.dismiss();
            }
        });
        couponDialog.show();


    }

    /**
     * Runs on the main thread; only message types 5 and 6 show the coupon dialog with the message
     * text, other types are ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventFromJpush(MessageBean messageBean) {
        if (messageBean.getType() == 5 || messageBean.getType() == 6) {
            showCouponDialog(messageBean.getMessage());
        }
    }

    /**
     * Required by the listener interface; only reverse geocoding is used here.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 1000 is the search service's success code. The search uses the queried camera point rather
     * than the resolved address, and it runs only when an area code came back.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == 1000) {
            if (null != regeocodeResult && regeocodeResult.getRegeocodeAddress().getAdCode() != null) {
                LatLonPoint latLonPoint = regeocodeResult.getRegeocodeQuery().getPoint();
                searchNearGarage(latLonPoint.getLongitude(),latLonPoint.getLatitude(), regeocodeResult.getRegeocodeAddress().getAdCode());
            }
        }
    }


}
