/*
 * Holds the order fields that a payment page needs and builds them from a server JSON reply,
 * reading every value from its "data" object.
 */
package com.dalreno.wubo.common.pay;

import com.dalreno.wubo.util.EscapeUnescape;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    public String clientIp;//用户IP
    public String payMent;//订单金额（单位元）
    public String orderId;//订单号
    public String pub;//商户自定义数据
    public String goodsName;//摘要
    public String info;//订单info字段
    public String sign;//签名

    public OrderInfo() {

    }

    @Override
    public String toString() {
        return "OrderInfo{" +
                "clientIp='" + clientIp + '\'' +
                ", payMent='" + payMent + '\'' +
                ", orderId='" + orderId + '\'' +
                ", pub='" + pub + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", info='" + info + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public static OrderInfo json2Me(String res) throws JSONException {
        OrderInfo orderInfo=new OrderInfo();
        // The reply must contain a "data" object; without one, data is null and the next line
        // throws.
        JSONObject data = new JSONObject(res).optJSONObject("data");
        orderInfo.orderId = data.optString("order_id");
        orderInfo.pub=data.optString("pub");
        // money is divided by 100 and kept as text, so "1250" becomes "12.5" and "100" becomes
        // "1.0". A missing or non-numeric value throws NumberFormatException.
        orderInfo.payMent = Double.parseDouble(data.optString("money"))/100 + "";
        orderInfo.clientIp = data.optString("ip");
        orderInfo.goodsName =EscapeUnescape.escape(data.optString("subject"));
        orderInfo.info =data.optString("orderInfo");
        orderInfo.sign = data.optString("sign");
        return orderInfo;
    }
}
