/*
 * Single-method callback that hands a long order id to whoever implements it.
 */
package com.dalreno.wubo.event;

public interface OnConfirmListener {
    public void onConfirm(long orderid);
}
