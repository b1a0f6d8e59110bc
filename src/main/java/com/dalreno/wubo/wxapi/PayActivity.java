/*
 * Starts a WeChat payment from order data passed in the "orderinfo" extra, then closes. onCreate
 * reads the order and registers the app. It then shows a toast and finishes if WeChat is missing,
 * or builds and sends a PayReq.
 */
package com.dalreno.wubo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dalreno.wubo.bean.WXpayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends Activity {
	private IWXAPI api;
	WXpayBean.DataBean.OrderInfoBean orderInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra must be a serialized OrderInfoBean, or this cast throws.
		orderInfoBean = (WXpayBean.DataBean.OrderInfoBean)getIntent().getSerializableExtra("orderinfo");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);

		api.registerApp("YOUR_WX_APP_ID");
		
		if(!api.isWXAppInstalled()){
    		Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
            finish();
    	}else{
    		sendPayReq();
    	}
		
	}

	/**
	 * Copies the order's fields one-to-one into the request, then finishes right after sending
	 * without waiting for a result.
	 */
	private void sendPayReq() {
		PayReq req = new PayReq();
		req.appId = orderInfoBean.getAppid();
		req.partnerId = orderInfoBean.getPartnerid();
		req.prepayId = orderInfoBean.getPrepayid();
		req.nonceStr = orderInfoBean.getNoncestr();
		req.timeStamp = orderInfoBean.getTimestamp();
		req.packageValue = orderInfoBean.getPackageX();
		req.sign = orderInfoBean.getSign();
		req.extData			= "android  data";
		api.sendReq(req);
		finish();
	}
}
