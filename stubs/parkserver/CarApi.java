// Backend stand-in: the app's real server can't be had; these are its car endpoints (list, bind/unbind,
// update incl. the licence photo upload), on the Store's "cars" table.
package parkserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CarApi {
	/** A province character, the city letter, then 5 (6 for new-energy cars) letters or digits. */
	private static final Pattern PLATE = Pattern.compile("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}");

	private final ParkServer server;
	private final Store store;

	public CarApi(ParkServer s) {
		server = s;
		store = s.store();
		s.on("read_bindcar", new String[] {}, true, true, r -> ParkServer.Reply.ok(carsOf(r.uiId())));
		s.on("bindcar", new String[] {"car_code", "act"}, true, true, this::bindcar);
		s.on("update_car", new String[] {}, true, true, this::updateCar);
	}

	/** The user's cars, in binding order (rows of the "cars" table). */
	public List<LinkedHashMap<String, Object>> carsOf(int uiId) {
		List<LinkedHashMap<String, Object>> out = new ArrayList<>();
		for (LinkedHashMap<String, Object> c : store.table("cars")) {
			if (((Number) c.get("ui_id")).intValue() == uiId) {
				out.add(c);
			}
		}
		return out;
	}

	private LinkedHashMap<String, Object> byCode(int uiId, String carCode) {
		for (LinkedHashMap<String, Object> c : carsOf(uiId)) {
			if (carCode.equals(c.get("car_code"))) {
				return c;
			}
		}
		return null;
	}

	private ParkServer.Reply bindcar(ParkServer.Request r) {
		String code = r.str("car_code").trim();
		int uiId = r.uiId();
		if ("1".equals(r.str("act"))) {
			if (code.isEmpty()) {
				return ParkServer.Reply.fail("车牌号不能为空");
			}
			if (!PLATE.matcher(code).matches()) {
				return ParkServer.Reply.fail("车牌格式有误");
			}
			if (byCode(uiId, code) != null) {
				return ParkServer.Reply.fail("该车辆已绑定");
			}
			long now = System.currentTimeMillis();
			LinkedHashMap<String, Object> c = new LinkedHashMap<>();
			c.put("uc_id", store.nextId("uc"));
			c.put("car_code", code);
			c.put("car_brand", "");
			c.put("is_default", carsOf(uiId).isEmpty() ? 1 : 0);
			c.put("run_code", "");
			c.put("run_url", "");
			c.put("uc_color", 0);
			c.put("ui_id", uiId);
			c.put("ctime", now);
			c.put("utime", now);
			c.put("note", "");
			store.table("cars").add(c);
			return ParkServer.Reply.ok("绑定成功", c);
		} else if ("2".equals(r.str("act"))) {
			LinkedHashMap<String, Object> c = byCode(uiId, code);
			if (c == null) {
				return ParkServer.Reply.fail("该车辆未绑定");
			}
			store.table("cars").remove(c);
			List<LinkedHashMap<String, Object>> rest = carsOf(uiId);
			if (((Number) c.get("is_default")).intValue() == 1 && !rest.isEmpty()) {
				rest.get(0).put("is_default", 1);
			}
			return ParkServer.Reply.ok("解绑成功", null);
		}
		return ParkServer.Reply.fail("参数错误");
	}

	private ParkServer.Reply updateCar(ParkServer.Request r) {
		LinkedHashMap<String, Object> car = null;
		for (LinkedHashMap<String, Object> c : carsOf(r.uiId())) {
			if (String.valueOf(c.get("uc_id")).equals(r.str("uc_id").trim())) {
				car = c;
			}
		}
		if (car == null) {
			return ParkServer.Reply.fail("车辆不存在");
		}
		String code = r.str("car_code").trim();
		if (!code.isEmpty() && !code.equals(car.get("car_code"))) {
			if (!PLATE.matcher(code).matches()) {
				return ParkServer.Reply.fail("车牌格式有误");
			}
			if (byCode(r.uiId(), code) != null) {
				return ParkServer.Reply.fail("该车辆已绑定");
			}
			car.put("car_code", code);
		}
		if (r.has("uc_color")) {
			try {
				car.put("uc_color", Integer.parseInt(r.str("uc_color").trim()));
			} catch (NumberFormatException e) {
				return ParkServer.Reply.fail("参数错误");
			}
		}
		if (r.has("car_brand")) {
			car.put("car_brand", r.str("car_brand"));
		}
		if (!r.str("run_code").isEmpty()) {
			car.put("run_code", r.str("run_code"));
		}
		for (ParkServer.Upload u : r.files.values()) {
			car.put("run_url", server.url() + "/files/" + store.putFile(u));
		}
		store.touch(car);
		return ParkServer.Reply.ok("修改成功", car);
	}
}
