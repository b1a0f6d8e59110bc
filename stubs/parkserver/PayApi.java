// Backend stand-in: the app's real server can't be had; these are its charge requests (zfb_charge,
// weixin_charge, lzf_charge). Each records a pending charge (table "charges") and answers the data the
// outside payment (Alipay, WeChat, the CCB page) is started with. Those providers are outside: only
// their notification, providerPaid(...), which tests call, marks a charge paid; a wallet recharge
// (type 1) then credits ui_vc and writes the ledger row (table "vc_record"), other types go to the
// settler that OrderApi or RentApi registered for them with onPaid(type, ...).
package parkserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class PayApi {
	/** Charge types: 1 wallet recharge, 2 order payment, 3 rent, 4 renewal. */
	static final String[] SUBJECTS = {"", "钱包充值", "停车缴费", "车位租赁", "车位续租"};
	static final String[] PROVIDERS = {"", "支付宝", "微信", "银联", "钱包", "龙支付"};

	/** Settles an order of a charge type once its charge is paid: (store, the charge's orderid). */
	private static final Map<String, BiConsumer<Store, String>> SETTLERS = new ConcurrentHashMap<>();

	private final Store store;

	public PayApi(ParkServer s) {
		store = s.store();
		String[] signed = {"pay_type", "pay_price", "t", "token"};
		s.on("zfb_charge", signed, true, true, r -> charge(r, "1"));
		s.on("weixin_charge", signed, true, true, r -> charge(r, "2"));
		s.on("lzf_charge", signed, true, true, r -> charge(r, "3", "5"));
	}

	/** Registers what a paid charge of this type (2, 3 or 4) does to its order. */
	public static void onPaid(String type, BiConsumer<Store, String> settler) {
		SETTLERS.put(type, settler);
	}

	private ParkServer.Reply charge(ParkServer.Request r, String... payTypes) {
		String payType = r.str("pay_type");
		boolean served = false;
		for (String t : payTypes) {
			served |= t.equals(payType);
		}
		if (!served) {
			return ParkServer.Reply.fail("支付方式错误");
		}
		if (!r.str("token").equals(r.user.get("ui_token"))) {
			return ParkServer.Reply.fail("1002", "登录已失效");
		}
		int money;
		try {
			money = Integer.parseInt(r.str("pay_price"));
		} catch (NumberFormatException e) {
			return ParkServer.Reply.fail("金额错误");
		}
		if (money <= 0) {
			return ParkServer.Reply.fail("金额错误");
		}
		int type;
		try {
			type = Integer.parseInt(r.str("type"));
		} catch (NumberFormatException e) {
			type = 0;
		}
		if (type < 1 || type > 4) {
			return ParkServer.Reply.fail("参数错误");
		}
		if (type != 1 && r.str("orderid").isEmpty()) {
			return ParkServer.Reply.fail("订单不存在");
		}
		long now = System.currentTimeMillis();
		String orderId = String.format("CZ%d%06d", now / 1000, store.nextId("charge"));
		LinkedHashMap<String, Object> c = new LinkedHashMap<>();
		c.put("order_id", orderId);
		c.put("ui_id", r.uiId());
		c.put("pay_type", Integer.parseInt(payType));
		c.put("money", money);
		c.put("type", String.valueOf(type));
		c.put("orderid", r.param("orderid"));
		c.put("subject", SUBJECTS[type]);
		c.put("state", 0);
		c.put("ctime", now);
		c.put("utime", now);
		store.table("charges").add(c);
		ParkServer.log("charge " + orderId + ": " + money + " cents by " + PROVIDERS[Integer.parseInt(payType)]
				+ ", pending until the provider notifies");

		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("order_id", orderId);
		data.put("money", money);
		if ("2".equals(payType)) {
			String nonce = Long.toHexString(store.random.nextLong());
			String stamp = String.valueOf(now / 1000);
			// The prepayid is made here from the order id instead of coming from WeChat Pay's
			// unified-order request, so the WeChat SDK cannot start a real payment with it.
			String prepay = "wx" + ParkServer.md5(orderId).substring(0, 24);
			LinkedHashMap<String, Object> info = new LinkedHashMap<>();
			info.put("appid", "YOUR_WX_APP_ID");
			info.put("partnerid", "YOUR_WX_PARTNER_ID");
			info.put("prepayid", prepay);
			info.put("noncestr", nonce);
			info.put("timestamp", stamp);
			info.put("package", "Sign=WXPay");
			info.put("sign", ParkServer.md5("YOUR_WX_APP_ID" + nonce + prepay + stamp + ParkServer.SIGN_KEY));
			data.put("orderInfo", info);
		} else {
			String subject = SUBJECTS[type];
			String order = "out_trade_no=" + orderId + "&total_amount=" + money / 100 + "." + String.format("%02d", money % 100)
					+ "&subject=" + subject;
			data.put("pub", String.valueOf(r.uiId()));
			// the server only listens on 127.0.0.1, so that is the client's address
			data.put("ip", "127.0.0.1");
			data.put("subject", subject);
			// For Alipay this order string carries an MD5 sign made with the server's own key; a
			// real Alipay app payment needs an RSA signature made with the merchant's private key.
			data.put("orderInfo", order + "&sign=" + ParkServer.md5(order + ParkServer.SIGN_KEY));
			data.put("sign", ParkServer.md5(orderId + money + ParkServer.SIGN_KEY));
		}
		return ParkServer.Reply.ok(data);
	}

	/**
	 * Test-only: the payment provider's notification that a charge was paid. Marks it paid (once) and
	 * settles it: a recharge credits the wallet and writes an income ledger row. False when unknown or
	 * already paid.
	 */
	public static boolean providerPaid(Store store, String chargeOrderId) {
		BiConsumer<Store, String> settler;
		String orderid;
		synchronized (store) {
			LinkedHashMap<String, Object> c = null;
			for (LinkedHashMap<String, Object> row : store.table("charges")) {
				if (row.get("order_id").equals(chargeOrderId)) {
					c = row;
				}
			}
			if (c == null || ((Number) c.get("state")).intValue() != 0) {
				return false;
			}
			c.put("state", 1);
			store.touch(c);
			int uiId = ((Number) c.get("ui_id")).intValue();
			int money = ((Number) c.get("money")).intValue();
			String type = (String) c.get("type");
			if ("1".equals(type)) {
				LinkedHashMap<String, Object> user = store.user(uiId);
				user.put("ui_vc", ((Number) user.get("ui_vc")).intValue() + money);
				store.touch(user);
				ledger(store, uiId, 2, money, chargeOrderId, 0,
						PROVIDERS[((Number) c.get("pay_type")).intValue()] + "充值");
				return true;
			}
			settler = SETTLERS.get(type);
			orderid = (String) c.get("orderid");
		}
		if (settler != null) {
			settler.accept(store, orderid);
		}
		return true;
	}

	/** The user's charges, newest last (rows of "charges"). */
	public static java.util.List<LinkedHashMap<String, Object>> charges(Store store, int uiId) {
		java.util.List<LinkedHashMap<String, Object>> out = new java.util.ArrayList<>();
		synchronized (store) {
			for (LinkedHashMap<String, Object> row : store.table("charges")) {
				if (((Number) row.get("ui_id")).intValue() == uiId) {
					out.add(row);
				}
			}
		}
		return out;
	}

	/**
	 * Writes a wallet ledger row (read by vc_record.php): type 1 spend, 2 income; money in cents;
	 * orderType 0 parking, 1 reservation, 2 rent, 3 renewal; actName shown as the row's kind.
	 */
	public static void ledger(Store store, int uiId, int type, int money, String orderId, int orderType, String actName) {
		synchronized (store) {
			LinkedHashMap<String, Object> row = new LinkedHashMap<>();
			row.put("vr_id", store.nextId("vr"));
			row.put("ui_id", uiId);
			row.put("type", type);
			row.put("money", money);
			row.put("order_id", orderId);
			row.put("order_type", orderType);
			row.put("act_name", actName == null ? "" : actName);
			row.put("state", 1);
			row.put("ctime", System.currentTimeMillis());
			store.table("vc_record").add(row);
		}
	}
}
