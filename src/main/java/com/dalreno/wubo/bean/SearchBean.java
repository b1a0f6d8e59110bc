/*
 * Mutable holder for one search suggestion. point is AMap's services LatLonPoint, which must be
 * converted to a maps LatLng before it can be drawn or used to move the camera.
 */
package com.dalreno.wubo.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * 搜索提示的一项：名称、地址、坐标
 */
public class SearchBean {
    private String name;
    private String address;
    private LatLonPoint point;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }
}
