/*
 * Holds an address name in a protected field, which subclasses such as GarageBean.DataBean read
 * directly.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    protected String address_name;

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }
}
