/*
 * Holds a renew-pay-order response: the strings errorcode, errormsg and errorno, plus one nested
 * DataBean of order fields. Every field is public and also has a getter and setter that only read
 * or write it. Direct field access and accessor calls therefore reach the same storage, and
 * neither path validates. The nested DataBean mixes int ids and states, long time values and
 * String order ids.
 */
package com.dalreno.wubo.bean;

public class RenewPayOrderBean {

    /**
     * Public and null until assigned. Reading data.money on a response that never received a
     * DataBean throws NullPointerException, just as calling getData().getMoney() would.
     */
    public DataBean data;
    /**
     * This class keeps three error fields where RegisterBean keeps two. All three are Strings, so
     * compare codes with equals, and any of them may be null on its own.
     */
    public String  errorcode;
    public String  errormsg;
    public String  errorno;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    /**
     * Static nested, so it needs no enclosing instance. Its fields are public, so any code holding
     * a reference can change an order value without going through a setter.
     */
    public static class DataBean {

        public int    allege_state;
        public String area_code;
        public String car_code;
        public String client_order_id;
        public String client_rule_id;
        public int    cpr_id;
        /**
         * ctime, endtime, starttime, stime and utime are long. The int fields cap at 2147483647,
         * so a larger value fits only in these.
         */
        public long   ctime;
        public int    defer_state;
        public long   endtime;
        /**
         * father_order_id, son_order_id, rent_order_id, client_order_id and up_orderid are
         * Strings. An unset one is null, whereas an unset int id such as cpr_id or pi_id reads as
         * 0.
         */
        public String father_order_id;
        public int    flag;
        public int    is_del;
        public int    is_expire;
        /**
         * Each value is stored exactly as set, and this class derives none from another. For
         * example, setting unit_price to 100 and month_num to 3 leaves money at whatever it held
         * before, which is 0 on a new object.
         */
        public int    money;
        public int    month_num;
        public int    mq_state;
        public String note;
        public int    pay_source;
        public int    pay_state;
        /**
         * permit_time is a String while the other time fields are long. It holds text and must be
         * parsed before any numeric comparison.
         */
        public String permit_time;
        public int    pi_id;
        public String pi_name;
        public int    pu_id;
        public String pu_nd;
        public int    rd_id;
        public String rent_order_id;
        public int    rent_type;
        public String son_order_id;
        public long   starttime;
        public long stime;
        public int    ui_id;
        public String ui_nd;
        public int    unit_price;
        public String up_orderid;
        public long   utime;

        public int getAllege_state() {
            return allege_state;
        }

        public void setAllege_state(int allege_state) {
            this.allege_state = allege_state;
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

        public String getClient_order_id() {
            return client_order_id;
        }

        public void setClient_order_id(String client_order_id) {
            this.client_order_id = client_order_id;
        }

        public String getClient_rule_id() {
            return client_rule_id;
        }

        public void setClient_rule_id(String client_rule_id) {
            this.client_rule_id = client_rule_id;
        }

        public int getCpr_id() {
            return cpr_id;
        }

        public void setCpr_id(int cpr_id) {
            this.cpr_id = cpr_id;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public int getDefer_state() {
            return defer_state;
        }

        public void setDefer_state(int defer_state) {
            this.defer_state = defer_state;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public String getFather_order_id() {
            return father_order_id;
        }

        public void setFather_order_id(String father_order_id) {
            this.father_order_id = father_order_id;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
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

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getMonth_num() {
            return month_num;
        }

        public void setMonth_num(int month_num) {
            this.month_num = month_num;
        }

        public int getMq_state() {
            return mq_state;
        }

        public void setMq_state(int mq_state) {
            this.mq_state = mq_state;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public int getPay_source() {
            return pay_source;
        }

        public void setPay_source(int pay_source) {
            this.pay_source = pay_source;
        }

        public int getPay_state() {
            return pay_state;
        }

        public void setPay_state(int pay_state) {
            this.pay_state = pay_state;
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

        public int getPu_id() {
            return pu_id;
        }

        public void setPu_id(int pu_id) {
            this.pu_id = pu_id;
        }

        public String getPu_nd() {
            return pu_nd;
        }

        public void setPu_nd(String pu_nd) {
            this.pu_nd = pu_nd;
        }

        public int getRd_id() {
            return rd_id;
        }

        public void setRd_id(int rd_id) {
            this.rd_id = rd_id;
        }

        public String getRent_order_id() {
            return rent_order_id;
        }

        public void setRent_order_id(String rent_order_id) {
            this.rent_order_id = rent_order_id;
        }

        public int getRent_type() {
            return rent_type;
        }

        public void setRent_type(int rent_type) {
            this.rent_type = rent_type;
        }

        public String getSon_order_id() {
            return son_order_id;
        }

        public void setSon_order_id(String son_order_id) {
            this.son_order_id = son_order_id;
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

        public String getUp_orderid() {
            return up_orderid;
        }

        public void setUp_orderid(String up_orderid) {
            this.up_orderid = up_orderid;
        }

        public long getUtime() {
            return utime;
        }

        /**
         * The last accessor; it replaces utime outright and leaves every other field untouched.
         */
        public void setUtime(long utime) {
            this.utime = utime;
        }
    }
}
