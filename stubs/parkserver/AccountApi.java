// Backend stand-in: the app's real server can't be had; these are its account endpoints (verification
// codes, register, login, password reset, profile), working on the Store.
package parkserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountApi {
	static final int RESEND_SECONDS = 60;
	static final long CODE_LIFE_MS = 10 * 60 * 1000L;

	private final ParkServer server;
	private final Store store;

	public AccountApi(ParkServer s) {
		server = s;
		store = s.store();
		s.on("sendcode", new String[] {"tel", "vclass"}, true, false, this::sendcode);
		s.on("resendcode", new String[] {"tel", "vclass", "verify_list"}, true, false, this::resendcode);
		s.on("reg", new String[] {"tel", "verify_code", "verify_list", "password", "repassword", "vclass"},
				true, false, this::reg);
		s.on("login", new String[] {"tel", "password"}, true, false, this::login);
		s.on("change_pass", new String[] {"tel", "verify_code", "verify_list", "password", "repassword", "=2"},
				true, false, this::changePass);
		s.on("read_myinfo", new String[] {}, true, true, r -> ParkServer.Reply.ok(r.user));
		s.on("change_userinfo", new String[] {}, true, true, this::changeUserinfo);
	}

	private ParkServer.Reply sendcode(ParkServer.Request r) {
		String tel = r.str("tel");
		String vclass = r.str("vclass");
		ParkServer.Reply bad = checkTelFor(tel, vclass);
		if (bad != null) {
			return bad;
		}
		return send(tel, vclass, store.newVerifyList());
	}

	private ParkServer.Reply resendcode(ParkServer.Request r) {
		String tel = r.str("tel");
		String vclass = r.str("vclass");
		Store.Code old = store.code(r.param("verify_list"));
		if (old == null) {
			return ParkServer.Reply.fail("verify_list is null");
		}
		if (!old.tel.equals(tel) || !old.vclass.equals(vclass)) {
			return ParkServer.Reply.fail("参数错误");
		}
		ParkServer.Reply bad = checkTelFor(tel, vclass);
		if (bad != null) {
			return bad;
		}
		return send(tel, vclass, r.param("verify_list"));
	}

	private ParkServer.Reply checkTelFor(String tel, String vclass) {
		if (tel.isEmpty()) {
			return ParkServer.Reply.fail("请输入手机号");
		}
		if ("1".equals(vclass)) {
			if (store.userByTel(tel) != null) {
				return ParkServer.Reply.fail("该手机号已注册");
			}
		} else if ("2".equals(vclass)) {
			if (store.userByTel(tel) == null) {
				return ParkServer.Reply.fail("该手机号未注册");
			}
		} else {
			return ParkServer.Reply.fail("参数错误");
		}
		return null;
	}

	private ParkServer.Reply send(String tel, String vclass, String verifyList) {
		long wait = store.waitBeforeSend(tel, vclass, RESEND_SECONDS);
		if (wait > 0) {
			return ParkServer.Reply.fail("发送过于频繁，请" + wait + "秒后再试");
		}
		Store.Code c = store.issueCode(tel, vclass, verifyList);
		// The stub only logs the code and sends no text message to the phone, so a tester must
		// read the code from this log.
		ParkServer.log("SMS to " + tel + ": verification code " + c.code + " (vclass " + vclass + ")");
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("resend_time", String.valueOf(RESEND_SECONDS));
		data.put("verify_list", verifyList);
		return ParkServer.Reply.ok("验证码已发送", data);
	}

	/** Checks verify_list, code and the two passwords for tel/vclass; null when all hold. */
	private ParkServer.Reply checkCode(ParkServer.Request r, String vclass) {
		Store.Code c = store.code(r.param("verify_list"));
		if (c == null) {
			return ParkServer.Reply.fail("verify_list is null");
		}
		if (!c.tel.equals(r.str("tel")) || !c.vclass.equals(vclass) || !c.code.equals(r.str("verify_code"))) {
			return ParkServer.Reply.fail("验证码错误");
		}
		if (System.currentTimeMillis() - c.sentAt > CODE_LIFE_MS) {
			return ParkServer.Reply.fail("验证码已过期");
		}
		if (r.str("password").isEmpty()) {
			return ParkServer.Reply.fail("密码不能为空");
		}
		if (!r.str("password").equals(r.str("repassword"))) {
			return ParkServer.Reply.fail("两次密码不一致");
		}
		return null;
	}

	private ParkServer.Reply reg(ParkServer.Request r) {
		String tel = r.str("tel");
		ParkServer.Reply bad = checkCode(r, "1");
		if (bad != null) {
			return bad;
		}
		if (store.userByTel(tel) != null) {
			return ParkServer.Reply.fail("该手机号已注册");
		}
		store.dropCode(r.param("verify_list"));
		LinkedHashMap<String, Object> p = store.createUser(tel, r.str("password"));
		store.newSession(p);
		return ParkServer.Reply.ok("注册成功", p);
	}

	private ParkServer.Reply login(ParkServer.Request r) {
		LinkedHashMap<String, Object> p = store.userByTel(r.str("tel"));
		if (p == null || !store.passwordMatches(((Number) p.get("ui_id")).intValue(), r.str("password"))) {
			return ParkServer.Reply.fail("账号或密码错误");
		}
		store.newSession(p);
		return ParkServer.Reply.ok("登录成功", p);
	}

	private ParkServer.Reply changePass(ParkServer.Request r) {
		ParkServer.Reply bad = checkCode(r, "2");
		if (bad != null) {
			return bad;
		}
		LinkedHashMap<String, Object> p = store.userByTel(r.str("tel"));
		if (p == null) {
			return ParkServer.Reply.fail("该手机号未注册");
		}
		store.dropCode(r.param("verify_list"));
		store.setPassword(((Number) p.get("ui_id")).intValue(), r.str("password"));
		return ParkServer.Reply.ok("密码修改成功", null);
	}

	private ParkServer.Reply changeUserinfo(ParkServer.Request r) {
		LinkedHashMap<String, Object> p = r.user;
		Integer paySource = null;
		Integer autopay = null;
		try {
			if (r.has("pay_source")) {
				paySource = Integer.valueOf(r.str("pay_source").trim());
			}
			if (r.has("ui_autopay")) {
				autopay = Integer.valueOf(r.str("ui_autopay").trim());
			}
		} catch (NumberFormatException e) {
			return ParkServer.Reply.fail("参数错误");
		}
		if (r.has("nickname")) {
			p.put("ui_nickname", r.str("nickname"));
		}
		if (r.has("sex")) {
			p.put("ui_sex", r.str("sex"));
		}
		if (r.has("driving_licence")) {
			p.put("driving_licence", r.str("driving_licence"));
		}
		ParkServer.Upload avatar = r.files.get("avatar");
		if (avatar != null) {
			p.put("ui_avatar", server.url() + "/files/" + store.putFile(avatar));
		}
		if (paySource != null) {
			p.put("pay_source", paySource);
		}
		if (autopay != null) {
			p.put("ui_autopay", autopay);
		}
		store.touch(p);
		return ParkServer.Reply.ok("修改成功", p);
	}
}
