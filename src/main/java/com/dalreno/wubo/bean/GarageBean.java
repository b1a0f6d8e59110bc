/*
 * Holds a parking lot list response: three String fields for error code, message and number, plus
 * a list of DataBean records, one per lot. Each DataBean adds capacity counts, camera and entry or
 * exit counts, booking and rent settings, contact details, coordinates and prices to the address
 * name it inherits from BaseBean. None of these classes parse or validate values; they only store
 * what the setters put in. The outer class, DataBean and BaseBean all implement Serializable, so
 * an instance and its records can pass through Java serialization as long as the list object is
 * serializable too.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;
import java.util.List;

public class GarageBean implements Serializable {

    /**
     * All three error fields are Strings, so codes must be compared as text and not as numbers.
     */
    private String errorcode;
    private String errormsg;
    private String errorno;
    /**
     * Null until setData runs; getData hands back the stored list itself, so edits made through it
     * change this bean.
     */
    private List<DataBean> data;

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
     * Static nested class, so records can be created without an outer GarageBean. Because BaseBean
     * is Serializable too, the inherited address_name is written and read along with the fields
     * declared here.
     */
    public static class DataBean extends BaseBean implements Serializable {

        /**
         * The two time limits are separate ints; nothing here ties one to the other.
         */
        private int allow_expect_time;//可预约时间

        private int allow_revoke_time;//可取消时间

        private String area_code;

        private String camera_info;

        /**
         * carport_space, carport_total and carport_yet are three separate counts, and nothing in
         * this class keeps them consistent with each other.
         */
        private int carport_space;

        private int carport_total;

        private int carport_yet;

        private String copy_linkman_name;

        private String copy_linkman_tel;

        /**
         * ctime and utime are longs; nothing here converts them.
         */
        private long ctime;

        private String department;

        /**
         * Camera counts and entry or exit counts are stored separately, and the hlc_ variants are
         * fields of their own.
         */
        private int enter_camera_num;

        private int enter_num;

        private int exit_camera_num;

        private int exit_num;

        private int expect_money;//预约金额

        private int hlc_enter_num;

        private int hlc_exit_num;

        /**
         * Starts at 0 until set, which is not the bookable value.
         */
        private int is_expect;//是否可预约 1：可以预约

        /**
         * Starts at 0, the normal state, until a setter changes it.
         */
        private int is_fault;//故障状态 0:正常 1:故障

        private int is_rent;

        /**
         * lat and lng are separate doubles with no range check in this class.
         */
        private double lat;

        private String linkman_name;

        private String linkman_tel;

        private double lng;

        /**
         * The name is spelled moth_car_num, and its getter and setter use the same spelling, so a
         * rename must change all three.
         */
        private int moth_car_num;

        /**
         * money, expect_money and month_price are three separate int amounts; none is computed
         * from another here.
         */
        private int money;

        private String note;

        /**
         * Starts at 0 until set, which is neither 1 nor 2.
         */
        private int park_type;//路面 1 路外 2

        private int pi_id;

        private String pi_name;

        private String pi_phone;

        private String rent_info;//租住信息

        private int time_car_num;

        private int time_car_num_space;//剩余x车位

        private String timeout_info;

        private long utime;

        /**
         * Declared after utime; field order has no effect on how its getter and setter work.
         */
        private int month_price;


        /**
         * Accessors for is_fault, time_car_num_space, money and is_expect come first, and the rest
         * follow roughly in field order; each is a bare read or write with no checks.
         */
        public int getIs_fault() {
            return is_fault;
        }

        public void setIs_fault(int is_fault) {
            this.is_fault = is_fault;
        }

        public int getTime_car_num_space() {
            return time_car_num_space;
        }

        public void setTime_car_num_space(int time_car_num_space) {
            this.time_car_num_space = time_car_num_space;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getIs_expect() {
            return is_expect;
        }

        public void setIs_expect(int is_expect) {
            this.is_expect = is_expect;
        }

        /**
         * Returns the address_name field inherited from BaseBean, the same field the base getter
         * reads, so both give one value.
         */
        @Override
        public String getAddress_name() {
            return address_name;
        }

        /**
         * Writes the inherited field, so a value set through either this class or BaseBean is seen
         * by both getters.
         */
        @Override
        public void setAddress_name(String address_name) {
            this.address_name = address_name;
        }

        public int getAllow_expect_time() {
            return allow_expect_time;
        }

        public void setAllow_expect_time(int allow_expect_time) {
            this.allow_expect_time = allow_expect_time;
        }

        public int getAllow_revoke_time() {
            return allow_revoke_time;
        }

        public void setAllow_revoke_time(int allow_revoke_time) {
            this.allow_revoke_time = allow_revoke_time;
        }

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public String getCamera_info() {
            return camera_info;
        }

        public void setCamera_info(String camera_info) {
            this.camera_info = camera_info;
        }

        public int getCarport_space() {
            return carport_space;
        }

        public void setCarport_space(int carport_space) {
            this.carport_space = carport_space;
        }

        public int getCarport_total() {
            return carport_total;
        }

        public void setCarport_total(int carport_total) {
            this.carport_total = carport_total;
        }

        public int getCarport_yet() {
            return carport_yet;
        }

        public void setCarport_yet(int carport_yet) {
            this.carport_yet = carport_yet;
        }

        public String getCopy_linkman_name() {
            return copy_linkman_name;
        }

        public void setCopy_linkman_name(String copy_linkman_name) {
            this.copy_linkman_name = copy_linkman_name;
        }

        public String getCopy_linkman_tel() {
            return copy_linkman_tel;
        }

        public void setCopy_linkman_tel(String copy_linkman_tel) {
            this.copy_linkman_tel = copy_linkman_tel;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public int getEnter_camera_num() {
            return enter_camera_num;
        }

        public void setEnter_camera_num(int enter_camera_num) {
            this.enter_camera_num = enter_camera_num;
        }

        public int getEnter_num() {
            return enter_num;
        }

        public void setEnter_num(int enter_num) {
            this.enter_num = enter_num;
        }

        public int getExit_camera_num() {
            return exit_camera_num;
        }

        public void setExit_camera_num(int exit_camera_num) {
            this.exit_camera_num = exit_camera_num;
        }

        public int getExit_num() {
            return exit_num;
        }

        public void setExit_num(int exit_num) {
            this.exit_num = exit_num;
        }

        public int getExpect_money() {
            return expect_money;
        }

        public void setExpect_money(int expect_money) {
            this.expect_money = expect_money;
        }

        public int getHlc_enter_num() {
            return hlc_enter_num;
        }

        public void setHlc_enter_num(int hlc_enter_num) {
            this.hlc_enter_num = hlc_enter_num;
        }

        public int getHlc_exit_num() {
            return hlc_exit_num;
        }

        public void setHlc_exit_num(int hlc_exit_num) {
            this.hlc_exit_num = hlc_exit_num;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public String getLinkman_name() {
            return linkman_name;
        }

        public void setLinkman_name(String linkman_name) {
            this.linkman_name = linkman_name;
        }

        public String getLinkman_tel() {
            return linkman_tel;
        }

        public void setLinkman_tel(String linkman_tel) {
            this.linkman_tel = linkman_tel;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public int getMoth_car_num() {
            return moth_car_num;
        }

        public void setMoth_car_num(int moth_car_num) {
            this.moth_car_num = moth_car_num;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public int getPark_type() {
            return park_type;
        }

        public void setPark_type(int park_type) {
            this.park_type = park_type;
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

        public String getPi_phone() {
            return pi_phone;
        }

        public void setPi_phone(String pi_phone) {
            this.pi_phone = pi_phone;
        }

        public String getRent_info() {
            return rent_info;
        }

        public void setRent_info(String rent_info) {
            this.rent_info = rent_info;
        }

        public int getTime_car_num() {
            return time_car_num;
        }

        public void setTime_car_num(int time_car_num) {
            this.time_car_num = time_car_num;
        }

        public String getTimeout_info() {
            return timeout_info;
        }

        public void setTimeout_info(String timeout_info) {
            this.timeout_info = timeout_info;
        }

        public long getUtime() {
            return utime;
        }

        public void setUtime(long utime) {
            this.utime = utime;
        }

        public int getMonth_price() {
            return month_price;
        }

        public void setMonth_price(int month_price) {
            this.month_price = month_price;
        }

        public int getIs_rent() {
            return is_rent;
        }

        public void setIs_rent(int is_rent) {
            this.is_rent = is_rent;
        }
    }
}
