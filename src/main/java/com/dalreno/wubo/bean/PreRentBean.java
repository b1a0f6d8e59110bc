/*
 * Holder for the garage monthly-rent preview. It nests three parts: the user's coupons, the
 * garage's display info, and the monthly rule with its price. All money fields are int cents,
 * while coupon discounts are fractions. Each nested class is a plain getter bean whose field names
 * must stay equal to the JSON keys, because the parts are parsed on their own.
 */
package com.dalreno.wubo.bean;

import java.util.List;

/**
 * The read_parkrent_info.php reply: the user's usable coupons, the garage's info and its monthly
 * rule. GarageRent parses each nested part on its own, so field names equal the JSON keys.
 */
public class PreRentBean {

    /**
     * This reply has its own envelope fields rather than BaseMsg, so there is no isSuccess;
     * callers compare errorno themselves.
     */
    private DataBean data;
    private String errormsg;
    private String errorno;

    public DataBean getData() {
        return data;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public String getErrorno() {
        return errorno;
    }

    public static class DataBean {

        /**
         * Null when the reply has no coupon key, and empty when the user holds no usable coupon.
         */
        private List<CouponBean> coupon;
        private ParkInfoBean park_info;
        private RuleBean rule;

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public ParkInfoBean getPark_info() {
            return park_info;
        }

        public RuleBean getRule() {
            return rule;
        }

        public static class RuleBean {
            /** Allowed entry time, shown as text. */
            private String permit_time;
            /** Cents per month. */
            private int month_price;

            public String getPermit_time() {
                return permit_time;
            }

            /**
             * In cents: a month_price of 30000 shows as 300.00 after dividing by 100.
             */
            public int getMonth_price() {
                return month_price;
            }
        }

        public static class ParkInfoBean {
            private String address_name;
            private String pi_name;
            private String rent_info;
            /**
             * Doubles that read 0.0 when missing, so a garage without coordinates would sit at 0,0
             * on a map.
             */
            private double lat;
            private double lng;

            public String getAddress_name() {
                return address_name;
            }

            public String getPi_name() {
                return pi_name;
            }

            public String getRent_info() {
                return rent_info;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }

        public static class CouponBean {
            private int upc_id;
            /** 0 cash coupon, otherwise a discount coupon. */
            private int upc_type;
            /** Cents. */
            private int money;
            /** Cents: the cap on what a coupon takes off. */
            private int high_money;
            /** A fraction, e.g. 0.85. */
            private double discount;

            public int getUpc_id() {
                return upc_id;
            }

            /**
             * For type 0, money is the amount taken off. Any other type uses discount together
             * with the high_money cap instead.
             */
            public int getUpc_type() {
                return upc_type;
            }

            public int getMoney() {
                return money;
            }

            /**
             * Example: a 0.85 discount on a 30000-cent month would save 4500 cents. A high_money
             * of 2000 limits the saving to 2000, leaving 28000.
             */
            public int getHigh_money() {
                return high_money;
            }

            public double getDiscount() {
                return discount;
            }
        }
    }
}
