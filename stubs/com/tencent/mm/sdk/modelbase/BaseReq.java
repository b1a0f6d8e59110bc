// Stand-in for the WeChat SDK's request base class (WeChat itself is outside this app).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
