/*
 * Holds a response made of an error message, an error number and a list of DataBean records, each
 * with money amounts, a discount rate and long time values. All fields are private and are reached
 * only through getters and setters, and nothing here parses or checks them. Unlike the other beans
 * in this package, neither this class nor DataBean implements Serializable.
 */
package com.dalreno.wubo.bean;

import java.util.List;

public class ConpounBean {

    private String errormsg;
    /**
     * Kept as a String, so an error number must be compared as text, for example with equals, not
     * as an int.
     */
    private String errorno;
    /**
     * Null until setData is called; getData returns the stored list itself, so changes made
     * through it show up here.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so records can be created without an enclosing ConpounBean.
     */
    public static class DataBean {

        private long ctime;
        /**
         * The only floating-point field; the amounts beside it are whole ints.
         */
        private double discount;
        private long end_time;
        private int high_money;
        private int is_effect;
        private int money;
        private int pc_id;
        private int send_unit;
        private int ui_id;
        private int upc_id;
        private int upc_state;
        private int upc_type;
        private long utime;

        public int getSend_unit() {
            return send_unit;
        }

        public void setSend_unit(int send_unit) {
            this.send_unit = send_unit;
        }

        public int getUpc_id() {
            return upc_id;
        }

        public void setUpc_id(int upc_id) {
            this.upc_id = upc_id;
        }

        public int getUi_id() {
            return ui_id;
        }

        public void setUi_id(int ui_id) {
            this.ui_id = ui_id;
        }

        public int getPc_id() {
            return pc_id;
        }

        public void setPc_id(int pc_id) {
            this.pc_id = pc_id;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getHigh_money() {
            return high_money;
        }

        public void setHigh_money(int high_money) {
            this.high_money = high_money;
        }

        public int getUpc_type() {
            return upc_type;
        }

        public void setUpc_type(int upc_type) {
            this.upc_type = upc_type;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getUpc_state() {
            return upc_state;
        }

        public void setUpc_state(int upc_state) {
            this.upc_state = upc_state;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public long getUtime() {
            return utime;
        }

        public void setUtime(long utime) {
            this.utime = utime;
        }

        public int getIs_effect() {
            return is_effect;
        }

        public void setIs_effect(int is_effect) {
            this.is_effect = is_effect;
        }
    }
}
