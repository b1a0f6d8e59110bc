/*
 * Registers the app with WeChat whenever this receiver gets a broadcast, creating a new API
 * instance each time.
 */
package com.dalreno.wubo.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) { 
		// No app id is given here; it is passed to registerApp instead.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WX_APP_ID");
	}
}
