// Backend stand-in: the app's real server can't be had; these are its app-level endpoints: the update check
// (releases in app.json, the release file served at /files/), the promotion shown at start (app.json) and
// the hand-over of a coupon scanned from another user's QR code ("coupons" table).
package parkserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppApi {
	private final ParkServer server;
	private final Store store;

	public AppApi(ParkServer s) {
		server = s;
		store = s.store();
		if (store.table("releases").isEmpty()) {
			Map<String, List<LinkedHashMap<String, Object>>> app =
					GarageApi.load("app.json", new TypeToken<Map<String, List<LinkedHashMap<String, Object>>>>() {});
			for (LinkedHashMap<String, Object> rel : app.get("releases")) {
				rel.put("url", publish((String) rel.get("apk"), "application/vnd.android.package-archive"));
				store.table("releases").add(rel);
			}
			for (LinkedHashMap<String, Object> p : app.get("promotions")) {
				p.put("img_url", publish((String) p.get("img"), "image/png"));
				p.put("page_url", publish((String) p.get("page"), "text/html; charset=utf-8"));
				store.table("promotions").add(p);
			}
		}
		s.on("gainupgrade", new String[] {"versioncode"}, false, false, this::upgrade);
		s.on("weight_activity", new String[] {}, true, false, this::activity);
		s.on("give_coupon", new String[] {"from_ui_id", "upc_id"}, true, true, this::giveCoupon);
	}

	/** Puts a data file beside this class on the server's /files/ and answers its URL ("" for none). */
	private String publish(String file, String type) {
		if (file == null || file.isEmpty()) {
			return "";
		}
		try (InputStream in = AppApi.class.getResourceAsStream("/parkserver/" + file)) {
			String id = store.putFile(new ParkServer.Upload(file, type, in.readAllBytes()));
			return server.url() + "/files/" + id;
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("parkserver: cannot read " + file, e);
		}
	}

	private static int num(Object o) {
		return ((Number) o).intValue();
	}

	/** update 1 when a newer release exists (the newest is offered), forced when a skipped one was forced. */
	private ParkServer.Reply upgrade(ParkServer.Request r) {
		int have;
		try {
			have = Integer.parseInt(r.str("versioncode"));
		} catch (NumberFormatException e) {
			return ParkServer.Reply.fail("参数错误");
		}
		Map<String, Object> newest = null;
		boolean forced = false;
		for (Map<String, Object> rel : store.table("releases")) {
			if (num(rel.get("versioncode")) > have) {
				forced |= num(rel.get("forced")) == 1;
				if (newest == null || num(rel.get("versioncode")) > num(newest.get("versioncode"))) {
					newest = rel;
				}
			}
		}
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("update", newest == null ? 0 : 1);
		data.put("is_forced", forced ? 1 : 0);
		data.put("version", newest == null ? r.str("version") : newest.get("version"));
		data.put("versioncode", newest == null ? have : newest.get("versioncode"));
		data.put("url", newest == null ? "" : newest.get("url"));
		data.put("content", newest == null ? "" : newest.get("content"));
		return ParkServer.Reply.ok(data);
	}

	/** The running promotion of highest weight, or null data when none runs today. */
	private ParkServer.Reply activity(ParkServer.Request r) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new java.util.Date());
		Map<String, Object> best = null;
		for (Map<String, Object> p : store.table("promotions")) {
			try {
				day.parse((String) p.get("begin"));
				day.parse((String) p.get("end"));
			} catch (ParseException e) {
				continue;
			}
			boolean running = today.compareTo((String) p.get("begin")) >= 0 && today.compareTo((String) p.get("end")) <= 0;
			if (running && (best == null || num(p.get("weight")) > num(best.get("weight")))) {
				best = p;
			}
		}
		if (best == null) {
			return ParkServer.Reply.ok(null);
		}
		LinkedHashMap<String, Object> data = new LinkedHashMap<>();
		data.put("img", best.get("img_url"));
		data.put("img_jump_url", best.get("page_url"));
		return ParkServer.Reply.ok(data);
	}

	/** Moves an unused, valid coupon from its owner (from_ui_id) to the caller. */
	private ParkServer.Reply giveCoupon(ParkServer.Request r) {
		String from = r.str("from_ui_id");
		if (from.equals(String.valueOf(r.uiId()))) {
			return ParkServer.Reply.fail("不能领取自己的优惠券");
		}
		Map<String, Object> c = null;
		for (Map<String, Object> row : store.table("coupons")) {
			if (String.valueOf(row.get("upc_id")).equals(r.str("upc_id"))) {
				c = row;
			}
		}
		if (c == null || !String.valueOf(c.get("ui_id")).equals(from)) {
			return ParkServer.Reply.fail("优惠券不存在");
		}
		if (num(c.get("upc_state")) != 0) {
			return ParkServer.Reply.fail("优惠券已使用");
		}
		Object end = c.get("end_time");
		if (num(c.get("is_effect")) == 0 || end instanceof Number && ((Number) end).longValue() < System.currentTimeMillis()) {
			return ParkServer.Reply.fail("优惠券已过期");
		}
		c.put("ui_id", r.uiId());
		store.touch(c);
		return ParkServer.Reply.ok("领取成功", null);
	}
}
