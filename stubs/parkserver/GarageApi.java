// Backend stand-in: the app's real server can't be had; these are its garage endpoints. The "garages" table
// (GarageBean.DataBean keys plus month_price and permit_time) is seeded from garages.json beside this file.
package parkserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GarageApi {
	private final Store store;

	public GarageApi(ParkServer s) {
		store = s.store();
		if (store.table("garages").isEmpty()) {
			store.table("garages").addAll(load("garages.json", new TypeToken<List<LinkedHashMap<String, Object>>>() {}));
		}
		s.on("read_gpspark", new String[] {}, true, true, r -> near(r, false));
		s.on("read_gpspark_rent", new String[] {}, true, true, r -> near(r, true));
		s.on("read_park_info", new String[] {"pi_id"}, false, true, this::info);
	}

	/** Reads a JSON data file beside this class; whole numbers become Integer or Long. */
	static <T> T load(String file, TypeToken<T> type) {
		try (InputStream in = GarageApi.class.getResourceAsStream("/parkserver/" + file)) {
			return ParkServer.GSON.newBuilder()
					.setObjectToNumberStrategy(reader -> {
						String n = reader.nextString();
						if (n.matches("-?\\d+")) {
							long l = Long.parseLong(n);
							return l == (int) l ? (Number) Integer.valueOf((int) l) : (Number) Long.valueOf(l);
						}
						return Double.parseDouble(n);
					})
					.create().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type.getType());
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("parkserver: cannot read " + file, e);
		}
	}

	/** The garage with this pi_id in this area, or null. */
	public static Map<String, Object> garage(Store store, String piId, String areaCode) {
		for (Map<String, Object> g : store.table("garages")) {
			if (String.valueOf(g.get("pi_id")).equals(piId) && String.valueOf(g.get("area_code")).equals(areaCode)) {
				return g;
			}
		}
		return null;
	}

	/** Metres between two points on the earth (great circle). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static double num(Object o) {
		return ((Number) o).doubleValue();
	}

	/** Garages of area_code within distance metres of (lat, lng); type 0 nearest first, 1 cheapest first. */
	private ParkServer.Reply near(ParkServer.Request r, boolean rentOnly) {
		double lat, lng, distance;
		try {
			lat = Double.parseDouble(r.str("lat"));
			lng = Double.parseDouble(r.str("lng"));
			distance = Double.parseDouble(r.str("distance"));
		} catch (NumberFormatException e) {
			return ParkServer.Reply.fail("参数错误");
		}
		List<Map<String, Object>> found = new ArrayList<>();
		Map<Map<String, Object>, Double> dist = new java.util.IdentityHashMap<>();
		for (Map<String, Object> g : store.table("garages")) {
			if (!r.str("area_code").equals(g.get("area_code")) || rentOnly && num(g.get("is_rent")) == 0) {
				continue;
			}
			double m = metres(lat, lng, num(g.get("lat")), num(g.get("lng")));
			if (m <= distance) {
				found.add(g);
				dist.put(g, m);
			}
		}
		Comparator<Map<String, Object>> byDistance = Comparator.comparingDouble(dist::get);
		found.sort("1".equals(r.str("type"))
				? Comparator.<Map<String, Object>>comparingDouble(g -> num(g.get("money"))).thenComparing(byDistance)
				: byDistance);
		return ParkServer.Reply.ok(found);
	}

	private ParkServer.Reply info(ParkServer.Request r) {
		Map<String, Object> g = garage(store, r.str("pi_id"), r.str("area_code"));
		return g == null ? ParkServer.Reply.fail("停车场不存在") : ParkServer.Reply.ok(g);
	}
}
