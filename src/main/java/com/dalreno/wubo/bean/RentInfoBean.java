/*
 * Holds a list response of rented package orders: three error strings and a List of DataBean
 * records. Both the outer class and DataBean are Serializable. Both expose public fields alongside
 * getters and setters that only read or write those fields, so either access path changes the same
 * value.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 我租用套餐的订单
 */
public class RentInfoBean implements Serializable {


    /**
     * All three error fields are public Strings and may be null independently. Compare them with
     * equals.
     */
    public String errorcode;
    public String errormsg;
    public String errorno;

    /**
     * Null until assigned. When a RentInfoBean is serialized, the list object stored here must
     * itself be Serializable at runtime, or writeObject throws NotSerializableException.
     */
    public List<DataBean> data;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable. Default serialization writes its non-static, non-transient
     * fields by name, so renaming or retyping one stops earlier serialized bytes from reading back
     * into it.
     */
    public static class DataBean implements Serializable {
        public String address_name;
        public String area_code;
        public String car_code;
        public String client_rule_id; //规则id
        public int    cpr_id;         //出租车信息id
        public long   endtime;
        public int    is_del;
        public int    is_expire;
        public String note;
        public String permit_time;
        public int    pi_id;
        public String pi_name;
        public int    rd_id;
        /**
         * rent_month has no getter or setter, so only direct field access reads or changes it.
         * Code that copies a record through accessors alone leaves it at 0.
         */
        public int    rent_month;
        public int    rent_type;
        /**
         * starttime, stime, endtime and utime are long, while permit_time is a String. Only the
         * long fields can be compared numerically without parsing.
         */
        public long starttime;
        public long stime;
        public int    ui_id;
        /**
         * month_num is a separate int from rent_month, and this class derives neither from the
         * other.
         */
        public int    month_num;
        public String ui_nd;
        public int unit_price;
        public long   utime;

        public int getCpr_id() {
            return cpr_id;
        }

        public void setCpr_id(int cpr_id) {
            this.cpr_id = cpr_id;
        }

        public int getMonth_num() {
            return month_num;
        }

        public void setMonth_num(int month_num) {
            this.month_num = month_num;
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

        public String getClient_rule_id() {
            return client_rule_id;
        }

        public void setClient_rule_id(String client_rule_id) {
            this.client_rule_id = client_rule_id;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public int getIs_del() {
            return is_del;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public int getIs_expire() {
            return is_expire;
        }

        public void setIs_expire(int is_expire) {
            this.is_expire = is_expire;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getPermit_time() {
            return permit_time;
        }

        public void setPermit_time(String permit_time) {
            this.permit_time = permit_time;
        }

        public int getPi_id() {
            return pi_id;
        }

        public void setPi_id(int pi_id) {
            this.pi_id = pi_id;
        }

        public String getPi_name() {
            return pi_name;
        }

        public void setPi_name(String pi_name) {
            this.pi_name = pi_name;
        }

        public String getAddress_name() {
            return address_name;
        }

        public void setAddress_name(String address_name) {
            this.address_name = address_name;
        }

        public int getRd_id() {
            return rd_id;
        }

        public void setRd_id(int rd_id) {
            this.rd_id = rd_id;
        }

        public int getRent_type() {
            return rent_type;
        }

        public void setRent_type(int rent_type) {
            this.rent_type = rent_type;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getStime() {
            return stime;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public int getUi_id() {
            return ui_id;
        }

        public void setUi_id(int ui_id) {
            this.ui_id = ui_id;
        }

        public String getUi_nd() {
            return ui_nd;
        }

        public void setUi_nd(String ui_nd) {
            this.ui_nd = ui_nd;
        }

        public int getUnit_price() {
            return unit_price;
        }

        public void setUnit_price(int unit_price) {
            this.unit_price = unit_price;
        }

        public long getUtime() {
            return utime;
        }

        public void setUtime(long utime) {
            this.utime = utime;
        }
    }
}
