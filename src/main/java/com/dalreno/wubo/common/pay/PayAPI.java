/*
 * Base for payment methods: holds an order and an Activity, and exposes pay.
 */
package com.dalreno.wubo.common.pay;

import android.app.Activity;

public  abstract class PayAPI {
	OrderInfo orderInfo;
	Activity act;
	public PayAPI() {
		orderInfo=new OrderInfo();
	}
	public abstract  void pay(int from);
}
