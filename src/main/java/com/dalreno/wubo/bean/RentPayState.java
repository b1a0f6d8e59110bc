/*
 * Holds pay and defer state codes, error fields and a stopService flag starting false;
 * Serializable for Java serialization.
 */
package com.dalreno.wubo.bean;

import java.io.Serializable;

/**
 * 支付完成后页面的支付状态
 */

public class RentPayState implements Serializable {

    public int defer_state;//支付延时状态，1：延时中 2：延时成功 3：延时完成 0：延时已到期
    public int pay_state;//支付状态，0：未支付，1：支付中，2：支付成功

    public String errormsg;
    public String errorno;
    public boolean stopService = false;
}
