/*
 * Holder for a WeChat charge reply. data pairs the charge's order_id and money, both as text, with
 * orderInfo: the prepay values that are passed unchanged to the WeChat payment call. Only data and
 * its parts have getters, so the envelope fields cannot be read.
 */
package com.dalreno.wubo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The answer to weixin_charge.php: the charge's order id and money, and the prepay data handed to
 * WeChat (orderInfo).
 */
public class WXpayBean {

    private String errorno;
    private String errormsg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OrderInfoBean orderInfo;
        private String money;
        private String order_id;

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public String getMoney() {
            return money;
        }

        public String getOrder_id() {
            return order_id;
        }

        /**
         * Serializable, so the prepay block can travel in an Intent extra or a Bundle to another
         * screen.
         */
        public static class OrderInfoBean implements Serializable {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * Kept as text, as received, so it reaches WeChat without any numeric conversion.
             */
            private String timestamp;
            /**
             * "package" is a Java keyword, so the field is named packageX and this annotation maps
             * it to the JSON key "package".
             */
            @SerializedName("package")
            private String packageX;
            /**
             * The server-side signature over the other values, so none of them may be changed
             * before the request is sent.
             */
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
