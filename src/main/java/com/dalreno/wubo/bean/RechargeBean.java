/*
 * Holder for one page of wallet ledger rows; data is null when the reply has none. Only data has a
 * getter.
 */
package com.dalreno.wubo.bean;

import java.util.List;

/**
 * The answer to vc_record.php: one page of the wallet's ledger (spend or income).
 */
public class RechargeBean {

    private String errorno;
    private String errormsg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String act_name;
        /**
         * A long, so time values larger than the int range fit.
         */
        private long ctime;
        private int money;
        /**
         * Text rather than a number, so long order ids keep every digit.
         */
        private String order_id;
        private int order_type;
        private int state;

        public String getAct_name() {
            return act_name;
        }

        public long getCtime() {
            return ctime;
        }

        public int getMoney() {
            return money;
        }

        public String getOrder_id() {
            return order_id;
        }

        public int getOrder_type() {
            return order_type;
        }

        public int getState() {
            return state;
        }
    }
}
