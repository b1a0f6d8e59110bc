package com.dalreno.wubo.common.pay;

import com.dalreno.wubo.util.EscapeUnescape;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
    public String clientIp;//用户IP
    public String payMent;//订单金额（单位元）
    public String orderId;//订单号
    public String pub;//商户自定义数据
    public String googsName;//摘要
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
                ", googsName='" + googsName + '\'' +
                ", info='" + info + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public static OrderInfo json2Me(String res) throws JSONException {
        OrderInfo re=new OrderInfo();
        JSONObject data = new JSONObject(res).optJSONObject("data");
        re.orderId = data.optString("order_id");
        re.pub=data.optString("pub");
        String money = data.optString("money");
        money = Double.parseDouble(money)/100 + "";
        re.payMent = money;
        re.clientIp = data.optString("ip");
        re.googsName =EscapeUnescape.escape(data.optString("subject"));
        re.info =data.optString("orderInfo");
        re.sign = data.optString("sign");
        return re;
    }
}
