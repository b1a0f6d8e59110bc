/*
 * Builds the full GET address for the bank web gateway from fixed merchant constants and the
 * values for one order. The MAC is the lowercase hex MD5 of the parameter string with a PUB
 * parameter appended, and that PUB part is left out of the returned address.
 */
package com.dalreno.wubo.common.pay;

import com.dalreno.wubo.util.MD5Util;

/**
 * The CCB web gateway's payment address: merchant data, the order, its amount (yuan), the client
 * IP, the escaped goods name, where the payment comes from (1 recharge, 2 order, 3 rent/renewal)
 * and a MAC over them. The union form asks the gateway for UnionPay instead of Long Pay.
 */
public class LZFbean {
	static final String GATEWAY = "https://YOUR_CCB_GATEWAY/CCBIS/ccbMain";
	static final String MERCHANTID = "YOUR_CCB_MERCHANT_ID";
	static final String POSID = "YOUR_CCB_POS_ID";
	static final String BRANCHID = "YOUR_CCB_BRANCH_ID";
	static final String PUB = "YOUR_CCB_PUB_KEY";
	static final String CURCODE = "01";
	static final String TXCODE = "YOUR_CCB_TXCODE";
	static final String UNION_TXCODE = "YOUR_CCB_UNION_TXCODE";

	/**
	 * This is the Long Pay form and delegates with byUnion false.
	 */
	public static String doMain(String orderId, String payMent, String clientIp, String goodsName, int from) {
		return doMain(false, orderId, payMent, clientIp, goodsName, from);
	}

	public static String doMain(boolean byUnion, String orderId, String payMent, String clientIp, String goodsName, int from) {
		// Values are joined without URL encoding, and the field order is fixed because the MAC
		// covers this exact string: changing the order or any value changes the MAC.
		String params = "MERCHANTID=" + MERCHANTID
				+ "&POSID=" + POSID
				+ "&BRANCHID=" + BRANCHID
				+ "&ORDERID=" + orderId
				+ "&PAYMENT=" + payMent
				+ "&CURCODE=" + CURCODE
				+ "&TXCODE=" + (byUnion ? UNION_TXCODE : TXCODE)
				+ "&REMARK1=" + from
				+ "&CLIENTIP=" + clientIp
				+ "&PROINFO=" + goodsName;
		// The key goes into the hash but never into the address; only the MAC derived from it is
		// sent.
		String mac = MD5Util.MD5(params + "&PUB=" + PUB);
		return GATEWAY + "?" + params + "&MAC=" + mac;
	}
}
