/*
 * Serializable so it can be put into an Intent extra or a Bundle for the polling service; it
 * carries only the order id and its type.
 */
package com.dalreno.wubo.request;

import java.io.Serializable;

/**
 * The order a polling service checks: type 0 a parking or reservation order, type 1 a rent order.
 */
public class CheckOrderMsg implements Serializable {

    private int type;
    private String orderid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
