// Backend stand-in: the app's real server can't be had, so this small HTTP server on 127.0.0.1 does its
// work on in-memory state (Store). Groups of endpoints register themselves through on(...).
package parkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParkServer {
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/** Does one endpoint's work; runs while holding the Store's lock. */
	public interface Handler {
		Reply handle(Request r);
	}

	/** An uploaded file part. */
	public static final class Upload {
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		Upload(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** One call: its params (text parts), file parts and the logged-in user's profile (or null). */
	public static final class Request {
		public final String name;
		public final Map<String, String> params;
		public final Map<String, Upload> files;
		public final LinkedHashMap<String, Object> user;

		Request(String name, Map<String, String> params, Map<String, Upload> files, LinkedHashMap<String, Object> user) {
			this.name = name;
			this.params = params;
			this.files = files;
			this.user = user;
		}

		/** The param's value, or null when not sent. */
		public String param(String key) {
			return params.get(key);
		}

		/** The param's value, or "" when not sent. */
		public String str(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public boolean has(String key) {
			return params.containsKey(key);
		}

		/** The logged-in user's ui_id, or 0 when none. */
		public int uiId() {
			return user == null ? 0 : ((Number) user.get("ui_id")).intValue();
		}
	}

	/** The answer envelope. */
	public static final class Reply {
		final String errorno;
		final String errormsg;
		final Object data;
		final boolean hasData;
		String errorcode;

		private Reply(String errorno, String errormsg, Object data, boolean hasData) {
			this.errorno = errorno;
			this.errormsg = errormsg;
			this.data = data;
			this.hasData = hasData;
		}

		public static Reply ok(Object data) {
			return new Reply("0", "成功", data, true);
		}

		public static Reply ok(String msg, Object data) {
			return new Reply("0", msg, data, true);
		}

		/** A user-facing failure, errorno "1". */
		public static Reply fail(String msg) {
			return new Reply("1", msg, null, false);
		}

		public static Reply fail(String code, String msg) {
			return new Reply(code, msg, null, false);
		}

		public boolean isOk() {
			return "0".equals(errorno);
		}

		/** Adds a top-level "errorcode" beside errorno (expect_order: "1" = the balance is too low). */
		public Reply errorcode(String code) {
			errorcode = code;
			return this;
		}
	}

	private static final class Endpoint {
		final String[] signed;
		final boolean signUiid;
		final boolean needLogin;
		final Handler handler;

		Endpoint(String[] signed, boolean signUiid, boolean needLogin, Handler handler) {
			this.signed = signed;
			this.signUiid = signUiid;
			this.needLogin = needLogin;
			this.handler = handler;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService executor;
	private final Store store = new Store();
	private final Map<String, Endpoint> endpoints = new HashMap<>();

	private ParkServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(4);
		http.setExecutor(executor);
		http.createContext("/", this::serve);

		new AccountApi(this);
		new CarApi(this);
		new GarageApi(this);
		new AppApi(this);
		new RentApi(this);
		new FeedbackApi(this);
		new PayApi(this);
		new WalletApi(this);
		new CardApi(this);
		new OrderApi(this);
	}

	/** Starts on an ephemeral port of 127.0.0.1. */
	public static ParkServer start() {
		return start(0);
	}

	public static ParkServer start(int port) {
		try {
			ParkServer s = new ParkServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("parkserver: cannot listen", e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public Store store() {
		return store;
	}

	/**
	 * Registers /v1/NAME.php. signedParams: the app's setSignParam values in order, each a param name,
	 * or "=literal" for a constant; "0" (dtype) and, when sent and signUiid, ui_id follow them.
	 */
	public void on(String name, String[] signedParams, boolean signUiid, boolean needLogin, Handler h) {
		endpoints.put(name, new Endpoint(signedParams, signUiid, needLogin, h));
	}

	public static void main(String[] a) {
		ParkServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8765);
		System.out.println(s.url());
	}

	// ---- signature ----

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String sign(List<String> values, String key) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			sb.append(String.valueOf(v));
		}
		return md5(sb.toString() + key);
	}

	// ---- HTTP ----

	public static void log(String line) {
		System.out.println("[parkserver] " + line);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			Endpoint ep = null;
			String name = null;
			if (path.startsWith("/v1/") && path.endsWith(".php")) {
				name = path.substring(4, path.length() - 4);
				ep = endpoints.get(name);
			}
			if (ep == null) {
				log(ex.getRequestMethod() + " " + path + " -> 404");
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = new LinkedHashMap<>();
			Map<String, Upload> files = new LinkedHashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query, params);
			}
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, ct, params, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			logRequest(path, params, files);
			Reply reply = dispatch(name, ep, params, files);
			JsonObject o = new JsonObject();
			o.addProperty("errorno", reply.errorno);
			o.addProperty("errormsg", reply.errormsg);
			if (reply.errorcode != null) {
				o.addProperty("errorcode", reply.errorcode);
			}
			if (reply.hasData) {
				o.add("data", GSON.toJsonTree(reply.data));
			}
			String json = GSON.toJson(o);
			if (!reply.isOk()) {
				log("  -> " + reply.errorno + " " + reply.errormsg);
			}
			send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Reply dispatch(String name, Endpoint ep, Map<String, String> params, Map<String, Upload> files) {
		List<String> list = new ArrayList<>();
		for (String s : ep.signed) {
			if (s.startsWith("=")) {
				list.add(s.substring(1));
			} else {
				String v = params.get(s);
				list.add(v == null ? "" : v);
			}
		}
		list.add("0");
		String uiId = params.get("ui_id");
		boolean sentUiid = uiId != null && !uiId.isEmpty();
		if (sentUiid && ep.signUiid) {
			list.add(uiId);
		}
		if (!sign(list, SIGN_KEY).equals(params.get("sign"))) {
			return Reply.fail("1001", "签名错误");
		}
		synchronized (store) {
			LinkedHashMap<String, Object> user = null;
			if (sentUiid) {
				int id;
				try {
					id = Integer.parseInt(uiId);
				} catch (NumberFormatException e) {
					return Reply.fail("1002", "登录已失效");
				}
				user = store.checkSession(id, params.get("ui_token"), params.get("ui_nd"));
				if (user == null) {
					return Reply.fail("1002", "登录已失效");
				}
			}
			if (ep.needLogin && user == null) {
				return Reply.fail("1002", "登录已失效");
			}
			return ep.handler.handle(new Request(name, params, files, user));
		}
	}

	private void serveFile(HttpExchange ex, String id) throws IOException {
		Upload u;
		synchronized (store) {
			u = store.file(id);
		}
		log(ex.getRequestMethod() + " /files/" + id + (u == null ? " -> 404" : ""));
		if (u == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, u.contentType == null ? "application/octet-stream" : u.contentType, u.bytes);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		}
	}

	private static void logRequest(String path, Map<String, String> params, Map<String, Upload> files) {
		StringBuilder sb = new StringBuilder(path);
		for (Map.Entry<String, String> e : params.entrySet()) {
			String k = e.getKey();
			boolean secret = k.contains("pass") || k.equals("ui_token") || k.equals("ui_nd");
			sb.append(' ').append(k).append('=').append(secret ? "***" : e.getValue());
		}
		for (Map.Entry<String, Upload> e : files.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=<file ").append(e.getValue().fileName)
					.append(", ").append(e.getValue().bytes.length).append(" bytes>");
		}
		log(sb.toString());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
			Map<String, Upload> files) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				boundary = p.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the next boundary
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > end) {
				pos = next;
				continue;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = null;
			String fileName = null;
			String type = null;
			for (String line : head.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					name = headerParam(line, "name");
					fileName = headerParam(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					type = line.substring(13).trim();
				}
			}
			if (name != null) {
				if (fileName != null) {
					files.put(name, new Upload(fileName, type, content));
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerParam(String line, String key) {
		for (String p : line.split(";")) {
			p = p.trim();
			if (p.startsWith(key + "=")) {
				String v = p.substring(key.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
