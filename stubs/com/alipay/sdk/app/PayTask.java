// Stand-in for the Alipay SDK's PayTask (the payment itself happens in Alipay, outside this app).
// There is no Alipay here, so every payment comes back unpaid: resultStatus 6001, cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Pays the signed order string; answers resultStatus/result/memo. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		// Ignores both arguments; the real SDK opens Alipay to pay.
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "未支付");
		return result;
	}
}
