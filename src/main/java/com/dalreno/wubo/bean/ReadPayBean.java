/*
 * Holder for the reply that prepares paying a parking order. pay_park carries the order's fee and
 * parking time as the exit sees it. coupon lists the coupons that could be applied, and
 * discount_money and is_show come from the server. All money is in fen; durations mix milliseconds
 * and seconds as noted on PayParkBean.
 */
package com.dalreno.wubo.bean;

import java.util.List;

/**
 * The read_pay_order reply: the order's current fee (pay_park), the coupons usable on it, the
 * server's discount and whether the car may pay now (is_show 1, at the exit scan area).
 */
public class ReadPayBean {

    /**
     * Own envelope rather than BaseMsg, so callers check errorno against "0" themselves.
     */
    private String errorno;
    private String errormsg;
    private DataBean data;

    public String getErrorno() {
        return errorno;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int discount_money;
        /**
         * Per the class note, payment is offered only when this is 1.
         */
        private int is_show;
        private PayParkBean pay_park;
        private List<CouponBean> coupon;

        public int getDiscount_money() {
            return discount_money;
        }

        public int getIs_show() {
            return is_show;
        }

        public PayParkBean getPay_park() {
            return pay_park;
        }

        public List<CouponBean> getCoupon() {
            // The coupons arrive with their own state and channel, so a caller filters on
            // upc_state and send_unit before offering one.
            return coupon;
        }

        /**
         * A coupon of the user: upc_type 0 a voucher of money (fen), otherwise a discount (a
         * fraction such as 0.85) capped at high_money (fen); send_unit 0 general, 1 CCB Long Pay
         * only; upc_state 0 usable.
         */
        public static class CouponBean {
            private int upc_id;
            /**
             * A coupon with send_unit 1 belongs only to CCB Long Pay, so any other payment channel
             * leaves it out.
             */
            private int send_unit;
            private int upc_type;
            private int money;
            private double discount;
            private int high_money;
            /**
             * Only 0 marks a usable coupon; any other value keeps it from being applied.
             */
            private int upc_state;

            public int getUpc_id() {
                return upc_id;
            }

            public int getSend_unit() {
                return send_unit;
            }

            public int getUpc_type() {
                return upc_type;
            }

            public int getMoney() {
                return money;
            }

            public double getDiscount() {
                return discount;
            }

            /**
             * Example on a 1500-fen fee: discount 0.85 would save 225 fen. A high_money of 200
             * caps that at 200, so 1300 fen remains to pay.
             */
            public int getHigh_money() {
                return high_money;
            }

            public int getUpc_state() {
                return upc_state;
            }
        }

        /**
         * The order as the exit sees it: arrive_time in ms, final_time the seconds parked so far,
         * money the fee in fen.
         */
        public static class PayParkBean {
            private String address_name;
            /**
             * A long, because millisecond timestamps are beyond the int range.
             */
            private long arrive_time;
            /**
             * Seconds as an int: 5400 means 1 hour 30 minutes parked so far.
             */
            private int final_time;
            private String car_code;
            private int pp_state;
            private int is_over;
            /**
             * In fen: 1250 shows as 12.50 after dividing by 100.
             */
            private int money;

            public String getAddress_name() {
                return address_name;
            }

            public long getArrive_time() {
                return arrive_time;
            }

            public int getFinal_time() {
                return final_time;
            }

            public String getCar_code() {
                return car_code;
            }

            public int getPp_state() {
                return pp_state;
            }

            public int getIs_over() {
                return is_over;
            }

            public int getMoney() {
                return money;
            }
        }
    }
}
