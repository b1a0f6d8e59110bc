// Stand-in for the WeChat SDK's API handle (WeChat itself is outside this app).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
