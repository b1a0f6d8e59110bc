/*
 * Mutable row holder filled through setters. id is the integer row key, while cityID keeps the
 * code as text so its digits survive exactly as stored.
 */
package com.dalreno.wubo.bean;

/**
 * 城市（areacode 库 hat_city 的一行），cityID 为行政区划代码
 */
public class CityBean {
    private int id;
    private String cityID;
    private String city;
    private String father;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }
}
