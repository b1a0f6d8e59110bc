/*
 * Builds a webpage message from the launching intent's url and title extras and sends it to a WX
 * chat session, then closes at once without waiting for a reply. When the WX client is missing it
 * only shows a toast and closes.
 */
package com.dalreno.wubo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享活动页到微信：extras "url"（网页）、"title"、"imgUrl"（缩略图地址）
 */
public class WxShareActivity extends Activity {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(getIntent().getStringExtra("url")));
		message.title = getIntent().getStringExtra("title");
		message.description = getIntent().getStringExtra("title");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp suffix gives each request its own transaction id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		finish();
	}
}
