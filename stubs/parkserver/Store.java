// Backend stand-in: the app's real server can't be had; this is its in-memory state, shared by every
// endpoint group. The server calls handlers while holding this object's lock (synchronized (store)),
// and every method here is synchronized on it too, so tests may call them from their own thread.
package parkserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	/** A verification code issued under a verify_list. */
	public static final class Code {
		public final String tel;
		public final String vclass;
		public String code;
		public long sentAt;

		Code(String tel, String vclass, String code, long sentAt) {
			this.tel = tel;
			this.vclass = vclass;
			this.code = code;
			this.sentAt = sentAt;
		}
	}

	final SecureRandom random = new SecureRandom();
	private final Map<Integer, LinkedHashMap<String, Object>> users = new LinkedHashMap<>();
	private final Map<String, Integer> usersByTel = new HashMap<>();
	private final Map<Integer, String> passwords = new HashMap<>();
	private final Map<Integer, String[]> sessions = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, Long> lastSent = new HashMap<>();
	private final Map<String, String> lastCodeByTel = new HashMap<>();
	private final Map<String, Integer> counters = new HashMap<>();
	private final Map<String, List<LinkedHashMap<String, Object>>> tables = new HashMap<>();
	private final Map<String, ParkServer.Upload> files = new HashMap<>();

	/** The next id of a kind ("ui", "uc", ...), starting at 1. */
	public synchronized int nextId(String kind) {
		int id = counters.getOrDefault(kind, 0) + 1;
		counters.put(kind, id);
		return id;
	}

	/** A named list of rows (e.g. "cars"), created empty on first use. */
	public synchronized List<LinkedHashMap<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	// ---- users ----

	/** The user's profile, the very map answered as "data"; null when unknown. */
	public synchronized LinkedHashMap<String, Object> user(int uiId) {
		return users.get(uiId);
	}

	public synchronized LinkedHashMap<String, Object> userByTel(String tel) {
		Integer id = usersByTel.get(tel);
		return id == null ? null : users.get(id);
	}

	public synchronized LinkedHashMap<String, Object> createUser(String tel, String passwordMd5) {
		int id = nextId("ui");
		long now = System.currentTimeMillis();
		LinkedHashMap<String, Object> p = new LinkedHashMap<>();
		p.put("ui_id", id);
		p.put("ui_tel", tel);
		p.put("bind_tel", tel);
		p.put("ui_nickname", "");
		p.put("ui_sex", "");
		p.put("ui_name", "");
		p.put("ui_token", "");
		p.put("ui_nd", "");
		p.put("uuid", UUID.randomUUID().toString().replace("-", ""));
		p.put("ui_vc", 0);
		p.put("lock_money", 0);
		p.put("lock_expect_money", 0);
		p.put("lock_rent_money", 0);
		p.put("ui_autopay", 0);
		p.put("pay_source", 4);
		p.put("coupon_num", 0);
		p.put("bank_no", "");
		p.put("driving_licence", "");
		p.put("ui_avatar", "");
		p.put("ui_logo", 0);
		p.put("ui_address", "");
		p.put("ui_age", 0);
		p.put("ui_degree", "");
		p.put("ui_email", "");
		p.put("ui_flag", 0);
		p.put("ui_high", 0);
		p.put("ui_integrity", 0);
		p.put("ui_intro", "");
		p.put("ui_level", 0);
		p.put("ui_mood", "");
		p.put("ui_online", 0);
		p.put("ui_password", "");
		p.put("ui_rmb", 0);
		p.put("ui_score", 0);
		p.put("ui_state", 1);
		p.put("note", "");
		p.put("ctime", now);
		p.put("utime", now);
		users.put(id, p);
		usersByTel.put(tel, id);
		passwords.put(id, passwordMd5);
		return p;
	}

	public synchronized boolean passwordMatches(int uiId, String passwordMd5) {
		String p = passwords.get(uiId);
		return p != null && p.equalsIgnoreCase(passwordMd5 == null ? "" : passwordMd5);
	}

	public synchronized void setPassword(int uiId, String passwordMd5) {
		passwords.put(uiId, passwordMd5);
		touch(users.get(uiId));
	}

	/** Sets utime to now. */
	public synchronized void touch(Map<String, Object> row) {
		if (row != null) {
			row.put("utime", System.currentTimeMillis());
		}
	}

	// ---- sessions ----

	/** Issues a new ui_token/ui_nd for the user (the old ones stop working) and puts them in the profile. */
	public synchronized void newSession(LinkedHashMap<String, Object> profile) {
		int id = ((Number) profile.get("ui_id")).intValue();
		String token = UUID.randomUUID().toString().replace("-", "");
		String nd = String.valueOf(100000 + random.nextInt(900000));
		sessions.put(id, new String[] {token, nd});
		profile.put("ui_token", token);
		profile.put("ui_nd", nd);
	}

	/** The profile when token and nd are the user's current session, else null. */
	public synchronized LinkedHashMap<String, Object> checkSession(int uiId, String token, String nd) {
		String[] s = sessions.get(uiId);
		if (s == null || !s[0].equals(token) || !s[1].equals(nd)) {
			return null;
		}
		return users.get(uiId);
	}

	// ---- verification codes ----

	/** Seconds left before tel may be sent another code of this vclass; 0 when it may. */
	public synchronized long waitBeforeSend(String tel, String vclass, int resendSeconds) {
		Long t = lastSent.get(tel + "|" + vclass);
		if (t == null) {
			return 0;
		}
		long left = resendSeconds - (System.currentTimeMillis() - t) / 1000;
		return Math.max(0, left);
	}

	/** Makes a new 6-digit code under verifyList (a new one when null) and records it as sent. */
	public synchronized Code issueCode(String tel, String vclass, String verifyList) {
		String code = String.format("%06d", random.nextInt(1000000));
		long now = System.currentTimeMillis();
		Code c = new Code(tel, vclass, code, now);
		codes.put(verifyList, c);
		lastSent.put(tel + "|" + vclass, now);
		lastCodeByTel.put(tel, code);
		return c;
	}

	public synchronized String newVerifyList() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public synchronized Code code(String verifyList) {
		return verifyList == null ? null : codes.get(verifyList);
	}

	public synchronized void dropCode(String verifyList) {
		codes.remove(verifyList);
	}

	/** Test-only: the last verification code sent to tel (the SMS gateway is outside), or null. */
	public synchronized String lastCodeSentTo(String tel) {
		return lastCodeByTel.get(tel);
	}

	// ---- uploaded files (served at /files/ID) ----

	public synchronized String putFile(ParkServer.Upload u) {
		String id = nextId("file") + "_" + (u.fileName == null ? "file" : u.fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
		files.put(id, u);
		return id;
	}

	public synchronized ParkServer.Upload file(String id) {
		return files.get(id);
	}
}
