// Backend stand-in: the app's real server can't be had; these are its wallet endpoints: the user's
// coupons (read_mycoupon, "coupons" table, is_effect from end_time) and the wallet ledger (vc_record,
// rows written by PayApi.ledger). Coupons come from the operator, outside the app: issueCoupon is a
// plain Java call for tests.
package parkserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WalletApi {
	private final Store store;

	public WalletApi(ParkServer s) {
		store = s.store();
		s.on("read_mycoupon", new String[] {}, true, true, this::readMycoupon);
		s.on("vc_record", new String[] {}, true, true, this::vcRecord);
	}

	static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
	}

	/** The caller's coupons, each with is_effect set from its end time (0 once it has passed). */
	private ParkServer.Reply readMycoupon(ParkServer.Request r) {
		List<LinkedHashMap<String, Object>> out = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (LinkedHashMap<String, Object> c : store.table("coupons")) {
			if (num(c.get("ui_id")) == r.uiId()) {
				c.put("is_effect", ((Number) c.get("end_time")).longValue() >= now ? 1 : 0);
				out.add(c);
			}
		}
		return ParkServer.Reply.ok(out);
	}

	/** One page (1-based, size rows) of the caller's ledger of this direction (1 spend, 2 income), newest first. */
	private ParkServer.Reply vcRecord(ParkServer.Request r) {
		int type;
		int page;
		int size;
		try {
			type = Integer.parseInt(r.str("type"));
			page = Integer.parseInt(r.str("page"));
			size = Integer.parseInt(r.str("size"));
		} catch (NumberFormatException e) {
			return ParkServer.Reply.fail("参数错误");
		}
		if (type != 1 && type != 2 || page < 1 || size < 1) {
			return ParkServer.Reply.fail("参数错误");
		}
		List<LinkedHashMap<String, Object>> mine = new ArrayList<>();
		for (LinkedHashMap<String, Object> row : store.table("vc_record")) {
			if (num(row.get("ui_id")) == r.uiId() && num(row.get("type")) == type) {
				mine.add(0, row);
			}
		}
		int from = Math.min((page - 1) * size, mine.size());
		return ParkServer.Reply.ok(new ArrayList<>(mine.subList(from, Math.min(from + size, mine.size()))));
	}

	/**
	 * Test-only (the operator, outside the app): issues a coupon to a user. upcType 0 voucher of money
	 * cents, else a discount (e.g. 0.85) capped at highMoney cents; sendUnit 0 any pay type, 1 Long Pay
	 * only; valid until endTime (ms).
	 */
	public static LinkedHashMap<String, Object> issueCoupon(Store store, int uiId, int upcType, int money, double discount,
			int highMoney, int sendUnit, long endTime) {
		synchronized (store) {
			long now = System.currentTimeMillis();
			LinkedHashMap<String, Object> c = new LinkedHashMap<>();
			c.put("upc_id", store.nextId("upc"));
			c.put("ui_id", uiId);
			c.put("pc_id", 0);
			c.put("upc_type", upcType);
			c.put("money", money);
			c.put("discount", discount);
			c.put("high_money", highMoney);
			c.put("end_time", endTime);
			c.put("is_effect", endTime >= now ? 1 : 0);
			c.put("upc_state", 0);
			c.put("send_unit", sendUnit);
			c.put("ctime", now);
			c.put("utime", now);
			store.table("coupons").add(c);
			return c;
		}
	}
}
