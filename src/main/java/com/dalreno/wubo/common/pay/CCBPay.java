/*
 * Launches CCBPayActivity with a payment URL that LZFbean.doMain builds from the order's id,
 * amount, client IP, goods name and the caller's from value. The three entry points differ only in
 * the extras, which choose the page title and whether an mbspay: link may open the bank's app.
 */
package com.dalreno.wubo.common.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class CCBPay extends PayAPI {

	public CCBPay(Activity activity,OrderInfo orderInfo) {
		act=activity;
		this.orderInfo=orderInfo;
	}

	@Override
	public void pay(int from) {
		Log.e("alder", orderInfo.toString());
		Intent intent = new Intent(act, CCBPayActivity.class);
		String url = LZFbean.doMain(orderInfo.orderId,orderInfo.payMent, orderInfo.clientIp, orderInfo.goodsName,from);
		Log.e("alder", url);
		intent.putExtra("payurl", url)
		.putExtra("isByUnion", false)
		;
		act.startActivity(intent);
	}
	/**
	 * Unlike pay(int), this passes isOpenCCBAndroid explicitly. pay(int) omits it, so
	 * CCBPayActivity falls back to true.
	 */
	public void pay(int from,boolean isOpenCCBAndroid) {
		Log.e("alder", orderInfo.toString());
			Intent intent = new Intent(act, CCBPayActivity.class);
		String url = LZFbean.doMain(orderInfo.orderId,orderInfo.payMent, orderInfo.clientIp, orderInfo.goodsName,from);
		Log.e("alder", url);
		intent.putExtra("payurl", url)
		.putExtra("isByUnion", false)
		.putExtra("isOpenCCBAndroid", isOpenCCBAndroid);
		act.startActivity(intent);
	}
	public void payByCCBUnion(int from) {
			Intent intent = new Intent(act, CCBPayActivity.class);
		String url = LZFbean.doMain(true,orderInfo.orderId,orderInfo.payMent, orderInfo.clientIp, orderInfo.goodsName,from);
		intent.putExtra("payurl", url)
		.putExtra("isByUnion", true)
		;
		act.startActivity(intent);
	}

}
