// Stand-in for the AMap search SDK's RegeocodeAddress: the area of a point (null fields outside every area).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String adCode;
    private final String province;
    private final String city;
    private final String district;
    private final String formatAddress;

    RegeocodeAddress(String adCode, String province, String city, String district, String formatAddress) {
        this.adCode = adCode;
        this.province = province;
        this.city = city;
        this.district = district;
        this.formatAddress = formatAddress;
    }

    public String getAdCode() {
        return adCode;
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

    public String getFormatAddress() {
        return formatAddress;
    }
}
