/*
 * Holds a list of plate records with an error message and an error number, all reached through
 * plain getters and setters. Both the outer class and its nested DataBean implement Serializable.
 * The one getter with logic, getRun_code, turns a stored null into an empty string, and every
 * other getter returns its field as stored.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so any change to the set of fields alters the computed value
 * and breaks reading instances serialized earlier.
 */
public class PlateBean implements Serializable {

    private String errormsg;
    private String errorno;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        private String car_brand;
        private String car_code;
        private long ctime;
        /**
         * is_default is an int, so it reads back as 0 when it was never set.
         */
        private int is_default;
        private String note;
        private String run_code;

        /**
         * A stored null gives "", and any other value, including "", comes back unchanged;
         * run_url, by contrast, can come back null.
         */
        public String getRun_code() {
            return run_code == null ? "" : run_code;
        }

        public void setRun_code(String run_code) {
            this.run_code = run_code;
        }

        /**
         * These five fields sit below the run_code accessors but are ordinary instance fields like
         * those above, and their position in the class body does not change how they behave.
         */
        private String run_url;
        private int uc_color;
        private int uc_id;
        private int ui_id;
        private long utime;

        public String getCar_brand() {
            return car_brand;
        }

        public void setCar_brand(String car_brand) {
            this.car_brand = car_brand;
        }

        public String getCar_code() {
            return car_code;
        }

        public void setCar_code(String car_code) {
            this.car_code = car_code;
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

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getRun_url() {
            return run_url;
        }

        public void setRun_url(String run_url) {
            this.run_url = run_url;
        }

        public int getUc_color() {
            return uc_color;
        }

        public void setUc_color(int uc_color) {
            this.uc_color = uc_color;
        }

        public int getUc_id() {
            return uc_id;
        }

        public void setUc_id(int uc_id) {
            this.uc_id = uc_id;
        }

        public int getUi_id() {
            return ui_id;
        }

        public void setUi_id(int ui_id) {
            this.ui_id = ui_id;
        }

        public long getUtime() {
            return utime;
        }

        public void setUtime(long utime) {
            this.utime = utime;
        }
    }
}
