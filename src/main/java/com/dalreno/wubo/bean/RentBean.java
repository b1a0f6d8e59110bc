/*
 * Holds a list response of rent orders: an errorno string and a List of DataBean records. Each
 * DataBean extends BaseOrderBean and adds its own fields. Both the outer class and DataBean
 * implement Serializable, so a RentBean can go through default Java serialization along with its
 * records. Four int constants name rent state values 0 to 3 for code that reads or writes
 * rent_state; none of the methods shown here compare against them.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;
import java.util.List;

public class RentBean  implements Serializable{
    /**
     * 租用状态
     */
    public static final int RENT_STATE_RENTING_NO_PAY = 0;//本地默认 未支付
    public static final int RENT_STATE_RENTING = 1;//订单进行中  待返回
    public static final int RENT_STATE_SUCCESS = 2;//订单完成
    public static final int RENT_STATE_FAIL = 3;//订单失败


    /**
     * Only an error number is kept at this level; there is no message field, unlike the other
     * responses in this package.
     */
    private String errorno;
    /**
     * Null until setData is called. Serialization writes the List object held here as it is, so
     * its runtime class must be Serializable or writeObject throws NotSerializableException.
     */
    private List<DataBean> data;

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
     * Static nested and Serializable, so each record can be serialized on its own, apart from the
     * outer list. Default serialization writes each non-static, non-transient field by name.
     * Renaming or retyping one of these fields therefore stops previously written bytes from
     * reading back into it.
     */
    public static class DataBean extends BaseOrderBean implements Serializable{

        private int allege_state;
        /**
         * base_rate and outtime_rate are Strings, not numbers, so any arithmetic on them needs
         * parsing first.
         */
        private String base_rate;
        private long ctime;
        private int discount_money;
        private String discount_name;
        private int discount_type;
        private long end_time;
        /**
         * final_time is an int while the other time values here are long, so it cannot hold a
         * number above 2147483647.
         */
        private int final_time;
        private int id;
        private int is_del;
        private String month_info;
        private int month_num;
        private String note;
        private String other_order;
        /**
         * Each outtime_ field is set independently with its own setter, and this class computes
         * none of them from another. outtime_paytime and outtime_time are long, while the minute
         * and money fields are int.
         */
        private int outtime_charge_minute;
        private int outtime_charge_money;
        private int outtime_minute;
        private int outtime_money;
        private String outtime_other_order;
        private int outtime_paystate;
        private long outtime_paytime;
        private String outtime_rate;
        private int outtime_start_minute;
        private int outtime_start_price;
        private long outtime_time;
        private int pay_source;
        private int pay_type;
        private int phone_type;
        private int pp_state;
        private String pp_versioncode;
        private long start_time;
        private int ui_id;
        private int upc_id;
        private long utime;
        /**
         * rent_state defaults to 0, which equals RENT_STATE_RENTING_NO_PAY. A record whose state
         * was never set therefore reads as that constant. The setter accepts any int, including
         * values outside 0 to 3.
         */
        private int rent_state;
        private int is_expire;
        private int is_expect_outtime;

        public int getRent_state() {
            return rent_state;
        }

        /**
         * Only stores the value. Nothing here checks it against the RENT_STATE_ constants or any
         * earlier state.
         */
        public void setRent_state(int rent_state) {
            this.rent_state = rent_state;
        }

        public int getIs_expire() {
            return is_expire;
        }

        public void setIs_expire(int is_expire) {
            this.is_expire = is_expire;
        }

        public int getIs_expect_outtime() {
            return is_expect_outtime;
        }

        public void setIs_expect_outtime(int is_expect_outtime) {
            this.is_expect_outtime = is_expect_outtime;
        }

        public int getAllege_state() {
            return allege_state;
        }

        public void setAllege_state(int allege_state) {
            this.allege_state = allege_state;
        }

        public String getBase_rate() {
            return base_rate;
        }

        public void setBase_rate(String base_rate) {
            this.base_rate = base_rate;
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

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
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

        public String getMonth_info() {
            return month_info;
        }

        public void setMonth_info(String month_info) {
            this.month_info = month_info;
        }

        public int getMonth_num() {
            return month_num;
        }

        public void setMonth_num(int month_num) {
            this.month_num = month_num;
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

        public int getOuttime_charge_minute() {
            return outtime_charge_minute;
        }

        public void setOuttime_charge_minute(int outtime_charge_minute) {
            this.outtime_charge_minute = outtime_charge_minute;
        }

        public int getOuttime_charge_money() {
            return outtime_charge_money;
        }

        public void setOuttime_charge_money(int outtime_charge_money) {
            this.outtime_charge_money = outtime_charge_money;
        }

        public int getOuttime_minute() {
            return outtime_minute;
        }

        public void setOuttime_minute(int outtime_minute) {
            this.outtime_minute = outtime_minute;
        }

        public int getOuttime_money() {
            return outtime_money;
        }

        public void setOuttime_money(int outtime_money) {
            this.outtime_money = outtime_money;
        }

        public String getOuttime_other_order() {
            return outtime_other_order;
        }

        public void setOuttime_other_order(String outtime_other_order) {
            this.outtime_other_order = outtime_other_order;
        }

        public int getOuttime_paystate() {
            return outtime_paystate;
        }

        public void setOuttime_paystate(int outtime_paystate) {
            this.outtime_paystate = outtime_paystate;
        }

        public long getOuttime_paytime() {
            return outtime_paytime;
        }

        public void setOuttime_paytime(long outtime_paytime) {
            this.outtime_paytime = outtime_paytime;
        }

        public String getOuttime_rate() {
            return outtime_rate;
        }

        public void setOuttime_rate(String outtime_rate) {
            this.outtime_rate = outtime_rate;
        }

        public int getOuttime_start_minute() {
            return outtime_start_minute;
        }

        public void setOuttime_start_minute(int outtime_start_minute) {
            this.outtime_start_minute = outtime_start_minute;
        }

        public int getOuttime_start_price() {
            return outtime_start_price;
        }

        public void setOuttime_start_price(int outtime_start_price) {
            this.outtime_start_price = outtime_start_price;
        }

        public long getOuttime_time() {
            return outtime_time;
        }

        public void setOuttime_time(long outtime_time) {
            this.outtime_time = outtime_time;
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

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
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

        /**
         * The last setter; like the others, it stores the argument as given, with no check.
         */
        public void setUtime(long utime) {
            this.utime = utime;
        }
    }
}
