/*
 * Holds one province as a numeric id, a string code and a name, kept in private fields and read or
 * written only through plain getters and setters that check nothing.
 */
package com.dalreno.wubo.bean;

/**
 * 省份（areacode 库 hat_province 的一行）
 */
public class ProvinceBean {
    private int id;
    private String provinceID;
    private String province;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
