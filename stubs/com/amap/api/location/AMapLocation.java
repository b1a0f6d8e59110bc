// Stand-in for the AMap location SDK's AMapLocation: a fix with its area, street and nearest POI.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String province = "";
    private String city = "";
    private String district = "";
    private String adCode = "";
    private String street = "";
    private String poiName = "";
    /**
     * Never set here, so every fix reads 0; the real SDK reports failed locating with a nonzero
     * code.
     */
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return errorCode;
    }

    void setArea(String province, String city, String district, String adCode) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
    }

    void setStreetAndPoi(String street, String poiName) {
        this.street = street;
        this.poiName = poiName;
    }
}
