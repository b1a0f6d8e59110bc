/*
 * Keeps a list of GarageBean records and a matching list of map markers at the same indexes, built
 * through MarkerBuilder. setData replaces the records and removes old markers without drawing;
 * notifyChanged() then rebuilds every marker, and notifyChanged(position) rebuilds one after
 * updateDataAtPos replaces its record. Each marker carries its record via setObject, and the price
 * shown is money divided by 100 as formatted by Utils.num2Str1, so 250 becomes 2.5 before
 * formatting.
 */
package com.dalreno.wubo.common;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.dalreno.wubo.bean.GarageBean;
import com.dalreno.wubo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MarkerList {
    private Context context;
    private AMap aMap;
    private MarkerBuilder markerBuilder;

    private List<Marker> markers;
    private List<GarageBean.DataBean> data;

    public MarkerList(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
        init();
    }


    private AMap.OnMarkerClickListener onMarkerClickListener;
    private int select_pi_id;

    /**
     * Takes effect only on the next marker build, not on existing markers.
     */
    public void setSelectMarker(int pi_id) {
        this.select_pi_id = pi_id;
    }

    private void init() {

        markerBuilder = new MarkerBuilder(context, aMap);
        markers = new ArrayList<>();
    }

    public void setData(List<GarageBean.DataBean> data) {
        this.data = data;
        // Old markers are destroyed so they leave the map; new ones appear only after
        // notifyChanged.
        if (markers != null && markers.size() > 0) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).destroy();
            }
            markers.clear();
        }
    }

    public void updateDataAtPos(GarageBean.DataBean data, int position) {
        if (this.data == null || this.data.size() < 1) {
            return;
        }
        // position must be within the current list, or remove throws IndexOutOfBoundsException;
        // the marker stays stale until notifyChanged(position).
        this.data.remove(position);
        this.data.add(position, data);
    }


    public void notifyChanged() {
        if (data != null && data.size() >= 1) {
            if (markers != null && markers.size() > 0) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).destroy();
                }
                markers.clear();
            }
            Marker marker;
            for (int i = 0; i < data.size(); i++) {
                marker = markerBuilder.buildViewMarker(data.get(i),
                        Utils.num2Str1(data.get(i).getMoney() / 100f),
                        data.get(i).getPark_type(), select_pi_id);
                markers.add(marker);
                marker.setObject(data.get(i));
                // The click listener is set on the map, not on each marker, so one listener
                // handles every marker on it.
                if (onMarkerClickListener != null) {
                    aMap.setOnMarkerClickListener(onMarkerClickListener);
                }
            }
        }

    }

    public void notifyChanged(int position) {
        if (markers == null || markers.size() < 1) {
            return;
        }
        // Assumes data and markers still line up by index, as notifyChanged() left them.
        markers.get(position).destroy();
        markers.remove(position);//先删除
        Marker marker = markerBuilder.buildViewMarker(data.get(position),
                Utils.num2Str1(data.get(position).getMoney() / 100f),
                data.get(position).getPark_type(), select_pi_id);
        markers.add(position, marker);
        marker.setObject(data.get(position));
        if (onMarkerClickListener != null) {
            aMap.setOnMarkerClickListener(onMarkerClickListener);
        }
    }


    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
