// Backend stand-in: the app's real server can't be had; these are its parking-order endpoints: reservations
// (read_expect_order, expect_order), the order list and one order, cancel, delete, the exit payment
// (read_pay_order, pay_order) and appeals (usermoneyback, read_usermoneyback). Table "orders" holds parking
// orders (OrderBean.DataBean keys, plus at_exit and cancel_at), "appeals" the appeals (AppealBean keys).
// The car park's gate, exit scanner and the appeal desk are outside the app: carArrives, carAtExit,
// carLeavesUnpaid and reviewAppeal are their reports, called by tests only. A reservation is answered by
// the gate one second after it is made (space left: reserved, else failed), a cancel one second after it
// is asked (cancelled, the locked money released); an unmet reservation is charged once its time is up.
// Fees: the garage's money (cents) per started hour parked.
package parkserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {
	static final long GATE_ANSWER_MS = 1000;
	static final long HOUR_MS = 3600 * 1000L;

	private final Store store;

	public OrderApi(ParkServer s) {
		store = s.store();
		s.on("read_expect_order", new String[] {"pi_id"}, true, true, this::readExpectOrder);
		s.on("expect_order", new String[] {"car_code"}, true, true, this::expectOrder);
		s.on("my_order", new String[] {}, true, true, this::myOrder);
		s.on("my_one_order", new String[] {"type", "orderid"}, true, true, this::myOneOrder);
		s.on("cancel_order", new String[] {"type", "orderid"}, true, true, this::cancelOrder);
		s.on("delete_order", new String[] {"type", "orderid"}, true, true, this::deleteOrder);
		s.on("read_pay_order", new String[] {"orderid"}, true, true, this::readPayOrder);
		s.on("pay_order", new String[] {"orderid"}, true, true, this::payOrder);
		s.on("usermoneyback", new String[] {"car_code"}, true, true, this::userMoneyBack);
		s.on("read_usermoneyback", new String[] {"order_id"}, true, true, this::readUserMoneyBack);
		PayApi.onPaid("2", (st, myOrder) -> {
			synchronized (st) {
				LinkedHashMap<String, Object> o = find(st.table("orders"), "my_order", myOrder);
				if (o != null && num(o.get("pp_state")) == 0) {
					settlePaid(st, o, num(o.get("pay_source")));
				}
			}
		});
	}

	static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
	}

	static long lng(Object o) {
		return ((Number) o).longValue();
	}

	static LinkedHashMap<String, Object> find(List<LinkedHashMap<String, Object>> table, String key, String value) {
		for (LinkedHashMap<String, Object> row : table) {
			if (String.valueOf(row.get(key)).equals(value)) {
				return row;
			}
		}
		return null;
	}

	// ---- the gate and the appeal desk (test-only) ----

	/**
	 * The gate: a car enters the garage at arriveTime (ms). A reservation the plate holds there becomes
	 * its stay (its locked money released); otherwise a temporary order starts (order_type 2 when the plate
	 * rents a space there). The order belongs to whoever bound the plate; null when nobody has.
	 */
	public static LinkedHashMap<String, Object> carArrives(Store store, int piId, String areaCode, String carCode, long arriveTime) {
		synchronized (store) {
			Map<String, Object> g = GarageApi.garage(store, String.valueOf(piId), areaCode);
			Map<String, Object> car = find(store.table("cars"), "car_code", carCode);
			if (g == null || car == null) {
				return null;
			}
			int uiId = num(car.get("ui_id"));
			for (LinkedHashMap<String, Object> o : store.table("orders")) {
				advance(store, o, System.currentTimeMillis());
				if (num(o.get("ui_id")) == uiId && carCode.equals(o.get("car_code")) && num(o.get("pi_id")) == piId
						&& num(o.get("order_type")) == 1 && num(o.get("expect_state")) == 2 && num(o.get("pp_state")) == 0
						&& lng(o.get("arrive_time")) == lng(o.get("ctime"))) {
					unlock(store, o);
					o.put("arrive_time", arriveTime);
					o.put("money", 0);
					store.touch(o);
					return o;
				}
			}
			int type = 0;
			for (Map<String, Object> c : store.table("rentals")) {
				if (carCode.equals(c.get("car_code")) && num(c.get("pi_id")) == piId && lng(c.get("endtime")) > arriveTime) {
					type = 2;
				}
			}
			LinkedHashMap<String, Object> o = newOrder(store, uiId, g, carCode, type, arriveTime);
			store.table("orders").add(o);
			return o;
		}
	}

	/** The exit scanner: the plate's open order is at the exit (is_show 1). False when it has none. */
	public static boolean carAtExit(Store store, String carCode) {
		synchronized (store) {
			LinkedHashMap<String, Object> o = openOrder(store, carCode);
			if (o == null) {
				return false;
			}
			o.put("at_exit", 1);
			store.touch(o);
			return true;
		}
	}

	/** The gate: the car left without paying; the fee so far becomes arrears (is_over 3). */
	public static boolean carLeavesUnpaid(Store store, String carCode) {
		synchronized (store) {
			LinkedHashMap<String, Object> o = openOrder(store, carCode);
			if (o == null) {
				return false;
			}
			long now = System.currentTimeMillis();
			o.put("money", fee(store, o, now));
			o.put("final_time", (int) ((now - lng(o.get("arrive_time"))) / 1000));
			o.put("leave_time", now);
			o.put("is_over", 3);
			o.put("at_exit", 0);
			store.touch(o);
			return true;
		}
	}

	/** The appeal desk: sets the appeal's check_state (2 approved) and check_content. False when unknown. */
	public static boolean reviewAppeal(Store store, String orderId, int checkState, String checkContent) {
		synchronized (store) {
			LinkedHashMap<String, Object> a = find(store.table("appeals"), "order_id", orderId);
			if (a == null) {
				return false;
			}
			a.put("check_state", checkState);
			a.put("check_content", checkContent);
			a.put("um_state", checkState == 2 ? 2 : checkState < 0 ? -1 : 1);
			store.touch(a);
			return true;
		}
	}

	/** The car's open parking order (entered, not left, unpaid), or null. */
	static LinkedHashMap<String, Object> openOrder(Store store, String carCode) {
		for (LinkedHashMap<String, Object> o : store.table("orders")) {
			if (carCode.equals(o.get("car_code")) && num(o.get("pp_state")) == 0 && num(o.get("is_over")) != 3
					&& lng(o.get("leave_time")) == 0 && (num(o.get("order_type")) != 1 || lng(o.get("arrive_time")) != lng(o.get("ctime")))) {
				return o;
			}
		}
		return null;
	}

	static LinkedHashMap<String, Object> newOrder(Store store, int uiId, Map<String, Object> g, String carCode, int type, long arriveTime) {
		long now = System.currentTimeMillis();
		LinkedHashMap<String, Object> o = new LinkedHashMap<>();
		int id = store.nextId("order");
		o.put("id", id);
		o.put("my_order", String.format("P%d%06d", now / 1000, id));
		o.put("ui_id", uiId);
		o.put("pi_id", num(g.get("pi_id")));
		o.put("pi_name", g.get("pi_name"));
		o.put("area_code", g.get("area_code"));
		o.put("address_name", g.get("address_name"));
		o.put("lat", g.get("lat"));
		o.put("lng", g.get("lng"));
		o.put("park_type", num(g.get("park_type")));
		o.put("car_code", carCode);
		o.put("order_type", type);
		o.put("pp_state", 0);
		o.put("expect_state", 0);
		o.put("cancel_state", 0);
		o.put("allege_state", 0);
		o.put("is_over", 0);
		o.put("is_del", 0);
		o.put("money", 0);
		o.put("discount_money", 0);
		o.put("discount_name", "");
		o.put("discount_type", 0);
		o.put("upc_id", 0);
		o.put("pay_source", 0);
		o.put("pay_type", 0);
		o.put("phone_type", 1);
		o.put("pp_versioncode", "");
		o.put("charging", num(g.get("money")));
		o.put("charging_time", 60);
		o.put("start_price", num(g.get("money")));
		o.put("start_time", 60);
		o.put("expect_info", "");
		o.put("expect_money", 0);
		o.put("expect_time", 0);
		o.put("is_expect_deduct", 0);
		o.put("is_expect_outtime", 0);
		o.put("final_time", 0);
		o.put("other_order", "");
		o.put("note", "");
		o.put("arrive_time", arriveTime);
		o.put("leave_time", 0L);
		o.put("ctime", type == 1 ? arriveTime : now);
		o.put("utime", now);
		o.put("at_exit", 0);
		return o;
	}

	/** The parking fee so far: the garage's price (cents) per started hour, at least one hour. */
	static int fee(Store store, Map<String, Object> o, long now) {
		Map<String, Object> g = GarageApi.garage(store, String.valueOf(o.get("pi_id")), String.valueOf(o.get("area_code")));
		int price = g == null ? 0 : num(g.get("money"));
		long parked = Math.max(0, now - lng(o.get("arrive_time")));
		long hours = Math.max(1, (parked + HOUR_MS - 1) / HOUR_MS);
		return (int) (hours * price);
	}

	static void unlock(Store store, Map<String, Object> o) {
		LinkedHashMap<String, Object> u = store.user(num(o.get("ui_id")));
		u.put("lock_expect_money", Math.max(0, num(u.get("lock_expect_money")) - num(o.get("expect_money"))));
		store.touch(u);
	}

	/** Applies what the gate has answered by now: a reservation confirmed/failed, a cancel done, a timeout charged. */
	static void advance(Store store, LinkedHashMap<String, Object> o, long now) {
		if (num(o.get("order_type")) != 1 || num(o.get("pp_state")) != 0 || lng(o.get("arrive_time")) != lng(o.get("ctime"))) {
			return;
		}
		int state = num(o.get("expect_state"));
		if (state == 1 && now >= lng(o.get("ctime")) + GATE_ANSWER_MS) {
			Map<String, Object> g = GarageApi.garage(store, String.valueOf(o.get("pi_id")), String.valueOf(o.get("area_code")));
			boolean space = g != null && num(g.get("carport_space")) > 0;
			o.put("expect_state", space ? 2 : 3);
			if (!space) {
				unlock(store, o);
			}
			store.touch(o);
		} else if (state == 4 && now >= lng(o.get("cancel_at")) + GATE_ANSWER_MS) {
			o.put("expect_state", 5);
			unlock(store, o);
			store.touch(o);
		} else if (state == 2 && now >= lng(o.get("ctime")) + num(o.get("expect_time")) * 60000L) {
			LinkedHashMap<String, Object> u = store.user(num(o.get("ui_id")));
			int money = num(o.get("expect_money"));
			unlock(store, o);
			u.put("ui_vc", num(u.get("ui_vc")) - money);
			o.put("pp_state", 1);
			o.put("is_expect_outtime", 1);
			o.put("is_expect_deduct", 1);
			o.put("money", money);
			store.touch(o);
			PayApi.ledger(store, num(o.get("ui_id")), 1, money, (String) o.get("my_order"), 1, "预约超时扣费");
		}
	}

	/** The caller's order by my_order (pending gate answers applied), or null. */
	private LinkedHashMap<String, Object> own(ParkServer.Request r, String myOrder) {
		LinkedHashMap<String, Object> o = find(store.table("orders"), "my_order", myOrder);
		if (o == null || num(o.get("ui_id")) != r.uiId() || num(o.get("is_del")) != 0) {
			return null;
		}
		advance(store, o, System.currentTimeMillis());
		return o;
	}

	// ---- reservations ----

	private ParkServer.Reply readExpectOrder(ParkServer.Request r) {
		Map<String, Object> g = GarageApi.garage(store, r.str("pi_id"), r.str("area_code"));
		if (g == null) {
			return ParkServer.Reply.fail("停车场不存在");
		}
		if (num(g.get("is_expect")) == 0) {
			return ParkServer.Reply.ok("");
		}
		LinkedHashMap<String, Object> d = new LinkedHashMap<>();
		d.put("pi_id", g.get("pi_id"));
		d.put("area_code", g.get("area_code"));
		d.put("start_price", g.get("expect_money"));
		d.put("permit_time", g.get("permit_time"));
		d.put("timeout_info", g.get("timeout_info"));
		d.put("rcr_state", 1);
		return ParkServer.Reply.ok(d);
	}

	private ParkServer.Reply expectOrder(ParkServer.Request r) {
		Map<String, Object> g = GarageApi.garage(store, r.str("pi_id"), r.str("area_code"));
		if (g == null || num(g.get("is_expect")) == 0) {
			return ParkServer.Reply.fail("该停车场不支持预约");
		}
		if (num(r.user.get("ui_autopay")) != 1) {
			return ParkServer.Reply.fail("请设置自动支付");
		}
		String carCode = r.str("car_code");
		Map<String, Object> car = find(store.table("cars"), "car_code", carCode);
		if (car == null || num(car.get("ui_id")) != r.uiId()) {
			return ParkServer.Reply.fail("请绑定车牌");
		}
		for (LinkedHashMap<String, Object> o : store.table("orders")) {
			advance(store, o, System.currentTimeMillis());
			int st = num(o.get("expect_state"));
			if (carCode.equals(o.get("car_code")) && num(o.get("order_type")) == 1 && num(o.get("pp_state")) == 0
					&& num(o.get("is_del")) == 0 && lng(o.get("arrive_time")) == lng(o.get("ctime")) && (st == 1 || st == 2 || st == 4)) {
				return ParkServer.Reply.fail("该车辆已有预约");
			}
		}
		int money = num(g.get("expect_money"));
		int free = num(r.user.get("ui_vc")) - num(r.user.get("lock_expect_money"));
		if (free < money) {
			return ParkServer.Reply.fail("余额不足，请先充值").errorcode("1");
		}
		LinkedHashMap<String, Object> o = newOrder(store, r.uiId(), g, carCode, 1, System.currentTimeMillis());
		o.put("expect_state", 1);
		o.put("expect_money", money);
		o.put("money", money);
		o.put("expect_time", num(g.get("allow_expect_time")));
		o.put("expect_info", r.str("expect_info"));
		o.put("pay_type", 0);
		o.put("pp_versioncode", r.str("pp_versioncode"));
		store.table("orders").add(o);
		r.user.put("lock_expect_money", num(r.user.get("lock_expect_money")) + money);
		store.touch(r.user);
		LinkedHashMap<String, Object> d = new LinkedHashMap<>();
		d.put("my_order", o.get("my_order"));
		return ParkServer.Reply.ok(d);
	}

	// ---- list, one, cancel, delete ----

	private ParkServer.Reply myOrder(ParkServer.Request r) {
		int page, size;
		try {
			page = Math.max(1, Integer.parseInt(r.str("page")));
			size = Math.max(1, Integer.parseInt(r.str("size")));
		} catch (NumberFormatException e) {
			return ParkServer.Reply.fail("参数错误");
		}
		boolean rent = "1".equals(r.str("type"));
		List<LinkedHashMap<String, Object>> all = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (LinkedHashMap<String, Object> o : store.table(rent ? "rent_orders" : "orders")) {
			if (num(o.get("ui_id")) != r.uiId() || num(o.get("is_del")) != 0
					|| r.has("car_code") && !r.str("car_code").equals(o.get("car_code"))
					|| r.has("area_code") && !r.str("area_code").equals(String.valueOf(o.get("area_code")))
					|| rent && num(o.get("cancel_state")) == 1) {
				continue;
			}
			if (!rent) {
				advance(store, o, now);
				// a cancelled reservation is gone from the list
				if (num(o.get("order_type")) == 1 && num(o.get("expect_state")) == 5 && num(o.get("pp_state")) == 0) {
					continue;
				}
				boolean reservation = num(o.get("order_type")) == 1 && lng(o.get("arrive_time")) == lng(o.get("ctime"));
				if (num(o.get("pp_state")) == 0 && num(o.get("is_over")) != 3 && !reservation) {
					o.put("money", fee(store, o, now));
					o.put("final_time", (int) ((now - lng(o.get("arrive_time"))) / 1000));
				}
			}
			all.add(o);
		}
		List<LinkedHashMap<String, Object>> out = new ArrayList<>();
		for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && out.size() < size; i--) {
			out.add(all.get(i));
		}
		return ParkServer.Reply.ok(out);
	}

	private ParkServer.Reply myOneOrder(ParkServer.Request r) {
		if ("1".equals(r.str("type"))) {
			return RentApi.oneRentOrder(store, r);
		}
		LinkedHashMap<String, Object> o = own(r, r.str("orderid"));
		return o == null ? ParkServer.Reply.fail("订单不存在") : ParkServer.Reply.ok(o);
	}

	private ParkServer.Reply cancelOrder(ParkServer.Request r) {
		if ("1".equals(r.str("type"))) {
			return RentApi.closeRentOrder(store, r);
		}
		if (!"0".equals(r.str("type"))) {
			return ParkServer.Reply.fail("该订单不能取消");
		}
		LinkedHashMap<String, Object> o = own(r, r.str("orderid"));
		if (o == null) {
			return ParkServer.Reply.fail("订单不存在");
		}
		if (num(o.get("order_type")) != 1 || num(o.get("pp_state")) != 0 || num(o.get("expect_state")) != 2
				|| lng(o.get("arrive_time")) != lng(o.get("ctime"))) {
			return ParkServer.Reply.fail("该订单不能取消");
		}
		o.put("expect_state", 4);
		o.put("cancel_at", System.currentTimeMillis());
		store.touch(o);
		return ParkServer.Reply.ok(o);
	}

	private ParkServer.Reply deleteOrder(ParkServer.Request r) {
		LinkedHashMap<String, Object> o;
		boolean done;
		if ("1".equals(r.str("type"))) {
			o = find(store.table("rent_orders"), "my_order", r.str("orderid"));
			if (o == null || num(o.get("ui_id")) != r.uiId() || num(o.get("is_del")) != 0) {
				return ParkServer.Reply.fail("订单不存在");
			}
			done = num(o.get("pp_state")) == 1;
		} else {
			o = own(r, r.str("orderid"));
			if (o == null) {
				return ParkServer.Reply.fail("订单不存在");
			}
			done = num(o.get("pp_state")) == 1 || num(o.get("cancel_state")) == 2
					|| num(o.get("order_type")) == 1 && lng(o.get("arrive_time")) == lng(o.get("ctime")) && num(o.get("expect_state")) == 3;
		}
		if (!done) {
			return ParkServer.Reply.fail("未完成的订单不能删除");
		}
		o.put("is_del", 1);
		store.touch(o);
		return ParkServer.Reply.ok("删除成功", null);
	}

	// ---- exit payment ----

	/** The caller's coupons usable with this pay source (send_unit 1: CCB Long Pay only). */
	private List<LinkedHashMap<String, Object>> coupons(int uiId) {
		List<LinkedHashMap<String, Object>> out = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (LinkedHashMap<String, Object> c : store.table("coupons")) {
			Object end = c.get("end_time");
			if (num(c.get("ui_id")) == uiId && num(c.get("upc_state")) == 0 && num(c.get("is_effect")) != 0
					&& (num(c.get("send_unit")) == 0 || num(c.get("send_unit")) == 1)
					&& !(end instanceof Number && ((Number) end).longValue() < now)) {
				out.add(c);
			}
		}
		return out;
	}

	private ParkServer.Reply readPayOrder(ParkServer.Request r) {
		LinkedHashMap<String, Object> o = own(r, r.str("orderid"));
		if (o == null) {
			return ParkServer.Reply.fail("订单不存在");
		}
		long now = System.currentTimeMillis();
		boolean arrears = num(o.get("is_over")) == 3;
		LinkedHashMap<String, Object> park = new LinkedHashMap<>();
		park.put("address_name", o.get("address_name"));
		park.put("arrive_time", o.get("arrive_time"));
		park.put("final_time", arrears ? num(o.get("final_time")) : (int) ((now - lng(o.get("arrive_time"))) / 1000));
		park.put("car_code", o.get("car_code"));
		park.put("pp_state", o.get("pp_state"));
		park.put("is_over", o.get("is_over"));
		park.put("money", arrears || num(o.get("pp_state")) == 1 ? num(o.get("money")) : fee(store, o, now));
		LinkedHashMap<String, Object> d = new LinkedHashMap<>();
		d.put("discount_money", 0);
		d.put("coupon", coupons(r.uiId()));
		d.put("pay_park", park);
		d.put("is_show", num(o.get("at_exit")) == 1 ? 1 : 0);
		return ParkServer.Reply.ok(d);
	}

	private ParkServer.Reply payOrder(ParkServer.Request r) {
		LinkedHashMap<String, Object> o = own(r, r.str("orderid"));
		if (o == null) {
			return ParkServer.Reply.fail("订单不存在");
		}
		if (num(o.get("pp_state")) == 1) {
			return ParkServer.Reply.fail("订单已支付");
		}
		boolean arrears = num(o.get("is_over")) == 3;
		if (!arrears && num(o.get("at_exit")) != 1) {
			return ParkServer.Reply.fail("请将您的爱车行驶到扫描区域！");
		}
		int paySource;
		try {
			paySource = Integer.parseInt(r.str("pay_source"));
		} catch (NumberFormatException e) {
			return ParkServer.Reply.fail("参数错误");
		}
		if (paySource < 1 || paySource > 5) {
			return ParkServer.Reply.fail("参数错误");
		}
		int money = arrears ? num(o.get("money")) : fee(store, o, System.currentTimeMillis());
		int discount = 0;
		String upc = r.str("upc_id");
		LinkedHashMap<String, Object> coupon = null;
		if (!upc.isEmpty() && !"0".equals(upc)) {
			for (LinkedHashMap<String, Object> c : coupons(r.uiId())) {
				if (String.valueOf(c.get("upc_id")).equals(upc) && (num(c.get("send_unit")) == 0 || paySource == 5)) {
					coupon = c;
				}
			}
			if (coupon == null) {
				return ParkServer.Reply.fail("优惠券不可用");
			}
			// As CommonPay shows it: a voucher takes off its whole value (no high_money cap), a discount as for rent.
			discount = num(coupon.get("upc_type")) == 0 ? Math.min(num(coupon.get("money")), money) : RentApi.saving(coupon, money);
		}
		o.put("money", money);
		o.put("discount_money", discount);
		o.put("discount_type", coupon == null ? 0 : num(coupon.get("upc_type")));
		o.put("upc_id", coupon == null ? 0 : num(coupon.get("upc_id")));
		o.put("pay_source", paySource);
		if (!arrears) {
			o.put("final_time", (int) ((System.currentTimeMillis() - lng(o.get("arrive_time"))) / 1000));
		}
		store.touch(o);
		int pay = money - discount;
		if (paySource == 4 && num(r.user.get("ui_vc")) - num(r.user.get("lock_expect_money")) >= pay || pay == 0) {
			settlePaid(store, o, paySource);
		}
		LinkedHashMap<String, Object> d = new LinkedHashMap<>();
		d.put("pp_state", String.valueOf(o.get("pp_state")));
		d.put("my_order", o.get("my_order"));
		d.put("money", money);
		d.put("discount_money", discount);
		return ParkServer.Reply.ok(d);
	}

	/** Marks the order paid (the wallet debited when paySource is 4) and its coupon used; the car may leave. */
	static void settlePaid(Store store, LinkedHashMap<String, Object> o, int paySource) {
		int pay = num(o.get("money")) - num(o.get("discount_money"));
		if (paySource == 4 && pay > 0) {
			LinkedHashMap<String, Object> u = store.user(num(o.get("ui_id")));
			u.put("ui_vc", num(u.get("ui_vc")) - pay);
			store.touch(u);
			PayApi.ledger(store, num(o.get("ui_id")), 1, pay, (String) o.get("my_order"), num(o.get("order_type")) == 1 ? 1 : 0, "停车缴费");
		}
		LinkedHashMap<String, Object> c = find(store.table("coupons"), "upc_id", String.valueOf(o.get("upc_id")));
		if (num(o.get("upc_id")) != 0 && c != null) {
			c.put("upc_state", 1);
			store.touch(c);
		}
		o.put("pp_state", 1);
		if (lng(o.get("leave_time")) == 0) {
			o.put("leave_time", System.currentTimeMillis());
		}
		o.put("at_exit", 0);
		store.touch(o);
	}

	// ---- appeals ----

	/** The caller's order of any kind with this id: parking, rent or renewal. */
	private LinkedHashMap<String, Object> anyOrder(ParkServer.Request r, String id) {
		LinkedHashMap<String, Object> o = find(store.table("orders"), "my_order", id);
		if (o == null) {
			o = find(store.table("rent_orders"), "my_order", id);
		}
		if (o == null) {
			o = find(store.table("rent_defer_orders"), "rent_order_id", id);
		}
		return o == null || num(o.get("ui_id")) != r.uiId() ? null : o;
	}

	private ParkServer.Reply userMoneyBack(ParkServer.Request r) {
		LinkedHashMap<String, Object> o = anyOrder(r, r.str("order_id"));
		if (o == null) {
			return ParkServer.Reply.fail("订单不存在");
		}
		if (r.str("content").trim().isEmpty()) {
			return ParkServer.Reply.fail("请输入你要反馈的信息");
		}
		if (num(o.getOrDefault("pp_state", o.getOrDefault("pay_state", 1))) != 1) {
			return ParkServer.Reply.fail("未支付的订单不能申诉");
		}
		if (find(store.table("appeals"), "order_id", r.str("order_id")) != null) {
			return ParkServer.Reply.fail("该订单已申诉");
		}
		long now = System.currentTimeMillis();
		LinkedHashMap<String, Object> a = new LinkedHashMap<>();
		a.put("um_id", store.nextId("um"));
		a.put("ui_id", r.uiId());
		a.put("order_id", r.str("order_id"));
		a.put("pi_id", o.get("pi_id"));
		a.put("area_code", o.get("area_code"));
		a.put("car_code", o.get("car_code"));
		a.put("um_money", o.get("money") == null ? 0 : num(o.get("money")));
		a.put("is_rent", r.str("is_rent"));
		a.put("type", r.str("type"));
		a.put("content", r.str("content"));
		a.put("check_state", 0);
		a.put("check_content", "");
		a.put("um_state", 1);
		a.put("admin_userid", 0);
		a.put("note", "");
		a.put("run_url", "");
		a.put("ctime", now);
		a.put("utime", now);
		store.table("appeals").add(a);
		o.put("allege_state", 1);
		store.touch(o);
		return ParkServer.Reply.ok("申诉成功", a);
	}

	private ParkServer.Reply readUserMoneyBack(ParkServer.Request r) {
		LinkedHashMap<String, Object> a = find(store.table("appeals"), "order_id", r.str("order_id"));
		if (a == null || num(a.get("ui_id")) != r.uiId()) {
			return ParkServer.Reply.fail("没有申诉记录");
		}
		return ParkServer.Reply.ok(a);
	}
}
