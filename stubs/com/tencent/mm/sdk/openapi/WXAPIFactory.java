// Stand-in for the WeChat SDK's factory. WeChat (package com.tencent.mm) is looked up on the device;
// it is not installed here, so nothing is registered or sent and no payment is made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// The request would go to WeChat, which is not part of this app: nothing is paid.
				return false;
			}
		};
	}
}
