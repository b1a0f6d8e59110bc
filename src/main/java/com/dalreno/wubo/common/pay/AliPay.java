/*
 * Starts an Alipay payment on a new worker thread, because PayTask.payV2 is synchronous and may
 * not run on the main thread. The order string comes from the inherited orderInfo and the activity
 * from act, and the constructor sets both before pay can run.
 */
package com.dalreno.wubo.common.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay: hands the server's signed order string to the Alipay SDK off the main thread. The
 * handler, when given, gets what=1 when paid (resultStatus 9000), what=2 otherwise, with the
 * result map as obj.
 */
public class AliPay extends PayAPI {
	public static final int PAID = 1;
	public static final int NOT_PAID = 2;
	private final Handler handler;

	public AliPay(Activity activity, OrderInfo orderInfo, Handler handler) {
		act = activity;
		this.orderInfo = orderInfo;
		this.handler = handler;
	}

	@Override
	public void pay(int from) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(act).payV2(orderInfo.info, true);
				if (handler != null) {
					// The message is delivered on the handler's own looper thread, so the caller's
					// handleMessage runs there and not on this worker thread.
					Message msg = handler.obtainMessage();
					// PayResult accepts a null map and then gives a null status, which counts as
					// not paid.
					msg.what = TextUtils.equals(new PayResult(result).getResultStatus(), "9000") ? PAID : NOT_PAID;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
