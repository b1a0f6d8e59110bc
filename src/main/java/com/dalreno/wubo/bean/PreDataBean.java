/*
 * Holds one record of pricing and rule fields together with an error message and an error number,
 * all set and read through plain accessors. Neither this class nor its nested DataBean implements
 * Serializable, unlike the order and plate classes beside it. No getter here substitutes a
 * default, so unset String fields read back as null and unset numeric fields as 0.
 */
package com.dalreno.wubo.bean;

public class PreDataBean {

    /**
     * A single DataBean rather than a list, unlike OrderBean and PlateBean. It is null until
     * setData runs, and getData returns that same instance.
     */
    private DataBean data;
    private String errormsg;
    private String errorno;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * A static nested class, so it can be built on its own without a PreDataBean. It shares the
     * simple name DataBean with the nested classes of the other beans, so code that uses more than
     * one must qualify the name, as in PreDataBean.DataBean.
     */
    public static class DataBean {

        private String area_code;
        private int car_code_color;
        private String car_displacement;
        private int car_type;
        private int charging;
        private int charging_time;
        /**
         * ctime and utime are the only long fields; month_time, start_time and charging_time are
         * int, so they cap at 2147483647.
         */
        private long ctime;
        private int is_default;
        /**
         * is_time_bucket is an int and time_bucket a String, and nothing here checks that they
         * agree, so each must be set separately.
         */
        private int is_time_bucket;
        /**
         * month_price, start_price and rcr_discount are plain ints with no range checks, so
         * negative values are stored as given.
         */
        private int month_price;
        private int month_time;
        private String note;
        /**
         * permit_time and timeout_info are Strings, not numbers, and this class does no parsing of
         * them.
         */
        private String permit_time;
        private int pi_id;
        private int rcr_discount;
        private int rcr_id;
        /**
         * rcr_md5 is stored and returned as an opaque String; this class does no format check on
         * it and computes nothing from it.
         */
        private String rcr_md5;
        private int rcr_state;
        private int rcr_type;
        private int start_price;
        private int start_time;
        private String time_bucket;
        private String timeout_info;
        private long utime;

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public int getCar_code_color() {
            return car_code_color;
        }

        public void setCar_code_color(int car_code_color) {
            this.car_code_color = car_code_color;
        }

        public String getCar_displacement() {
            return car_displacement;
        }

        public void setCar_displacement(String car_displacement) {
            this.car_displacement = car_displacement;
        }

        public int getCar_type() {
            return car_type;
        }

        public void setCar_type(int car_type) {
            this.car_type = car_type;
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

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public int getIs_time_bucket() {
            return is_time_bucket;
        }

        public void setIs_time_bucket(int is_time_bucket) {
            this.is_time_bucket = is_time_bucket;
        }

        public int getMonth_price() {
            return month_price;
        }

        public void setMonth_price(int month_price) {
            this.month_price = month_price;
        }

        public int getMonth_time() {
            return month_time;
        }

        public void setMonth_time(int month_time) {
            this.month_time = month_time;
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

        public int getRcr_discount() {
            return rcr_discount;
        }

        public void setRcr_discount(int rcr_discount) {
            this.rcr_discount = rcr_discount;
        }

        public int getRcr_id() {
            return rcr_id;
        }

        public void setRcr_id(int rcr_id) {
            this.rcr_id = rcr_id;
        }

        public String getRcr_md5() {
            return rcr_md5;
        }

        public void setRcr_md5(String rcr_md5) {
            this.rcr_md5 = rcr_md5;
        }

        public int getRcr_state() {
            return rcr_state;
        }

        public void setRcr_state(int rcr_state) {
            this.rcr_state = rcr_state;
        }

        public int getRcr_type() {
            return rcr_type;
        }

        public void setRcr_type(int rcr_type) {
            this.rcr_type = rcr_type;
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

        public String getTime_bucket() {
            return time_bucket;
        }

        public void setTime_bucket(String time_bucket) {
            this.time_bucket = time_bucket;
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
    }
}
