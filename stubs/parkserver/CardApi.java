// Backend stand-in: the app's real server can't be had; these are its bank-card (ETC/CCB signing)
// endpoints on the "etc_users" table. Registering a card creates an unsigned row and a 0.01-yuan Long
// Pay signing order; the bank (outside the app) confirms the signing in its own time: bankSigned is a
// plain Java call for tests. Only signed cards are listed; the default card's number is the user's
// bank_no.
package parkserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CardApi {
	private final Store store;

	public CardApi(ParkServer s) {
		store = s.store();
		s.on("etc_user_reg", new String[] {"sfz_number", "bank_card_number"}, true, true, this::register);
		s.on("etc_checksign", new String[] {"eu_id"}, true, true, this::checkSign);
		s.on("read_etc_user", new String[] {}, true, true, this::list);
		s.on("etc_user_set_default", new String[] {"eu_id"}, true, true, this::setDefault);
		s.on("etc_user_del", new String[] {"eu_id"}, true, true, this::delete);
	}

	static int num(Object o) {
		return ((Number) o).intValue();
	}

	/** Card numbers: 16 to 19 digits passing the Luhn check. */
	static boolean cardNumberValid(String n) {
		if (!n.matches("[0-9]{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < n.length(); i++) {
			int d = n.charAt(n.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** Resident ID numbers: 17 digits and a check character (GB 11643). */
	static boolean idNumberValid(String id) {
		if (!id.matches("[0-9]{17}[0-9Xx]")) {
			return false;
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** The caller's card row of this eu_id, or null. */
	private LinkedHashMap<String, Object> own(ParkServer.Request r) {
		for (LinkedHashMap<String, Object> c : store.table("etc_users")) {
			if (String.valueOf(c.get("eu_id")).equals(r.str("eu_id")) && num(c.get("ui_id")) == r.uiId()) {
				return c;
			}
		}
		return null;
	}

	private List<LinkedHashMap<String, Object>> signed(int uiId) {
		List<LinkedHashMap<String, Object>> out = new ArrayList<>();
		for (LinkedHashMap<String, Object> c : store.table("etc_users")) {
			if (num(c.get("ui_id")) == uiId && num(c.get("is_sign")) == 1) {
				out.add(c);
			}
		}
		return out;
	}

	/** Makes card (or, when null, the first signed card) the user's default; bank_no follows. */
	static void makeDefault(Store store, int uiId, LinkedHashMap<String, Object> card) {
		LinkedHashMap<String, Object> chosen = card;
		for (LinkedHashMap<String, Object> c : store.table("etc_users")) {
			if (num(c.get("ui_id")) == uiId && num(c.get("is_sign")) == 1) {
				if (chosen == null) {
					chosen = c;
				}
				c.put("is_default", c == chosen ? 1 : 0);
				store.touch(c);
			}
		}
		LinkedHashMap<String, Object> user = store.user(uiId);
		user.put("bank_no", chosen == null ? "" : chosen.get("bank_card_number"));
		store.touch(user);
	}

	private ParkServer.Reply register(ParkServer.Request r) {
		if (!r.str("token").equals(r.user.get("ui_token"))) {
			return ParkServer.Reply.fail("1002", "登录已失效");
		}
		String name = r.str("name").trim();
		String id = r.str("sfz_number").trim();
		String card = r.str("bank_card_number").trim();
		if (!cardNumberValid(card)) {
			return ParkServer.Reply.fail("请输入正确的建行卡号");
		}
		if (name.isEmpty()) {
			return ParkServer.Reply.fail("请输入持卡人真实姓名");
		}
		if (!idNumberValid(id)) {
			return ParkServer.Reply.fail("请输入正确的身份证号");
		}
		for (LinkedHashMap<String, Object> c : signed(r.uiId())) {
			if (card.equals(c.get("bank_card_number"))) {
				return ParkServer.Reply.fail("该银行卡已绑定");
			}
		}
		long now = System.currentTimeMillis();
		int euId = store.nextId("eu");
		String orderId = String.format("QY%d%06d", now / 1000, euId);
		LinkedHashMap<String, Object> c = new LinkedHashMap<>();
		c.put("eu_id", euId);
		c.put("ui_id", r.uiId());
		c.put("ui_tel", r.user.get("ui_tel"));
		c.put("ui_nd", r.user.get("ui_nd"));
		c.put("eu_nd", String.valueOf(100000 + store.random.nextInt(900000)));
		c.put("name", name);
		c.put("sfz_number", id);
		c.put("bank_card_number", card);
		c.put("bank_type", 0);
		c.put("is_sign", 0);
		c.put("is_default", 0);
		c.put("sign_order_id", orderId);
		c.put("sign_ip", "");
		c.put("signtime", 0L);
		c.put("ctime", now);
		c.put("utime", now);
		store.table("etc_users").add(c);
		ParkServer.log("card " + euId + " registered, waiting for the bank's signing of order " + orderId);

		LinkedHashMap<String, Object> lzf = new LinkedHashMap<>();
		lzf.put("order_id", orderId);
		lzf.put("subject", "建行卡签约");
		LinkedHashMap<String, Object> info = new LinkedHashMap<>(c);
		// the card's number and ID are the bank's to confirm: shown only once signed
		info.put("bank_card_number", null);
		info.put("sfz_number", null);
		info.remove("sign_order_id");
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("lzf_info", lzf);
		data.put("etc_userinfo", info);
		return ParkServer.Reply.ok(data);
	}

	private ParkServer.Reply checkSign(ParkServer.Request r) {
		LinkedHashMap<String, Object> c = own(r);
		if (c == null) {
			return ParkServer.Reply.fail("银行卡不存在");
		}
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("state", num(c.get("is_sign")) == 1 ? 1 : 0);
		return ParkServer.Reply.ok(data);
	}

	private ParkServer.Reply list(ParkServer.Request r) {
		return ParkServer.Reply.ok(signed(r.uiId()));
	}

	private ParkServer.Reply setDefault(ParkServer.Request r) {
		LinkedHashMap<String, Object> c = own(r);
		if (c == null || num(c.get("is_sign")) != 1) {
			return ParkServer.Reply.fail("银行卡不存在");
		}
		makeDefault(store, r.uiId(), c);
		return ParkServer.Reply.ok("设置成功", null);
	}

	private ParkServer.Reply delete(ParkServer.Request r) {
		LinkedHashMap<String, Object> c = own(r);
		if (c == null || num(c.get("is_sign")) != 1) {
			return ParkServer.Reply.fail("银行卡不存在");
		}
		boolean wasDefault = num(c.get("is_default")) == 1;
		c.put("is_sign", -2);
		c.put("is_default", 0);
		store.touch(c);
		if (wasDefault) {
			makeDefault(store, r.uiId(), null);
		}
		return ParkServer.Reply.ok("删除成功", null);
	}

	/**
	 * Test-only (the bank, outside the app): the signing of this card is confirmed. The user's first
	 * signed card becomes the default. False when unknown or already signed.
	 */
	public static boolean bankSigned(Store store, int euId) {
		synchronized (store) {
			for (LinkedHashMap<String, Object> c : store.table("etc_users")) {
				if (num(c.get("eu_id")) == euId && num(c.get("is_sign")) == 0) {
					c.put("is_sign", 1);
					c.put("signtime", System.currentTimeMillis());
					c.put("sign_ip", "127.0.0.1");
					store.touch(c);
					int uiId = num(c.get("ui_id"));
					boolean hasDefault = false;
					for (LinkedHashMap<String, Object> o : store.table("etc_users")) {
						hasDefault |= num(o.get("ui_id")) == uiId && num(o.get("is_sign")) == 1 && num(o.get("is_default")) == 1;
					}
					if (!hasDefault) {
						makeDefault(store, uiId, c);
					}
					return true;
				}
			}
			return false;
		}
	}
}
