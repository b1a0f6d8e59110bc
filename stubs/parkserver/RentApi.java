// Backend stand-in: the app's real server can't be had; these are its monthly-rent and renewal endpoints.
// Tables: "rent_orders" (rent orders, RentBean.DataBean keys), "rentals" (a paid rent: one plate's space at
// one garage until endtime, RentInfoBean.DataBean keys) and "rent_defer_orders" (renewals,
// RentPayHistoryBean.DataBean keys). Garages are GarageApi's, coupons the "coupons" table.
package parkserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RentApi {
	private final Store store;

	public RentApi(ParkServer s) {
		store = s.store();
		s.on("read_parkrent_info", new String[] {"pi_id"}, true, true, this::readParkrentInfo);
		s.on("pay_rent_order", new String[] {"car_code"}, true, true, this::payRentOrder);
		s.on("getParkRentInfoByCarcode", new String[] {}, true, true, this::rentals);
		s.on("rentOrderInfoCheck", new String[] {"cpr_id"}, true, true, this::checkRenewal);
		s.on("rentOrderDefer", new String[] {"cpr_id"}, true, true, this::renew);
		s.on("get_rentdefer_one_order", new String[] {"rent_order_id"}, true, true, this::renewal);
		s.on("get_rentdefer_info", new String[] {}, true, true, this::renewals);
		s.on("rentdeferdel", new String[] {"cpr_id"}, true, true, this::deleteRental);
		PayApi.onPaid("3", RentApi::rentPaid);
		PayApi.onPaid("4", RentApi::renewalPaid);
	}

	// ---- rent ----

	private ParkServer.Reply readParkrentInfo(ParkServer.Request r) {
		Map<String, Object> g = GarageApi.garage(store, r.str("pi_id"), r.str("area_code"));
		if (g == null || num(g.get("is_rent")) == 0) {
			return ParkServer.Reply.fail("该车库不提供包月租赁");
		}
		List<Object> coupons = new ArrayList<>();
		for (Map<String, Object> c : store.table("coupons")) {
			if (usable(c, r.uiId())) {
				coupons.add(c);
			}
		}
		LinkedHashMap<String, Object> parkInfo = new LinkedHashMap<>();
		for (String k : new String[] {"pi_id", "area_code", "pi_name", "address_name", "rent_info", "lat", "lng"}) {
			parkInfo.put(k, g.get(k));
		}
		LinkedHashMap<String, Object> rule = new LinkedHashMap<>();
		rule.put("permit_time", g.get("permit_time"));
		rule.put("month_price", g.get("month_price"));
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("coupon", coupons);
		data.put("park_info", parkInfo);
		data.put("rule", rule);
		return ParkServer.Reply.ok(data);
	}

	private ParkServer.Reply payRentOrder(ParkServer.Request r) {
		int uiId = r.uiId();
		Map<String, Object> g = GarageApi.garage(store, r.str("pi_id"), r.str("area_code"));
		if (g == null || num(g.get("is_rent")) == 0) {
			return ParkServer.Reply.fail("该车库不提供包月租赁");
		}
		if (!ownsCar(uiId, r.str("car_code"))) {
			return ParkServer.Reply.fail("请先绑定该车牌");
		}
		int months = intParam(r, "month_num");
		if (months < 1 || months > 12) {
			return ParkServer.Reply.fail("租赁月数错误");
		}
		Map<String, Object> coupon = null;
		if (!"0".equals(r.str("upc_id")) && !r.str("upc_id").isEmpty()) {
			coupon = find(store.table("coupons"), "upc_id", r.str("upc_id"));
			if (coupon == null || !usable(coupon, uiId)) {
				return ParkServer.Reply.fail("优惠券不可用");
			}
		}
		int price = num(g.get("month_price")) * months;
		int discount = coupon == null ? 0 : saving(coupon, price);
		int payment = price - discount;
		int paySource = intParam(r, "pay_source");
		if (paySource == 4 && num(r.user.get("ui_vc")) < payment) {
			return ParkServer.Reply.fail("余额不足，请先充值");
		}
		LinkedHashMap<String, Object> o;
		if (r.has("orderid")) {
			o = find(store.table("rent_orders"), "my_order", r.str("orderid"));
			if (o == null || num(o.get("ui_id")) != uiId || num(o.get("pp_state")) != 0
					|| num(o.get("cancel_state")) != 0) {
				return ParkServer.Reply.fail("订单不可支付");
			}
		} else {
			o = new LinkedHashMap<>();
			long now = System.currentTimeMillis();
			o.put("id", store.nextId("rent_order"));
			o.put("my_order", "R" + now + o.get("id"));
			o.put("ui_id", uiId);
			o.put("order_type", 2);
			o.put("park_type", g.get("park_type"));
			o.put("pp_state", 0);
			o.put("rent_state", 0);
			o.put("cancel_state", 0);
			o.put("allege_state", 0);
			o.put("is_expire", 0);
			o.put("is_expect_outtime", 0);
			o.put("is_del", 0);
			o.put("ctime", now);
			store.table("rent_orders").add(o);
		}
		o.put("pi_id", g.get("pi_id"));
		o.put("area_code", g.get("area_code"));
		o.put("address_name", g.get("address_name"));
		o.put("lat", g.get("lat"));
		o.put("lng", g.get("lng"));
		o.put("car_code", r.str("car_code"));
		o.put("month_num", months);
		long start = System.currentTimeMillis();
		o.put("start_time", start);
		o.put("end_time", plusMonths(start, months));
		o.put("month_info", g.get("rent_info"));
		o.put("permit_time", g.get("permit_time"));
		o.put("pay_source", paySource);
		o.put("pay_type", intParam(r, "pay_type"));
		o.put("pp_versioncode", r.str("pp_versioncode"));
		o.put("upc_id", coupon == null ? 0 : num(coupon.get("upc_id")));
		o.put("money", payment);
		o.put("discount_money", discount);
		store.touch(o);
		if (paySource == 4) {
			r.user.put("ui_vc", num(r.user.get("ui_vc")) - payment);
			store.touch(r.user);
			PayApi.ledger(store, uiId, 1, payment, (String) o.get("my_order"), 2, "车位租赁");
			rentPaid(store, (String) o.get("my_order"));
		}
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("my_order", o.get("my_order"));
		data.put("money", payment);
		return ParkServer.Reply.ok(data);
	}

	/**
	 * Settles a paid rent order (the wallet here, an outside payment through the charge's credit): its
	 * coupon is used, the order succeeds and the plate's rental at the garage is recorded.
	 */
	public static void rentPaid(Store store, String myOrder) {
		synchronized (store) {
			LinkedHashMap<String, Object> o = find(store.table("rent_orders"), "my_order", myOrder);
			if (o == null || num(o.get("pp_state")) != 0) {
				return;
			}
			Map<String, Object> coupon = find(store.table("coupons"), "upc_id", String.valueOf(o.get("upc_id")));
			if (num(o.get("upc_id")) != 0 && coupon != null) {
				coupon.put("upc_state", 1);
				store.touch(coupon);
			}
			long now = System.currentTimeMillis();
			long end = plusMonths(now, num(o.get("month_num")));
			o.put("pp_state", 1);
			o.put("rent_state", 2);
			o.put("start_time", now);
			o.put("end_time", end);
			store.touch(o);
			Map<String, Object> g = GarageApi.garage(store, String.valueOf(o.get("pi_id")), String.valueOf(o.get("area_code")));
			LinkedHashMap<String, Object> rental = new LinkedHashMap<>();
			rental.put("cpr_id", store.nextId("cpr"));
			rental.put("ui_id", o.get("ui_id"));
			rental.put("pi_id", o.get("pi_id"));
			rental.put("area_code", o.get("area_code"));
			rental.put("pi_name", g == null ? "" : g.get("pi_name"));
			rental.put("address_name", o.get("address_name"));
			rental.put("car_code", o.get("car_code"));
			rental.put("permit_time", o.get("permit_time"));
			rental.put("unit_price", g == null ? 0 : num(g.get("month_price")));
			rental.put("rent_type", 1);
			rental.put("month_num", o.get("month_num"));
			rental.put("starttime", now);
			rental.put("endtime", end);
			rental.put("is_del", 0);
			rental.put("is_expire", 0);
			rental.put("note", o.get("my_order"));
			rental.put("stime", now);
			rental.put("utime", now);
			store.table("rentals").add(rental);
		}
	}

	/** my_one_order.php type 1 (LoopCheckPayResultService), answered for OrderApi: the caller's rent order. */
	public static ParkServer.Reply oneRentOrder(Store store, ParkServer.Request r) {
		LinkedHashMap<String, Object> o = find(store.table("rent_orders"), "my_order", r.str("orderid"));
		if (o == null || num(o.get("ui_id")) != r.uiId()) {
			return ParkServer.Reply.fail("订单不存在");
		}
		return ParkServer.Reply.ok(o);
	}

	/** cancel_order.php type 1, answered for OrderApi: closes the caller's unpaid rent order (cancel_state 1). */
	public static ParkServer.Reply closeRentOrder(Store store, ParkServer.Request r) {
		LinkedHashMap<String, Object> o = find(store.table("rent_orders"), "my_order", r.str("orderid"));
		if (o == null || num(o.get("ui_id")) != r.uiId() || num(o.get("pp_state")) != 0
				|| num(o.get("cancel_state")) != 0) {
			return ParkServer.Reply.fail("该订单不能取消");
		}
		o.put("cancel_state", 1);
		store.touch(o);
		return ParkServer.Reply.ok(o);
	}

	// ---- renewal ----

	private ParkServer.Reply rentals(ParkServer.Request r) {
		List<Object> out = new ArrayList<>();
		for (LinkedHashMap<String, Object> c : store.table("rentals")) {
			if (num(c.get("ui_id")) == r.uiId() && r.str("car_code").equals(c.get("car_code"))
					&& num(c.get("is_del")) == 0) {
				c.put("is_expire", expired(c) ? 1 : 0);
				LinkedHashMap<String, Object> row = new LinkedHashMap<>(c);
				// The app copies this into its session (RenewView), so it is the caller's current one.
				row.put("ui_nd", r.user.get("ui_nd"));
				out.add(row);
			}
		}
		return ParkServer.Reply.ok(out);
	}

	/** The caller's rental that may be renewed at this price, or null with the refusal in why[0]. */
	private LinkedHashMap<String, Object> renewable(ParkServer.Request r, String[] why) {
		LinkedHashMap<String, Object> c = find(store.table("rentals"), "cpr_id", r.str("cpr_id"));
		if (c == null || num(c.get("ui_id")) != r.uiId() || num(c.get("is_del")) != 0) {
			why[0] = "租赁记录不存在";
		} else if (expired(c)) {
			why[0] = "租赁已到期，无法续租";
		} else if (num(c.get("unit_price")) != intParam(r, "unit_price") || price(c) != num(c.get("unit_price"))) {
			why[0] = "租赁价格已变更，请重新租赁";
		} else {
			return c;
		}
		return null;
	}

	private ParkServer.Reply checkRenewal(ParkServer.Request r) {
		String[] why = new String[1];
		return renewable(r, why) == null ? ParkServer.Reply.fail(why[0]) : ParkServer.Reply.ok(null);
	}

	private ParkServer.Reply renew(ParkServer.Request r) {
		String[] why = new String[1];
		LinkedHashMap<String, Object> c = renewable(r, why);
		if (c == null) {
			return ParkServer.Reply.fail(why[0]);
		}
		int months = intParam(r, "month_num");
		if (months < 1 || months > 3) {
			return ParkServer.Reply.fail("续租月数错误");
		}
		int money = num(c.get("unit_price")) * months;
		int paySource = intParam(r, "pay_source");
		if (paySource == 4 && num(r.user.get("ui_vc")) < money) {
			return ParkServer.Reply.fail("余额不足，请先充值");
		}
		long now = System.currentTimeMillis();
		LinkedHashMap<String, Object> d = new LinkedHashMap<>();
		d.put("rent_order_id", "D" + now + store.nextId("rent_defer"));
		for (String k : new String[] {"cpr_id", "ui_id", "pi_id", "pi_name", "area_code", "car_code", "permit_time",
				"unit_price", "rent_type"}) {
			d.put(k, c.get(k));
		}
		d.put("month_num", months);
		d.put("money", money);
		d.put("pay_source", paySource);
		d.put("pay_state", 0);
		d.put("defer_state", 0);
		d.put("allege_state", 0);
		d.put("note", "");
		d.put("ctime", now);
		d.put("utime", now);
		store.table("rent_defer_orders").add(d);
		if (paySource == 4) {
			r.user.put("ui_vc", num(r.user.get("ui_vc")) - money);
			store.touch(r.user);
			PayApi.ledger(store, r.uiId(), 1, money, (String) d.get("rent_order_id"), 3, "车位续租");
			renewalPaid(store, (String) d.get("rent_order_id"));
		}
		return ParkServer.Reply.ok(d);
	}

	/**
	 * Settles a paid renewal (the wallet here, an outside payment through the charge's credit): the rental's
	 * end moves by the months (defer_state 2), or, when it ended meanwhile, the renewal fails (3).
	 */
	public static void renewalPaid(Store store, String rentOrderId) {
		synchronized (store) {
			LinkedHashMap<String, Object> d = find(store.table("rent_defer_orders"), "rent_order_id", rentOrderId);
			if (d == null || num(d.get("pay_state")) != 0) {
				return;
			}
			d.put("pay_state", 1);
			LinkedHashMap<String, Object> c = find(store.table("rentals"), "cpr_id", String.valueOf(d.get("cpr_id")));
			if (c == null || expired(c)) {
				d.put("defer_state", 3);
				d.put("note", "租赁已到期，续租失败");
			} else {
				c.put("endtime", plusMonths(((Number) c.get("endtime")).longValue(), num(d.get("month_num"))));
				store.touch(c);
				d.put("defer_state", 2);
			}
			store.touch(d);
		}
	}

	private ParkServer.Reply renewal(ParkServer.Request r) {
		LinkedHashMap<String, Object> d = find(store.table("rent_defer_orders"), "rent_order_id", r.str("rent_order_id"));
		if (d == null || num(d.get("ui_id")) != r.uiId()) {
			return ParkServer.Reply.fail("订单不存在");
		}
		// A failed renewal's reason goes in errormsg, which the result screen shows.
		return num(d.get("defer_state")) >= 3 ? ParkServer.Reply.ok((String) d.get("note"), d) : ParkServer.Reply.ok(d);
	}

	private ParkServer.Reply renewals(ParkServer.Request r) {
		List<LinkedHashMap<String, Object>> mine = new ArrayList<>();
		for (LinkedHashMap<String, Object> d : store.table("rent_defer_orders")) {
			if (num(d.get("ui_id")) == r.uiId()) {
				mine.add(0, d);
			}
		}
		int size = Math.max(1, intParam(r, "size"));
		int from = (Math.max(1, intParam(r, "page")) - 1) * size;
		return ParkServer.Reply.ok(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
	}

	private ParkServer.Reply deleteRental(ParkServer.Request r) {
		LinkedHashMap<String, Object> c = find(store.table("rentals"), "cpr_id", r.str("cpr_id"));
		if (c == null || num(c.get("ui_id")) != r.uiId() || num(c.get("is_del")) != 0) {
			return ParkServer.Reply.fail("租赁记录不存在");
		}
		if (!expired(c)) {
			return ParkServer.Reply.fail("租赁未到期，不能删除");
		}
		c.put("is_del", 1);
		store.touch(c);
		return ParkServer.Reply.ok(null);
	}

	// ---- helpers ----

	/** The garage's monthly price now, or the rental's own when the garage is gone. */
	private int price(Map<String, Object> rental) {
		Map<String, Object> g = GarageApi.garage(store, String.valueOf(rental.get("pi_id")), String.valueOf(rental.get("area_code")));
		return g == null ? num(rental.get("unit_price")) : num(g.get("month_price"));
	}

	/** What a coupon takes off a price, as the app's GarageRent.calculateMoney reckons it. */
	static int saving(Map<String, Object> coupon, int price) {
		int high = num(coupon.get("high_money"));
		if (num(coupon.get("upc_type")) == 0) {
			int money = num(coupon.get("money"));
			return Math.min(high > money ? money : high, price);
		}
		int low = price - (int) (((Number) coupon.get("discount")).doubleValue() * price);
		return high > low ? low : high;
	}

	private static boolean usable(Map<String, Object> c, int uiId) {
		return num(c.get("ui_id")) == uiId && num(c.get("is_effect")) != 0 && num(c.get("upc_state")) == 0
				&& ((Number) c.get("end_time")).longValue() >= System.currentTimeMillis();
	}

	private boolean ownsCar(int uiId, String carCode) {
		for (Map<String, Object> c : store.table("cars")) {
			if (num(c.get("ui_id")) == uiId && carCode.equals(c.get("car_code"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean expired(Map<String, Object> rental) {
		return ((Number) rental.get("endtime")).longValue() < System.currentTimeMillis();
	}

	private static long plusMonths(long from, int months) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(from);
		c.add(Calendar.MONTH, months);
		return c.getTimeInMillis();
	}

	private static LinkedHashMap<String, Object> find(List<LinkedHashMap<String, Object>> table, String key, String value) {
		for (LinkedHashMap<String, Object> row : table) {
			if (String.valueOf(row.get(key)).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static int intParam(ParkServer.Request r, String key) {
		try {
			return Integer.parseInt(r.str(key).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}
}
