/*
 * Plain holder for the order fields that parking and rent orders share, built on BaseBean.
 * park_type, cancel_state, lat and lng have getters but no setters. They keep their defaults, 0
 * and 0.0, unless a reflection-based reader fills them.
 */
package com.dalreno.wubo.bean;

/**
 * The fields that parking orders (OrderBean.DataBean) and rent orders (RentBean.DataBean) share;
 * Appeal takes either as this type.
 */
public class BaseOrderBean extends BaseBean {

    private String my_order;
    private int pi_id;
    private String area_code;
    private String car_code;
    private int order_type;
    private int park_type;
    private int cancel_state;
    /**
     * Held as an int, so amounts are whole numbers of the server's money unit with no fractional
     * part.
     */
    private int money;
    private double lat;
    private double lng;

    public String getMy_order() {
        return my_order;
    }

    public void setMy_order(String my_order) {
        this.my_order = my_order;
    }

    public int getPi_id() {
        return pi_id;
    }

    public void setPi_id(int pi_id) {
        this.pi_id = pi_id;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getCar_code() {
        return car_code;
    }

    public void setCar_code(String car_code) {
        this.car_code = car_code;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getPark_type() {
        return park_type;
    }

    public int getCancel_state() {
        return cancel_state;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
