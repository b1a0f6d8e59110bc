/*
 * Draws garage points on an AMap map as markers whose icons are rendered from an inflated layout.
 * buildViewMarker fills the view_marker layout from one GarageBean record, picks icon images by
 * fault, type, free spaces and selection, converts the view to a bitmap with convertViewToBitmap
 * and adds the marker anchored at its bottom center. Each built view is kept in views keyed by its
 * marker, so updateMarker can change that same view and redraw the icon. The drawMarkerOnMap and
 * getMarkerOptions helpers place plain bitmap or resource icons instead.
 */
package com.dalreno.wubo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalreno.wubo.R;
import com.dalreno.wubo.bean.GarageBean;

import java.util.Map;
import java.util.WeakHashMap;

public class MarkerBuilder {
    Context context;
    AMap aMap;

    public MarkerBuilder(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
    }

    /**
     * Shorthand that treats the record as park type 1 with no selection, since -1 matches only a
     * record whose pi_id is -1.
     */
    public Marker buildViewMarker(GarageBean.DataBean data, String money) {
        return buildViewMarker(data, money, 1, -1);
    }

    /**
     * Holds the most recently built view. updateMarker redraws the one kept in views for its marker.
     */
    private View view;
    /**
     * Weak keys let an entry drop once nothing else holds its marker, so this map does not keep
     * markers alive.
     */
    private Map<Marker, View> views = new WeakHashMap<>();
    /**
     * These view fields are overwritten by each build and point only at the latest view.
     */
    private ImageView iv_icon;
    private TextView tv_charge;
    private ImageView ico_pop_park;
    private TextView tv_name;

    /**
     * @param park_type 停车场类型  1占道，2停车场，其他道闸
     * @return
     */
    public Marker buildViewMarker(GarageBean.DataBean data, String money, int park_type, int select_pi_id) {

        view = View.inflate(context, R.layout.view_marker, null);

        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

        tv_charge = (TextView) view.findViewById(R.id.tv_charge);
        ico_pop_park = (ImageView) view.findViewById(R.id.ico_pop_park);
        tv_name = (TextView) view.findViewById(R.id.tv_name);

        // carport_total below 1 sets isDaoza: the infowindow is hidden and the charge text is left
        // empty.
        boolean isDaoza = data.getCarport_total() < 1;
        if (isDaoza) {
            view.findViewById(R.id.infowindow).setVisibility(View.GONE);
        } else {

            // park_type 2 keeps the layout's default ico_pop_park image; 1 and every other value
            // set their own.
            if ("2".equals("" + park_type)) {//停车场

            } else if ("1".equals("" + park_type)) {//占道
                ico_pop_park.setImageResource(R.mipmap.pop_zandao);

            } else {//道闸
                ico_pop_park.setImageResource(R.mipmap.pop_daoza);
            }

        }

        // Icon choice, checked in order: is_fault 1 uses the g images; else isDaoza or park_type 1
        // uses the plain point; else free spaces pick red at 0, yellow below 11, plain otherwise.
        // Each case uses its _s image when select_pi_id equals the record's pi_id. Example: fault
        // 0, type 2, carport_space 7, not selected gives map_point_y.
        if (data.getIs_fault() == 1) {
            if (select_pi_id == data.getPi_id()) {
                iv_icon.setImageResource(R.mipmap.map_point_g_s);
            } else {
                iv_icon.setImageResource(R.mipmap.map_point_g);
            }

        } else {
            if (isDaoza || "1".equals("" + park_type)) {//道闸,占道
                if (select_pi_id == data.getPi_id()) {
                    iv_icon.setImageResource(R.mipmap.map_point_s);
                } else {
                    iv_icon.setImageResource(R.drawable.map_point);
                }
            } else {//停车场
                if (data.getCarport_space() == 0) {//没有车位
                    if (select_pi_id == data.getPi_id()) {
                        iv_icon.setImageResource(R.mipmap.map_point_r_s);
                    } else {
                        iv_icon.setImageResource(R.drawable.map_point_r);
                    }
                } else if (data.getCarport_space() < 11) {//车位不超过10个图片显示为黄色
                    if (select_pi_id == data.getPi_id()) {
                        iv_icon.setImageResource(R.mipmap.map_point_y_s);
                    } else {
                        iv_icon.setImageResource(R.drawable.map_point_y);
                    }
                } else {
                    if (select_pi_id == data.getPi_id()) {
                        iv_icon.setImageResource(R.mipmap.map_point_s);
                    } else {
                        iv_icon.setImageResource(R.drawable.map_point);
                    }
                }
            }
        }

        tv_charge.setText(isDaoza ? "" : money);
        tv_name.setText(TextUtils.isEmpty(data.getPi_name()) ? "无" : data.getPi_name());

        // The view has no parent, so it is measured and laid out by hand before its drawing cache
        // becomes the icon.
        Bitmap bitmap = convertViewToBitmap(view);
        LatLng ll = new LatLng(data.getLat(), data.getLng());
        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
                .position(ll).
                        icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        //给marker设置透明度
        marker.setAlpha(1.0f);
        // Stored so updateMarker can find and redraw this view later.
        views.put(marker, view);
        return marker;
    }

    /**
     * 更新某点
     *
     * @param marker
     * @param rent_color 非0时显示选中图标
     * @param money
     */
    public void updateMarker(Marker marker, int rent_color, String money) {
        // marker must come from buildViewMarker on this builder and still be in views; otherwise
        // view is null and the next line throws.
        View view = views.get(marker);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_charge = (TextView) view.findViewById(R.id.tv_charge);
        // A zero rent_color leaves the icon as it was and an empty money keeps the old charge
        // text; the bitmap is rebuilt either way.
        if (rent_color != 0) {
            iv_icon.setImageResource(R.mipmap.ic_map_poi_selected);
        }
        if (!TextUtils.isEmpty(money)) {
            tv_charge.setText(money);
        }
        Bitmap bitmap = convertViewToBitmap(view);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));//重新设置
    }


    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take its natural wrap size, which becomes the bitmap size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // Returns the view's cached bitmap, which can be null if the cache could not be built.
        return view.getDrawingCache();
    }


    public Marker drawMarkerOnMap(LatLng point, Bitmap bitmap) {

        // Returns null instead of adding when the map or point is missing, so callers must check.
        if (aMap == null || point == null) {
            return null;
        }
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                .position(point).
                        icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return aMap.addMarker(markerOptions);
    }

    public Marker drawMarkerOnMap(LatLng point, int res) {

        if (aMap == null || point == null) {
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 1f)
                .position(point).
                        icon(BitmapDescriptorFactory.fromResource(res));
        return aMap.addMarker(markerOptions);
    }

    /**
     * 获取自定义浮标点
     *
     * @param latitude
     * @param longitude
     * @return
     */
    public MarkerOptions getMarkerOptions(double latitude, double longitude, int resource) {

        MarkerOptions options = new MarkerOptions();
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(resource);
        options.icon(descriptor);
        options.perspective(true);// 设置Marker点标记为近实远虚模式
        options.position(new LatLng(latitude, longitude));
        options.period(60); // 设置多少帧刷新一次图片资源
        return options;
    }

}
