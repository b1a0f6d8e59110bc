/*
 * Holds an order list result: an error message, an error number and a list of nested DataBean
 * records, each carrying one order's fields on top of what BaseOrderBean supplies. The outer class
 * also defines six int subscribe-state constants, numbered 1 to 6. Both classes implement
 * Serializable, so instances can be written with Java object serialization. Each field is reached
 * through a plain getter and setter that store and return values unchanged.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field changes that value, and bytes written before the change then fail
 * to deserialize with an InvalidClassException.
 */
public class OrderBean implements Serializable {
    /**
     * The six codes run from 1 to 6 with no gaps, and none of them is 0, so an int field left at
     * its default of 0 never matches any of them.
     */
    public static final int SUBSCRIBE_STATE_SUBSCRIBING = 1; // 预定中
    public static final int SUBSCRIBE_STATE_SUCCESS = 2; // 预定成功
    public static final int SUBSCRIBE_STATE_SUB_FAIL = 3; // 预定失败
    public static final int SUBSCRIBE_STATE_CANCELLING = 4; // 取消中
    public static final int SUBSCRIBE_STATE_CANCEL_SUCCESS = 5; // 取消成功
    public static final int SUBSCRIBE_STATE_CANCEL_FAIL = 6; // 取消失败

    private String errormsg;
    private String errorno;
    /**
     * Starts as null; Java serialization writes this list only if the List implementation and each
     * DataBean in it are serializable.
     */
    private List<DataBean> data;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getErrorno() {
        return errorno;
    }

    public void setErrorno(String errorno) {
        this.errorno = errorno;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if setData was never called, so
     * callers must check for null before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Its own fields are serialized with it. State inherited from BaseOrderBean is written only if
     * that class is also Serializable; otherwise it is rebuilt on reading through BaseOrderBean's
     * no-argument constructor.
     */
    public static class DataBean extends BaseOrderBean implements Serializable {

        private int allege_state;
        /**
         * arrive_time and leave_time are long, while expect_time, final_time, start_time and
         * charging_time are int, so values above 2147483647 fit only in the long fields.
         */
        private long arrive_time;
        private int charging;
        private int charging_time;
        private long ctime;
        private int discount_money;
        private String discount_name;
        private int discount_type;
        /**
         * String fields such as expect_info and other_order stay null until set, and their getters
         * return null rather than an empty string.
         */
        private String expect_info;
        private int expect_money;
        private int expect_state;
        private int expect_time;
        private int final_time;
        /**
         * id, ui_id and upc_id are ints that default to 0, so a record whose id was never set
         * reads back as 0.
         */
        private int id;
        private int is_del;
        private int is_expect_deduct;
        private int is_expect_outtime;
        private long leave_time;
        private String note;
        private String other_order;
        private int pay_source;
        private int pay_type;
        private int phone_type;
        private int pp_state;
        private String pp_versioncode;
        private int start_price;
        private int start_time;
        private int ui_id;
        private int upc_id;
        private long utime;
        private String pi_name;
        private int is_over;

        public int getIs_over() {
            return is_over;
        }

        public void setIs_over(int is_over) {
            this.is_over = is_over;
        }

        public String getPi_name() {
            return pi_name;
        }

        public void setPi_name(String pi_name) {
            this.pi_name = pi_name;
        }

        public int getExpect_state() {
            return expect_state;
        }

        public void setExpect_state(int expect_state) {
            this.expect_state = expect_state;
        }

        public int getAllege_state() {
            return allege_state;
        }

        public void setAllege_state(int allege_state) {
            this.allege_state = allege_state;
        }

        public long getArrive_time() {
            return arrive_time;
        }

        public void setArrive_time(long arrive_time) {
            this.arrive_time = arrive_time;
        }

        public int getCharging() {
            return charging;
        }

        public void setCharging(int charging) {
            this.charging = charging;
        }

        public int getCharging_time() {
            return charging_time;
        }

        public void setCharging_time(int charging_time) {
            this.charging_time = charging_time;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public int getDiscount_money() {
            return discount_money;
        }

        public void setDiscount_money(int discount_money) {
            this.discount_money = discount_money;
        }

        public String getDiscount_name() {
            return discount_name;
        }

        public void setDiscount_name(String discount_name) {
            this.discount_name = discount_name;
        }

        public int getDiscount_type() {
            return discount_type;
        }

        public void setDiscount_type(int discount_type) {
            this.discount_type = discount_type;
        }

        public String getExpect_info() {
            return expect_info;
        }

        public void setExpect_info(String expect_info) {
            this.expect_info = expect_info;
        }

        public int getExpect_money() {
            return expect_money;
        }

        public void setExpect_money(int expect_money) {
            this.expect_money = expect_money;
        }

        public int getExpect_time() {
            return expect_time;
        }

        public void setExpect_time(int expect_time) {
            this.expect_time = expect_time;
        }

        public int getFinal_time() {
            return final_time;
        }

        public void setFinal_time(int final_time) {
            this.final_time = final_time;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIs_del() {
            return is_del;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public int getIs_expect_deduct() {
            return is_expect_deduct;
        }

        public void setIs_expect_deduct(int is_expect_deduct) {
            this.is_expect_deduct = is_expect_deduct;
        }

        public int getIs_expect_outtime() {
            return is_expect_outtime;
        }

        public void setIs_expect_outtime(int is_expect_outtime) {
            this.is_expect_outtime = is_expect_outtime;
        }

        public long getLeave_time() {
            return leave_time;
        }

        public void setLeave_time(long leave_time) {
            this.leave_time = leave_time;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getOther_order() {
            return other_order;
        }

        public void setOther_order(String other_order) {
            this.other_order = other_order;
        }

        public int getPay_source() {
            return pay_source;
        }

        public void setPay_source(int pay_source) {
            this.pay_source = pay_source;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public int getPhone_type() {
            return phone_type;
        }

        public void setPhone_type(int phone_type) {
            this.phone_type = phone_type;
        }

        public int getPp_state() {
            return pp_state;
        }

        public void setPp_state(int pp_state) {
            this.pp_state = pp_state;
        }

        public String getPp_versioncode() {
            return pp_versioncode;
        }

        public void setPp_versioncode(String pp_versioncode) {
            this.pp_versioncode = pp_versioncode;
        }

        public int getStart_price() {
            return start_price;
        }

        public void setStart_price(int start_price) {
            this.start_price = start_price;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public int getUi_id() {
            return ui_id;
        }

        public void setUi_id(int ui_id) {
            this.ui_id = ui_id;
        }

        public int getUpc_id() {
            return upc_id;
        }

        public void setUpc_id(int upc_id) {
            this.upc_id = upc_id;
        }

        public long getUtime() {
            return utime;
        }

        public void setUtime(long utime) {
            this.utime = utime;
        }
    }
}
